/*
 * The click handler does nothing, so a click only closes the dialog through its standard
 * dismissal.
 */
package com.evrarel.eclean;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing.
 */
final class StorageDismissListener implements DialogInterface.OnClickListener {
	
	final StorageCore storage;
	
	StorageDismissListener(StorageCore core) {
		storage = core;
	}

	public void onClick(DialogInterface dialog, int which) {
	}

}
