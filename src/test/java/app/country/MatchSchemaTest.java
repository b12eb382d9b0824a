/*
 * Exercises the schema of the match table ma. The first two tests each use a fresh in-memory
 * SQLite database. They cover the unique-name rule of a new table and an upgrade from a
 * version-one table. The last test opens an on-disk database through MapDatabaseHelper and checks
 * that a failed upgrade leaves the stored version as it was.
 */
package app.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MatchSchemaTest {

    private SQLiteDatabase db;

    @Before
    public void open() {
        // A null path gives an in-memory database, so each test starts empty.
        db = SQLiteDatabase.create(null);
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Builds a full ma row with a fixed date, mode 0 and round 0, leaving name, type, identyf and
     * status to the caller.
     */
    private ContentValues match(String name, int type, int identyf, int status) {
        ContentValues values = new ContentValues();
        values.put("ma_name", name);
        values.put("ma_type", type);
        values.put("ma_dti", "2026-01-01");
        values.put("ma_identyf", identyf);
        values.put("ma_mode", 0);
        values.put("ma_round", 0);
        values.put("ma_status", status);
        return values;
    }

    @Test
    public void aNameIsUniquePerStatus() {
        MatchSchema.createTable(db);
        db.insertOrThrow("ma", null, match("Game", 1, 1, 0));
        // Same name with a different status is accepted.
        db.insertOrThrow("ma", null, match("Game", 1, 2, 1));
        // Same name and same status as the first row breaks the uniqueness rule.
        assertThrows(SQLiteConstraintException.class,
                () -> db.insertOrThrow("ma", null, match("Game", 1, 3, 0)));
    }

    @Test
    public void upgradeFromVersionOneAddsColumnsAndSetsModeOfTypeThree() {
        // The version-one table has no ma_mode, ma_round or ma_status column.
        db.execSQL("CREATE TABLE ma (_id INTEGER PRIMARY KEY, ma_name TEXT NOT NULL, ma_type INTEGER NOT NULL,"
                + " ma_dti DATETIME NOT NULL, ma_identyf INTEGER NOT NULL)");
        // In version one a name was unique on its own, whatever the status.
        db.execSQL("CREATE UNIQUE INDEX idx_ma__ma_name ON ma (ma_name ASC)");
        db.execSQL("INSERT INTO ma (ma_name, ma_type, ma_dti, ma_identyf) VALUES ('a', 3, '', 1), ('b', 1, '', 2)");

        MatchSchema.upgrade(db, 1, 6);

        // Ordered by name, so row 'a' (type 3) comes first and gets mode 1, round 0 and status 0.
        // Row 'b' (type 1) gets mode 0.
        try (Cursor cursor = db.rawQuery("SELECT ma_mode, ma_round, ma_status FROM ma ORDER BY ma_name", null)) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
            assertEquals(0, cursor.getInt(1));
            assertEquals(0, cursor.getInt(2));
            cursor.moveToNext();
            assertEquals(0, cursor.getInt(0));
        }
        // Name 'a' is accepted again with status 1, which shows the name-only unique index is gone
        // after the upgrade.
        db.insertOrThrow("ma", null, match("a", 1, 3, 1));
    }

    @Test
    public void aFailedUpgradeKeepsTheOldVersion() {
        Application context = RuntimeEnvironment.getApplication();
        // Creates the helper's database file beforehand with version 5, so opening it through the
        // helper runs an upgrade from 5.
        SQLiteDatabase old = context.openOrCreateDatabase("southamericamapdb", 0, null);
        old.setVersion(5);
        old.close();

        MapDatabaseHelper helper = new MapDatabaseHelper(context, null, null);
        assertThrows(SQLiteException.class, helper::getWritableDatabase);
        old = context.openOrCreateDatabase("southamericamapdb", 0, null);
        // The version is still 5 after the failure, so the upgrade's changes did not persist.
        assertEquals(5, old.getVersion());
        old.close();
    }
}
