/*
 * Creates the cf table and a unique index on cf_name, so two rows can never share a name. Errors
 * from either statement are swallowed, so a repeat call whose index already exists returns
 * quietly.
 */
package app.country;

import android.database.sqlite.SQLiteDatabase;

public abstract class ConfigSchema {

	public static void createTable(SQLiteDatabase db) {
		try {
			String sb0 = "CREATE TABLE IF NOT EXISTS cf ("
					+"_id INTEGER PRIMARY KEY, "
					+"cf_name TEXT NOT NULL,"
					+"cf_dti DATETIME NOT NULL,"
					+"cf_dtu DATETIME NOT NULL,"
					+"cf_value DATETIME NOT NULL"
					+");";
			db.execSQL(sb0);

			String sb1 = "CREATE UNIQUE INDEX idx_cf__cf_name ON cf"
					+" (cf_name ASC)";
			db.execSQL(sb1);

		} catch(Exception ignored) {}
	}

	public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
