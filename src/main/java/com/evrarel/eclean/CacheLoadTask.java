/*
 * Runs one load: it sends 0 to open the progress dialog, replaces cacheList with collectCaches'
 * result, then sends 2 to refresh and dismiss.
 */
package com.evrarel.eclean;

/**
 * Task to retrieve cache data.
 */
final class CacheLoadTask implements Runnable {
	
	final CacheCleanPage owner;
	
	CacheLoadTask(CacheCleanPage page) {
		owner = page;
	}

	public void run() {
		owner.sendMessage(0);
		owner.cacheList = owner.collectCaches();
		owner.sendMessage(2);
	}

}
