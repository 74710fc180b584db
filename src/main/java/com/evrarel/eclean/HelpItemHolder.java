/*
 * Keeps a help row's text and icon views for HelpListAdapter's row reuse.
 */
package com.evrarel.eclean;

import android.widget.ImageView;
import android.widget.TextView;

final class HelpItemHolder {
	TextView text;
	ImageView icon;
	final HelpListAdapter adapter;
	HelpItemHolder(HelpListAdapter ha) {
		adapter = ha;
	}
}
