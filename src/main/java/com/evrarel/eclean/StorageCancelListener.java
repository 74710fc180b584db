/*
 * The click handler has an empty body, so a click only closes the dialog by the dialog's own
 * default behavior.
 */
package com.evrarel.eclean;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing.
 */
final class StorageCancelListener implements DialogInterface.OnClickListener {
	
	final StorageCore storage;
	
	StorageCancelListener(StorageCore core) {
		storage = core;
	}

	public void onClick(DialogInterface dialog, int which) {}

}
