package com.evrarel.eclean;

import java.io.File;
import java.io.FileFilter;

/**
 * Filters out any files whose names start with a dot.
 */
final class CacheFileFilter implements FileFilter {
	final TypeAnalysis worker;
	CacheFileFilter(TypeAnalysis typeAnalysis) {
		worker = typeAnalysis;
	}
	@Override
	public boolean accept(File aFile) {
		// Rejects names starting with a dot; worker is never consulted.
		return !aFile.getName().startsWith(".");
	}

}
