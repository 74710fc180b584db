/*
 * Creates or migrates the app's SQLite file at schema version 1, running the statement lists held
 * in DatabaseSchema.
 */
package com.evrarel.eframe;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    final Database owner;

    DatabaseHelper(Database op, Context ctx) {
        // The file name and version are fixed; raising the version makes SQLiteOpenHelper call
        // onUpgrade on existing files.
        super(ctx, "evrarel_eclean.db", null, 1);
        this.owner = op;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        for (String sql : DatabaseSchema.createStatements) {
            db.execSQL(sql);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // upgradeStatements[n - 1] moves the schema from version n to n + 1
        for (int version = oldVersion; version < newVersion; ++version) {
            // Example: going from version 2 to 4, the loop runs with version 2 and then 3,
            // executing upgradeStatements[1] and then upgradeStatements[2].
            for (String sql : DatabaseSchema.upgradeStatements[version - 1]) {
                db.execSQL(sql);
            }
        }
    }
}
