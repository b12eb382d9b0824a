package app.country;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates lc, a match's round history: one row per province that changed owner in a round, with
 * the link (mc) that held it before and the one that holds it after. Rows of a round are its steps
 * in _id order; the owners before a round are what rolling it back restores.
 */
public abstract class LocalizationSchema {

	/**
	 * Every exception is caught and dropped. The indexes lack IF NOT EXISTS, so on a second call
	 * creating the first one throws and the other is skipped.
	 */
	public static void createTable(SQLiteDatabase db) {
		try {
			String sb0 = "CREATE TABLE IF NOT EXISTS lc ("
					+"_id INTEGER PRIMARY KEY, "
					+"ma_id INTEGER NOT NULL,"
					+"lc_round INTEGER NOT NULL,"
					+"pr_id INTEGER NOT NULL,"
					+"lc_from_mc_id INTEGER NOT NULL,"
					+"lc_to_mc_id INTEGER NOT NULL,"
					+"FOREIGN KEY(ma_id) REFERENCES ma(_id), "
					+"FOREIGN KEY(pr_id) REFERENCES pr(_id), "
					+"FOREIGN KEY(lc_from_mc_id) REFERENCES mc(_id), "
					+"FOREIGN KEY(lc_to_mc_id) REFERENCES mc(_id) "
					+");";
			db.execSQL(sb0);

			// Serves reading one match's rounds in round order.
			String sb1 = "CREATE INDEX idx_lc__ma_round ON lc"
					+" (ma_id, lc_round ASC)";
			db.execSQL(sb1);

			String sb2 = "CREATE INDEX idx_lc__pr_id ON lc"
					+" (pr_id ASC)";
			db.execSQL(sb2);

		} catch(Exception ignored) {}
	}
}
