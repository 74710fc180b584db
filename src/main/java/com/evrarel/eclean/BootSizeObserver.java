/*
 * Requests one package's size stats by calling PackageManager's getPackageSizeInfo through
 * reflection, passing itself as the callback. The caller passes a CountDownLatch and waits on it.
 * onGetStatsCompleted stores the flag and stats before counting down, so both fields are readable
 * once the wait returns.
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
final class BootSizeObserver extends IPackageStatsObserver.Stub {
	
	private CountDownLatch latch;
	
	PackageStats stats;
	
	boolean succeeded;
	
	final BootBroadcastReceiver receiver;
	
	BootSizeObserver(BootBroadcastReceiver rec) {
		receiver = rec;
	}

	public void requestSize(final String aPackageName, final CountDownLatch countDownLatch) {
		latch = countDownLatch;
		try {
			Class<? extends PackageManager> klass = receiver.packageManager.getClass();
			Method method = klass.getMethod("getPackageSizeInfo",
					String.class, IPackageStatsObserver.class);
			// When the lookup or the call throws, the error is reported and the latch is not
			// counted down here.
			method.invoke(receiver.packageManager, aPackageName, this);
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
