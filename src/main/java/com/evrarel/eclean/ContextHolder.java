/*
 * Wraps a single Database reference, supplied at construction, in a package-visible field.
 */
package com.evrarel.eclean;

import com.evrarel.eframe.Database;

/**
 * Holds a Database reference.
 */
public final class ContextHolder {

	Database database;
	
	public ContextHolder(Database database) {
		this.database = database;
	}
}
