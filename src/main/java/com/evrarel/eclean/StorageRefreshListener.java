package com.evrarel.eclean;

import android.content.DialogInterface;

/**
 * Shows the title menu when clicked.
 */
final class StorageRefreshListener implements DialogInterface.OnClickListener {
	
	final StorageCore storage;
	
	StorageRefreshListener(StorageCore core) {
		storage = core;
	}

	/**
	 * Shows the title menu for any button, without checking which.
	 */
	public void onClick(DialogInterface dialog, int which) {
		storage.showTitleMenu();
	}

}
