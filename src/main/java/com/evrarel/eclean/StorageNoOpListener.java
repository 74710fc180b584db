/*
 * An empty click handler, so a click leaves only the dialog's default closing.
 */
package com.evrarel.eclean;

import android.content.DialogInterface;

/**
 * Used to do nothing.
 */
final class StorageNoOpListener implements DialogInterface.OnClickListener {
	
	final StorageCore storage;
	
	StorageNoOpListener(StorageCore core) {
		storage = core;
	}

	public void onClick(DialogInterface dialog, int which) {}

}
