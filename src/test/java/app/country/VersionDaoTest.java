/*
 * Checks that VersionDao finds, inserts and updates cf rows by key, using a DAO created before its
 * table exists in an in-memory database.
 */
package app.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionDaoTest {

    @Test
    public void findInsertAndUpdateOneKeyBuiltBeforeItsTable() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // onUpgrade builds the DAO before it creates cf on old databases
        VersionDao dao = new VersionDao(db);
        ConfigSchema.createTable(db);
        // A key with no row gives null.
        assertNull(dao.findByKey("VERSION_DATA_DB"));

        long id = dao.insert(new ConfigEntry("VERSION_DATA_DB", 1L, 1L, "6"));
        ConfigEntry entry = dao.findByKey("VERSION_DATA_DB");
        // findByKey returns the id that insert reported.
        assertEquals(id, entry.getId());
        assertEquals("6", entry.getValue());

        entry.setValue("7");
        entry.setDateUpdated(2L);
        dao.update(entry);
        entry = dao.findByKey("VERSION_DATA_DB");
        assertEquals("7", entry.getValue());
        assertEquals(2L, entry.getDateUpdated());
        // Updating changes the value and update date but keeps the insertion date.
        assertEquals(1L, entry.getDateInserted());
        db.close();
    }
}
