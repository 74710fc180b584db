package com.evrarel.eclean;

import android.content.pm.IPackageDataObserver;

/**
 * Used to notify when cache is removed.
 */
final class CleanDoneObserver extends IPackageDataObserver.Stub {
	
	final CacheCleanPage owner;
	
	CleanDoneObserver(CacheCleanPage page) {
		owner = page;
	}

	/**
	 * The freeStorageAndNotify result arrives here and is not acted on.
	 */
	@Override
	public void onRemoveCompleted(String packageName, boolean succeeded) {
	}

}
