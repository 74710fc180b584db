package com.evrarel.eclean;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * On boot, adds up all application caches. If the total is over the limit, it either posts a
 * notification or asks the system to free storage.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	PackageManager packageManager;

	/**
	 * The check waits on one size query after another, which takes too long for the main thread,
	 * so it runs on a thread of its own while the broadcast is kept pending.
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {
		final PendingResult pendingResult = goAsync();
		new Thread() {
			@Override
			public void run() {
				check(context, intent);
				pendingResult.finish();
			}
		}.start();
	}

	void check(final Context context, Intent intent) {
		// on boot completion, check the total cache size if automatic
		// checking is enabled
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			if (AppUtils.getBooleanPref(context, "boot_automatic_check")) {
				packageManager = context.getPackageManager();
				List<PackageInfo>packageInfoList = packageManager
						.getInstalledPackages(0);
				BootSizeObserver bootSizeObserver = new BootSizeObserver(this);
				// the size of all application cache
				long cacheTotalSize = 0;
				for (PackageInfo entry : packageInfoList) {
					// A fresh latch for each package. Awaiting it runs the queries one at a time,
					// so the observer's stats belong to this package.
					CountDownLatch synch = new CountDownLatch(1);
					bootSizeObserver.requestSize(entry.packageName, synch);
					try {
						synch.await();
					} catch (InterruptedException ignored) {
					}

					PackageStats stats = bootSizeObserver.stats;
					// Packages whose query failed or returned no stats add nothing to the total.
					if (bootSizeObserver.succeeded) {
						if (stats != null) {
							cacheTotalSize += stats.cacheSize;
						}
					}

				}
				// compare the cache size (bytes) with the limit, which is stored in MB
				long cacheLimitSize = 0;
				// The limit is stored in MB as text. For example, "1.5" becomes 1,572,864 bytes.
				// An empty value means 0, so any cache counts as over the limit. Non-numeric text
				// throws NumberFormatException.
				String cacheLimit = AppUtils.getStringPref(context,
						"cache_limit");
				// unit trans from M to B;
				cacheLimitSize = (cacheLimit.equals("") ? 0 : (long) (1024 * 1024 * Float
						.valueOf(cacheLimit)));
				if (cacheTotalSize > cacheLimitSize) {
					// detect way
					String checkWay = AppUtils.getStringPref(context,
							"boot_check_way");
					// Any value other than "NOTICE" leads to freeing storage.
					if (checkWay.equals("NOTICE")) {
						NotificationManager mNotificationManager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification(
								R.drawable.icon, context
										.getString(R.string.cache_limit_exceed),
								System.currentTimeMillis());
						notification.defaults = Notification.DEFAULT_SOUND;
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						Intent notificationIntent = new Intent(context,
								StorageActivity.class);
						PendingIntent contentIntent = PendingIntent
								.getActivity(context,
										0, notificationIntent, 0);
						notification
								.setLatestEventInfo(
										context,
										context.getString(R.string.cache_limit_exceed),
										context.getString(R.string.cache_totall)
												+ Formatter
														.formatFileSize(
																context,
																cacheTotalSize),
										contentIntent);
						// A fixed id of 1 means a later boot replaces the earlier notification
						// instead of adding one.
						mNotificationManager.notify(1, notification);
					} else {
						// get the method from PackageManager#freeStorageAndNotify
						Method freeStorage;
						// freeStorageAndNotify is reached through reflection. Any reflection
						// failure is only logged.
						try {
							// get method by reflect
							freeStorage = packageManager.getClass()
									.getMethod(
											"freeStorageAndNotify",
											new Class[] { long.class,
													IPackageDataObserver.class });
							// total size of the data partition minus one byte
							String path = Environment.getDataDirectory()
									.getPath();

							StatFs stat = new StatFs(path);
							long blockSize, totalBlocks, availableSize;
							blockSize = stat.getBlockSize();
							totalBlocks = stat.getBlockCount();
							// Asks for nearly the whole data partition as free space, so the
							// system clears as much cache as it can. For example, 262,144 blocks
							// of 4096 bytes give 1 GiB minus one byte.
							availableSize = (totalBlocks * blockSize) - 1;
							// invoke the method
							freeStorage.invoke(packageManager, availableSize,
									new BootRemoveObserver(this));
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}

					}
				}

			}
		}
	}

}
