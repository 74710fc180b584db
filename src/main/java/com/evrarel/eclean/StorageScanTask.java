package com.evrarel.eclean;

/**
 * Background task run by StorageCore.
 */
final class StorageScanTask implements Runnable {
	
	final StorageCore storage;
	
	StorageScanTask(StorageCore core) {
		storage = core;
	}

	/**
	 * Clears scanning only after the search and all four messages have run.
	 */
	public void run() {
		storage.sendMessage(0);
		storage.sendMessage(9);
		storage.measureStorage();
		storage.sendMessage(5);
		storage.sendMessage(1);
		storage.scanning = false;
	}

}
