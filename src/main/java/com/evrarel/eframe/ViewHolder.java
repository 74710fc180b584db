/*
 * Caches the four child views of one list row, so AppListAdapter looks them up once per inflated
 * row rather than on every bind.
 */
package com.evrarel.eframe;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView icon;
	TextView title;
	TextView summary;
	TextView content;
	
	final AppListAdapter adapter;

	ViewHolder(AppListAdapter parent) {
		adapter = parent;
	}
}
