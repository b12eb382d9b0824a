package app.country;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * DAO for the cf table (ConfigSchema): named values such as VERSION_DATA_DB. The constructor does
 * not touch the table, since onUpgrade builds this DAO before it creates cf on old databases.
 */
public class VersionDao {

	private SQLiteDatabase database;

	public VersionDao(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Returns the entry with this name, or null when there is none.
	 */
	public ConfigEntry findByKey(String name) {
		// At most one row is read, the first that matches.
		ConfigEntry rec = null;
		Cursor cursor = database.rawQuery("select _id, cf_name, cf_dti, cf_dtu, cf_value from cf where cf_name = ?",
				new String[] { name });
		if (cursor.moveToFirst()) {
			rec = new ConfigEntry(cursor.getString(1), cursor.getLong(2), cursor.getLong(3), cursor.getString(4));
			rec.setId(cursor.getLong(0));
		}
		if (!cursor.isClosed()) cursor.close();
		return rec;
	}

	/**
	 * Returns the new row id; the unique cf_name makes a second entry of a name fail.
	 */
	public long insert(ConfigEntry rec) {
		// Throws SQLException instead of returning -1. The returned id is not stored in rec.
		return database.insertOrThrow("cf", null, values(rec));
	}

	/**
	 * Updates by _id.
	 */
	public void update(ConfigEntry rec) {
		// rec.getId() must be the row's _id; insert() returns that id but does not set it on rec.
		database.update("cf", values(rec), "_id = ?", new String[] { String.valueOf(rec.getId()) });
	}

	private ContentValues values(ConfigEntry rec) {
		// _id is left out, so insert lets SQLite assign it and update never changes it.
		ContentValues values = new ContentValues();
		values.put("cf_name", rec.getName());
		values.put("cf_dti", rec.getDateInserted());
		values.put("cf_dtu", rec.getDateUpdated());
		values.put("cf_value", rec.getValue());
		return values;
	}
}
