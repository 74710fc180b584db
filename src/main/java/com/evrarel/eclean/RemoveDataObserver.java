package com.evrarel.eclean;

import android.content.pm.IPackageDataObserver;

/**
 * Used to call back when cache data cleared.
 */
final class RemoveDataObserver extends IPackageDataObserver.Stub {
	
	final StorageCore storage;
	
	RemoveDataObserver(StorageCore core) {
		storage = core;
	}

	@Override
	public void onRemoveCompleted(String packageName, boolean succeeded) {
	}

}
