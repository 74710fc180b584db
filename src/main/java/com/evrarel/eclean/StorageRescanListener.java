package com.evrarel.eclean;

import android.content.DialogInterface;

/**
 * Confirms cleaning everything.
 */
final class StorageRescanListener implements DialogInterface.OnClickListener {
	
	final StorageCore storage;
	
	StorageRescanListener(StorageCore core) {
		storage = core;
	}

	/**
	 * Any button cleans everything, whatever which is.
	 */
	public void onClick(DialogInterface dialog, int which) {
		storage.cleanAll();
	}

}
