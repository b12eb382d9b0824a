/*
 * Creates the co table with its unique indexes and adds the columns that later database versions
 * introduced. Each method runs its statements in order inside one try block whose catch does
 * nothing, so the first statement that fails silently skips every statement after it.
 */
package app.country;

import android.database.sqlite.SQLiteDatabase;

public abstract class CountryTable {
    public static void createTables(final SQLiteDatabase database) {
        try {
            // Every text column defaults to an empty string, and co_flag_file is the only column
            // that allows NULL.
            String query = "CREATE TABLE IF NOT EXISTS co (" + "_id INTEGER PRIMARY KEY, " +
                    "co_code TEXT UNIQUE NOT NULL,"
                    + "co_mode INTEGER NOT NULL," + "co_res_name TEXT NOT NULL,"
                    + "co_type INTEGER NOT NULL DEFAULT 0,"
                    + "co_res_flag INTEGER NOT NULL DEFAULT 0,"
                    + "co_custom_name TEXT NOT NULL DEFAULT '',"
                    + "co_custom_flag TEXT NOT NULL DEFAULT '',"
                    + "co_custom_color TEXT NOT NULL DEFAULT '',"
                    + "co_custom_code TEXT NOT NULL DEFAULT '',"
                    + "co_neighbors TEXT NOT NULL DEFAULT '',"
                    + "co_province_central TEXT NOT NULL DEFAULT '',"
                    + "co_continent INTEGER NOT NULL DEFAULT 0,"
                    + "co_flag_file BLOB NULL DEFAULT NULL," + "co_res_draw_flag_name TEXT NOT NULL DEFAULT '',"
                    + "co_capital TEXT NOT NULL DEFAULT '',"
                    + "co_name_capital TEXT NOT NULL DEFAULT '',"
                    + "ma_id INTEGER NOT NULL DEFAULT 0,"
                    + "co_status INTEGER NOT NULL DEFAULT 0" + ");";
            database.execSQL(query);

            // This index has no IF NOT EXISTS, so on a database that already has it the statement
            // fails and the two later indexes are not attempted.
            query = "CREATE UNIQUE INDEX idx_co__co_code ON co (co_code ASC)";
            database.execSQL(query);

            // The index is unique even on the empty default, so only one row may leave
            // co_custom_name empty; the same holds for co_custom_code below.
            query = "CREATE UNIQUE INDEX idx_co__co_custom_name ON co (co_custom_name ASC)";
            database.execSQL(query);

            query = "CREATE UNIQUE INDEX idx_co__co_custom_code ON co (co_custom_code ASC)";
            database.execSQL(query);

        } catch (Exception e) {

        }
    }

    /**
     * The version checks are not exclusive: upgrading from version 3 or lower runs both blocks,
     * from 4 or 5 only the second, and from 6 up nothing. Both capital columns added here allow
     * NULL, unlike a freshly created table.
     */
    public static void upgradeTables(final SQLiteDatabase database, int oldVersion,
            int newVersion) {
        try {
            if (oldVersion <= 3) {
                StringBuilder sbSQL = new StringBuilder();
                sbSQL.append("ALTER TABLE co ");
                sbSQL.append("ADD COLUMN ");
                sbSQL.append("co_capital");
                sbSQL.append(" TEXT NULL DEFAULT ''");
                database.execSQL(sbSQL.toString());

                sbSQL = new StringBuilder();
                sbSQL.append("ALTER TABLE co ");
                sbSQL.append("ADD COLUMN ");
                sbSQL.append("co_name_capital");
                sbSQL.append(" TEXT NULL DEFAULT ''");
                database.execSQL(sbSQL.toString());
            }

            // SQLite adds a NOT NULL column only when it has a non-null default, which DEFAULT 0
            // supplies.
            if (oldVersion <= 5) {
                StringBuilder sbSQL = new StringBuilder();
                sbSQL.append("ALTER TABLE co ");
                sbSQL.append("ADD COLUMN ");
                sbSQL.append("ma_id");
                sbSQL.append(" INTEGER NOT NULL DEFAULT 0");
                database.execSQL(sbSQL.toString());

                sbSQL = new StringBuilder();
                sbSQL.append("ALTER TABLE co ");
                sbSQL.append("ADD COLUMN ");
                sbSQL.append("co_status");
                sbSQL.append(" INTEGER NOT NULL DEFAULT 0");
                database.execSQL(sbSQL.toString());
            }
        } catch (Exception e) {

        }
    }
}
