/*
 * Creates the pc table with foreign keys to mc and pr, lookup indexes on each, and a unique index
 * on the mc_id and pr_id pair. Any exception stops the remaining steps and is swallowed.
 */
package app.country;

import android.database.sqlite.SQLiteDatabase;

public abstract class PcSchema {

	public static void createTable(SQLiteDatabase db) {
		try {
			String sb0 = "CREATE TABLE IF NOT EXISTS pc ("
					+"_id INTEGER PRIMARY KEY, "
					+"mc_id INTEGER NOT NULL,"
					+"pr_id INTEGER NOT NULL,"
					+"pc_save_mc_id INTEGER NOT NULL,"
					+"FOREIGN KEY(mc_id) REFERENCES mc(_id), "
					+"FOREIGN KEY(pr_id) REFERENCES pr(_id) "
					+");";
			db.execSQL(sb0);

			String sb1 = "CREATE INDEX idx_pc__mc_id ON pc"
					+" (mc_id ASC)";
			db.execSQL(sb1);

			String sb2 = "CREATE INDEX idx_pc__pr_id ON pc"
					+" (pr_id ASC)";
			db.execSQL(sb2);

			String sb3 = "CREATE UNIQUE INDEX idx_pc__unique ON pc"
					+" (mc_id, pr_id ASC)";
			db.execSQL(sb3);

		} catch(Exception ignored) {}
	}

	public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
