/*
 * Creates the ma table with its two unique indexes, and upgrade brings older databases to the
 * current column set and name index.
 */
package app.country;

import android.database.sqlite.SQLiteDatabase;

public abstract class MatchSchema {

	public static void createTable(SQLiteDatabase db){
		try {
			StringBuilder stbCreate = new StringBuilder();
			stbCreate.append("CREATE TABLE IF NOT EXISTS ma (");
			stbCreate.append("_id INTEGER PRIMARY KEY, ");
			stbCreate.append("ma_name TEXT NOT NULL,");
			stbCreate.append("ma_type INTEGER NOT NULL,");
			stbCreate.append("ma_dti DATETIME NOT NULL,");
			stbCreate.append("ma_identyf INTEGER NOT NULL,");
			stbCreate.append("ma_mode INTEGER NOT NULL,");
			stbCreate.append("ma_round INTEGER NOT NULL,");
			stbCreate.append("ma_status INTEGER NOT NULL");
			stbCreate.append(");");
			db.execSQL(stbCreate.toString());
			StringBuilder stbName = new StringBuilder();
			// The index is unique over name and status together, so a name can appear once for
			// each ma_status value.
			stbName.append("CREATE UNIQUE INDEX idx_ma__ma_name ON ma (ma_name ASC, ma_status ASC)");
			db.execSQL(stbName.toString());
			StringBuilder stbIdenty = new StringBuilder();
			stbIdenty.append("CREATE UNIQUE INDEX idx_ma__ma_identyf ON ma (ma_identyf ASC)");
			db.execSQL(stbIdenty.toString());
		} catch(Exception e) {

		}
	}
	
	public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The steps add up by oldVersion: from 2 both blocks run, from 3 to 5 only the second
		// runs, and from 6 on nothing runs. newVersion is not read.
		if (oldVersion <= 2 ) {
			// New columns get DEFAULT 0 so that existing rows satisfy NOT NULL. Rows with ma_type
			// 3 are then moved to ma_mode 1.
			db.execSQL("ALTER TABLE ma ADD COLUMN ma_mode INTEGER NOT NULL DEFAULT 0");
			db.execSQL("UPDATE ma SET ma_mode = 1 WHERE ma_type = 3");
			db.execSQL("ALTER TABLE ma ADD COLUMN ma_round INTEGER NOT NULL DEFAULT 0");
		}
		if (oldVersion <= 5) {
			db.execSQL("ALTER TABLE ma ADD COLUMN ma_status INTEGER NOT NULL DEFAULT 0");
			// The old index has to be dropped first because the new one reuses its name while
			// adding ma_status.
			db.execSQL("DROP INDEX idx_ma__ma_name");
			db.execSQL("CREATE UNIQUE INDEX idx_ma__ma_name ON ma (ma_name ASC, ma_status ASC)");
		}
	}
}
