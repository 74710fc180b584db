/*
 * Implements the package-data removal callback with an empty body, keeping only the receiver
 * handed in at construction.
 */
package com.evrarel.eclean;

import android.content.pm.IPackageDataObserver;

/**
 * Used to notify when cache is removed.
 */
final class BootRemoveObserver extends IPackageDataObserver.Stub {
	
	final BootBroadcastReceiver receiver;
	
	BootRemoveObserver(BootBroadcastReceiver rec) {
		receiver = rec;
	}

	@Override
	public void onRemoveCompleted(String packageName, boolean succeeded) {
	}

}
