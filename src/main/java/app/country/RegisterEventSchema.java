/*
 * Creates the re table of messages with a datetime column, swallowing any error the statement
 * raises.
 */
package app.country;

import android.database.sqlite.SQLiteDatabase;

public abstract class RegisterEventSchema {

	public static void createTable(SQLiteDatabase db) {
		try {
			String sb0 = "CREATE TABLE IF NOT EXISTS re ("
					+"_id INTEGER PRIMARY KEY, "
					+"re_msg TEXT NOT NULL,"
					+"re_dti DATETIME NOT NULL"
					+");";
			db.execSQL(sb0);

		} catch(Exception ignored) {}
	}

	public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
