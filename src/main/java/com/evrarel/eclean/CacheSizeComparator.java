/*
 * Orders entries by descending cache size and breaks ties by label. Sizes 500 and 200 give -1, so
 * 500 comes first, while two sizes of 300 fall back to label order.
 */
package com.evrarel.eclean;

import java.util.Comparator;

/**
 * Sorts cache info by size, largest first, then by label.
 */
final class CacheSizeComparator implements Comparator {
	
	final CacheCleanPage owner;
	
	CacheSizeComparator(CacheCleanPage page) {
		owner = page;
	}

	public int compare(Object object1, Object object2) {
		AppCacheInfo cache1 = (AppCacheInfo) object1;
		AppCacheInfo cache2 = (AppCacheInfo) object2;

		if (cache1.getStats().cacheSize > cache2.getStats().cacheSize) {
			return -1;
		} else if (cache1.getStats().cacheSize < cache2.getStats().cacheSize) {
			return 1;
		}

		return cache1.getLabel().compareTo(cache2.getLabel());
	}

}
