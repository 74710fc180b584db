/*
 * Measures internal storage, and external storage when asked, once at construction using StatFs.
 * Each total is block size times block count, and used is total minus available blocks, so blocks
 * reserved from apps count as used. The external fields stay null when hasExternal is false.
 */
package com.evrarel.eclean;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StorageInfo {
	
	Long internalTotal ;
	
	Long internalFree ;
	
	Long internalUsed ;
	
	Long externalTotal ;
	
	Long externalFree ;
	
	Long externalUsed ;
	
	public StorageInfo(boolean hasExternal) {
		super();
		getInternal();
		if (hasExternal) {
			getExternal();
		}
	}

	private void getInternal() {
		File internalFile = Environment.getDataDirectory();
		StatFs internalStats = new StatFs(internalFile.getPath());
		long blockSize = internalStats.getBlockSize();
		long totalBlocks = internalStats.getBlockCount();
		long freeBlocks = internalStats.getAvailableBlocks();
		// For example, 4096-byte blocks with 1,000,000 total and 250,000 available give
		// 4,096,000,000 total, 1,024,000,000 free and 3,072,000,000 used. Both operands are long,
		// so the product does not overflow.
		internalTotal = (totalBlocks * blockSize);
		internalFree = (freeBlocks * blockSize);
		internalUsed = (internalTotal - internalFree);
	}

	private void getExternal() {
		File externalFile = Environment.getExternalStorageDirectory();
		StatFs externalStats = new StatFs(externalFile.getPath());
		long blockSize = externalStats.getBlockSize();
		long totalBlocks = externalStats.getBlockCount();
		long freeBlocks = externalStats.getAvailableBlocks();
		externalTotal = (totalBlocks * blockSize);
		externalFree = (freeBlocks * blockSize);
		externalUsed = (externalTotal - externalFree);
	}

	
}
