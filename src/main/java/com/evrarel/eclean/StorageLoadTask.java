/*
 * Scans the external storage directory through TypeAnalysis.scanDirectory, sending message 3
 * before the scan and 5 then 4 after it.
 */
package com.evrarel.eclean;

/**
 * Task that scans the storage root.
 */
final class StorageLoadTask implements Runnable {
	
	final TypeAnalysis worker;
	
	StorageLoadTask(TypeAnalysis typeAnalysis) {
		worker = typeAnalysis;
	}

	public void run() {
		worker.sendMessage(3);
		worker.scanDirectory(AppUtils.getExternalStorageDir());
		worker.sendMessage(5);
		worker.sendMessage(4);
	}

}
