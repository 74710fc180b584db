package com.evrarel.eclean;

import android.content.DialogInterface;

final class StorageActionListener implements DialogInterface.OnClickListener {

	final StorageCore core;

	StorageActionListener(StorageCore storagecore) {
		core = storagecore;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any button starts a rescan. The button index is ignored.
		core.startScan();
	}

}
