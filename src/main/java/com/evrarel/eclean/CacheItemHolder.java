/*
 * Keeps a cache row's name, size and icon views, so CacheListAdapter looks them up only when it
 * inflates a new row.
 */
package com.evrarel.eclean;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Used to hold package information.
 */
final class CacheItemHolder {
	TextView name;
	
	TextView size;
	
	ImageView icon;
	
	final CacheListAdapter adapter;
	
	CacheItemHolder(CacheListAdapter ad) {
		adapter = ad;
	}
}
