/*
 * Holds the SQL that builds and migrates the database, plus one shared instance of each scanner;
 * all of these are created when the class is first loaded.
 */
package com.evrarel.eframe;

import com.evrarel.eclean.ApkScanner;
import com.evrarel.eclean.CacheScanner;
import com.evrarel.eclean.LogScanner;
import com.evrarel.eclean.ResidueScanner;
import com.evrarel.eclean.ResourceIds;
import com.evrarel.eclean.TempScanner;

public class DatabaseSchema extends com.evrarel.util.AppUtils {
	/**
	 * Run in order by DatabaseHelper.onCreate on a fresh database; IF NOT EXISTS lets the
	 * statement run even when the table is already present.
	 */
	public static final String[] createStatements = new String[] {
		"CREATE TABLE IF NOT EXISTS domo_time (_id INTEGER PRIMARY KEY, domo_start_time LONG, domo_end_time LONG);"
	};

    /**
     * Indexed by the starting version minus one, so entry 0 upgrades version 1; the statements in
     * each inner array run in order.
     */
    public static final String[][] upgradeStatements = new String[][] {
        //1->2
        {"CREATE TABLE IF NOT EXISTS server (_id INTEGER PRIMARY KEY,url TEXT,name TEXT,pin TEXT,type INTEGER);"},
        //2->3
        {"ALTER TABLE bookmark ADD COLUMN name TEXT;",
        "update bookmark set name=path;"},
        //3->4
        {"CREATE TABLE IF NOT EXISTS trash (_id INTEGER PRIMARY KEY,path TEXT,name TEXT);"}
        };
    
    /**
     * These are static finals, so every caller shares these single instances for the life of the
     * process.
     */
    public static final ResourceIds junkScanner = new ResourceIds();
    public static final CacheScanner cacheScanner = new CacheScanner();
    public static final ResidueScanner residueScanner = new ResidueScanner();
    public static final ApkScanner apkScanner = new ApkScanner();
    public static final LogScanner logScanner = new LogScanner();
    public static final TempScanner tempScanner = new TempScanner();
}
