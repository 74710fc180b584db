/*
 * Fetches one package's size stats for CacheCleanPage.collectCaches by calling PackageManager's
 * getPackageSizeInfo through reflection, with itself as the callback. The caller supplies a
 * one-count latch and awaits it. onGetStatsCompleted stores the flag and stats before counting
 * down, so both are set when the wait ends. A reflection failure is only printed.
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
final class CacheSizeObserver extends IPackageStatsObserver.Stub {
	
	final CacheCleanPage owner;
	
	private CountDownLatch latch;
	
	PackageStats stats;
	
	boolean succeeded;
	
	CacheSizeObserver(CacheCleanPage page) {
		owner = page;
	}

	public void requestSize(final String aPackageName, final CountDownLatch countDownLatch) {
		latch = countDownLatch;
		try {
			Class<? extends PackageManager> klass = owner.packageManager.getClass();
			Method method = klass.getMethod("getPackageSizeInfo",
					String.class, IPackageStatsObserver.class);
			method.invoke(owner.packageManager, aPackageName, this);
		} catch (Exception e) {
			e.printStackTrace();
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
