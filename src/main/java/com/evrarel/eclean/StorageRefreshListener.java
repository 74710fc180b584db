package com.evrarel.eclean;

import android.content.DialogInterface;

/**
 * Starts a rescan when clicked.
 */
final class StorageRefreshListener implements DialogInterface.OnClickListener {
	
	final StorageCore storage;
	
	StorageRefreshListener(StorageCore core) {
		storage = core;
	}

	/**
	 * Starts a rescan for any button, without checking which.
	 */
	public void onClick(DialogInterface dialog, int which) {
		storage.startScan();
	}

}
