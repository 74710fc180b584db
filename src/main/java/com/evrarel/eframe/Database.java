/*
 * Wraps a SQLite database that is opened lazily through DatabaseHelper; open() must run before
 * query or execute, since db stays null until then.
 */
package com.evrarel.eframe;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class Database {
	SQLiteDatabase db;
	private Context context;
	public DatabaseHelper helper;

	public Database(Context args) {
		context = args;
	}

	public final Cursor query(String sql) {
		// No bind arguments are passed, so the SQL string runs exactly as given.
		return db.rawQuery(sql, null);
	}

	public final void open() {
		// Guarded by helper, so repeated calls reuse the first connection.
		if (this.helper == null) {
			this.helper = new DatabaseHelper(this, this.context);
			this.db = helper.getReadableDatabase();
		}
	}

	public final void execute(String sql) {
		db.execSQL(sql);
	}
}
