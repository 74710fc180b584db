/*
 * Fetches one package's size stats for StorageCore by calling PackageManager's getPackageSizeInfo
 * through reflection, with itself as the callback. The caller passes a latch and waits on it.
 * onGetStatsCompleted stores the flag and stats before counting down, so both are readable after
 * the wait. A reflection failure is reported and does not count the latch down.
 */
package com.evrarel.eclean;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

/**
 * Used to retrieve the size of each package's cache.
 */
final class PackageSizeObserver extends IPackageStatsObserver.Stub {
	
	private CountDownLatch latch;
	
	PackageStats stats;
	
	boolean succeeded;
	
	final StorageCore storage;
	
	PackageSizeObserver(StorageCore core) {
		storage = core;
	}

	public void requestSize(final String aPackageName, final CountDownLatch countDownLatch) {
		latch = countDownLatch;
		try {
			Class<? extends PackageManager> klass = storage.packageManager.getClass();
			Method method = klass.getMethod("getPackageSizeInfo",
					String.class, IPackageStatsObserver.class);
			method.invoke(storage.packageManager, aPackageName, this);
		} catch (Exception e) {
			AppUtils.reportError();
		}
	}

	/**
	 * Callback that is called with the stats.
	 */
	public void onGetStatsCompleted(PackageStats pStats, boolean aSucceeded) {
		succeeded = aSucceeded;
		stats = pStats;
		latch.countDown();
	}

}
