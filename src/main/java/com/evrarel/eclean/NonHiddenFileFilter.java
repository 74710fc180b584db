/*
 * Accepts a file only when its name does not start with a dot, so .nomedia is rejected and
 * notes.txt is kept.
 */
package com.evrarel.eclean;

import java.io.File;
import java.io.FileFilter;

/**
 * File filter that skips hidden files.
 */
final class NonHiddenFileFilter implements FileFilter {
	
	final StorageCore storage;
	
	NonHiddenFileFilter(StorageCore core) {
		storage = core;
	}

	public boolean accept(File aFile) {
		return !aFile.getName().startsWith(".");
	}

}
