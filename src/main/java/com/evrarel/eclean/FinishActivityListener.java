/*
 * Finishes CacheCleanPage's activity on any button; collectCaches attaches it to the no-cache
 * notice.
 */
package com.evrarel.eclean;

import android.content.DialogInterface;

/**
 * Listener that finishes the activity.
 */
final class FinishActivityListener implements DialogInterface.OnClickListener {
	
	final CacheCleanPage owner;
	
	FinishActivityListener(CacheCleanPage page) {
		owner = page;
	}

	public void onClick(DialogInterface dialog, int id) {
		owner.activity.finish();
	}

}
