/*
 * Creates the pr table, whose co_id points at a co row and which CountryDao's query filter 08
 * reads; upgradeTables makes no changes.
 */
package app.country;

import android.database.sqlite.SQLiteDatabase;

public abstract class ProvinceTable {
    public static void createTables(final SQLiteDatabase database) {
        try {
            String query = "CREATE TABLE IF NOT EXISTS pr (" + "_id INTEGER PRIMARY KEY, " +
                    "pr_code TEXT UNIQUE NOT NULL,"
                    + "co_id INTEGER NOT NULL, " + "pr_mode INTEGER NOT NULL, "
                    + "pr_name TEXT NOT NULL DEFAULT '',"
                    + "pr_continent INTEGER NOT NULL DEFAULT 0,"
                    + "pr_custom_name TEXT NOT NULL DEFAULT '',"
                    + " FOREIGN KEY(co_id) REFERENCES co(_id) " + ");";
            database.execSQL(query);

            // This index has no IF NOT EXISTS, so it fails when the index already exists, and the
            // empty catch discards that error.
            query = "CREATE UNIQUE INDEX idx_pr__pr_code ON pr (pr_code ASC)";
            database.execSQL(query);

        } catch (Exception e) {

        }
    }

    public static void upgradeTables(final SQLiteDatabase database, int oldVersion,
            int newVersion) {
    }
}
