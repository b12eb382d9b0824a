/*
 * Creates the mc link table with foreign keys to ma and co, one index on each key column and a
 * unique index on the (ma_id, co_id) pair, so a given ma and co pair can be stored only once.
 */
package app.country;

import android.database.sqlite.SQLiteDatabase;

public abstract class LinkSchema {

	public static void createTable(SQLiteDatabase db){
		try {
			StringBuilder stbCreate = new StringBuilder();
			stbCreate.append("CREATE TABLE IF NOT EXISTS mc (");
			stbCreate.append("_id INTEGER PRIMARY KEY, ");
			stbCreate.append("ma_id INTEGER NOT NULL, ");
			stbCreate.append("co_id INTEGER NOT NULL, ");
			stbCreate.append("FOREIGN KEY(ma_id) REFERENCES ma(_id), ");
			stbCreate.append("FOREIGN KEY(co_id) REFERENCES co(_id) ");
			stbCreate.append(");");
			db.execSQL(stbCreate.toString());
			StringBuilder stbMa = new StringBuilder();
			stbMa.append("CREATE INDEX idx_mc__ma_id ON mc (ma_id ASC)");
			db.execSQL(stbMa.toString());
			StringBuilder stbCo = new StringBuilder();
			stbCo.append("CREATE INDEX idx_mc__co_id ON mc (co_id ASC)");
			db.execSQL(stbCo.toString());
			StringBuilder stbUnique = new StringBuilder();
			stbUnique.append("CREATE UNIQUE INDEX idx_mc__unique ON mc (ma_id, co_id ASC)");
			db.execSQL(stbUnique.toString());
		} catch(Exception e) {

		}
	}
	
	/**
	 * mc has no upgrade steps; this method returns without changing anything at any version.
	 */
	public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
