package com.evrarel.eclean;

import android.content.DialogInterface;

/**
 * Listener for menu items.
 */
final class StorageRescanListener implements DialogInterface.OnClickListener {
	
	final StorageCore storage;
	
	StorageRescanListener(StorageCore core) {
		storage = core;
	}

	/**
	 * Any item click just dismisses the menu, whatever which is.
	 */
	public void onClick(DialogInterface dialog, int which) {
		storage.dismissMenu();
	}

}
