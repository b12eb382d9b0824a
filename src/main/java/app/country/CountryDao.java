/*
 * Reads and writes Country objects in the co table of an open SQLiteDatabase. Inserts reuse one
 * statement compiled in the constructor, updates and deletes go by _id, and every read goes
 * through queryCountries, which turns a three-slot criteria array into SQL and copies each cursor
 * row into a new Country. loadFlag reads a single flag blob and decodes it into a Bitmap sized for
 * the caller. The column order in the insert SQL, the select list and the bind sequence in insert
 * must stay in step.
 */
package app.country;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CountryDao {
    /**
     * Supplied by the caller; this class never opens or closes it.
     */
    private SQLiteDatabase database;

    /**
     * Compiled once and reused by every insert call, which clears and rebinds it each time.
     */
    private SQLiteStatement insertStatement;

    /**
     * When false, the caller's id is bound into _id; when true, SQLite assigns _id because it is
     * an INTEGER PRIMARY KEY.
     */
    private boolean autoId;

    public CountryDao(final SQLiteDatabase rdb) {
        this(rdb, true);
    }

    /**
     * autoId picks which of two insert statements is compiled: the second adds _id as its first
     * column, giving 19 placeholders instead of 18. The SQL has no format specifiers, so
     * String.format returns it unchanged.
     */
    public CountryDao(final SQLiteDatabase rdb, boolean rautoId) {
        database = rdb;
        autoId = rautoId;
        if (autoId) {
            insertStatement = rdb.compileStatement(
                    String.format(
                            "insert into co(co_code,co_mode,co_res_name,co_type,co_res_flag,co_custom_name,co_custom_flag,co_custom_color,co_custom_code,co_neighbors,co_province_central,co_continent,co_flag_file,co_res_draw_flag_name,co_capital,co_name_capital,ma_id,co_status) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));
        }
        else {
            insertStatement = rdb.compileStatement(
                    String.format(
                            "insert into co(_id,co_code,co_mode,co_res_name,co_type,co_res_flag,co_custom_name,co_custom_flag,co_custom_color,co_custom_code,co_neighbors,co_province_central,co_continent,co_flag_file,co_res_draw_flag_name,co_capital,co_name_capital,ma_id,co_status) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));
        }
    }

    /**
     * criteria[0] picks the sort, criteria[1] the filter and criteria[2] the filter's argument;
     * the array needs at least two slots, and a third for filters 01, 02, 04, 05 and 06. A code
     * that matches no branch adds nothing, so an unknown filter returns every row. Example: {"03",
     * "04", "3"} yields "... where ca._id is not null and ca.co_mode = ? order by ca.co_code ASC"
     * bound to "3". The raw List holds Country elements.
     */
    private List queryCountries(final String[] criteria) {
        final List items = new ArrayList();

        Country item = null;

        // The _id test is true for every row and lets each filter append its clause with a leading
        // and.
        String selectQuery = "select ca._id, ca.co_code, ca.co_mode, ca.co_res_name, ca.co_type, ca.co_res_flag, ca.co_custom_name, ca.co_custom_flag, ca.co_custom_color, ca.co_custom_code, ca.co_neighbors, ca.co_province_central, ca.co_continent, ca.co_flag_file, ca.co_res_draw_flag_name, ca.co_capital, ca.co_name_capital, ca.ma_id, ca.co_status from co as ca where ca._id is not null";
        String[] whereArgs = null;

        if (criteria[1].equals("01")) {
            // By Id
            whereArgs = new String[] {
                criteria[2]
            };
            selectQuery += String.format(" and ca.%1$s = ?", "_id");
        }

        if (criteria[1].equals("02")) {
            // By Code
            whereArgs = new String[] {
                criteria[2]
            };
            selectQuery += " and ca.co_code = ?";
        }

        if (criteria[1].equals("04")) {
            // By Mode
            whereArgs = new String[] {
                criteria[2]
            };
            selectQuery += " and ca.co_mode = ?";
        }

        if (criteria[1].equals("05")) {
            // By Name
            whereArgs = new String[] {
                criteria[2]
            };
            selectQuery += " and ca.co_custom_name = ?";
        }

        if (criteria[1].equals("06")) {
            // By Custom (Custom Code)
            whereArgs = new String[] {
                criteria[2]
            };
            selectQuery += " and ca.co_custom_code = ?";
        }

        // Filter 07 ignores criteria[2] and binds the fixed values 3 and 0, in placeholder order:
        // mode, then type.
        if (criteria[1].equals("07")) {
            // Mode 3 and type 0
            whereArgs = new String[] {
                    "3",
                    "0"
            };
            selectQuery += " and ca.co_mode = ?";
            selectQuery += " and ca.co_type = ?";
        }

        if (criteria[1].equals("08")) {
            // Mode 3 and type 0, only countries that have provinces
            whereArgs = new String[] {
                    "3",
                    "0"
            };
            selectQuery += " and ca.co_mode = ?";
            selectQuery += " and ca.co_type = ?";
            // Keeps only countries whose _id appears as co_id in pr; the group by lists each co_id
            // once.
            selectQuery += " and ca._id in";
            selectQuery += " (select pr.co_id from pr as pr group by pr.co_id)";
        }

        if (criteria[0].equals("00")) {
            selectQuery += String.format(" order by ca.%1$s ASC", "_id");
        }
        if (criteria[0].equals("03")) {
            selectQuery += " order by ca.co_code ASC";
        }
        if (criteria[0].equals("04")) {
            selectQuery += " order by ca.co_code DESC";
        }
        // Sort 05 returns at most one row, the one with the highest _id.
        if (criteria[0].equals("05")) {
            selectQuery += String.format(" order by ca.%1$s DESC LIMIT 1", "_id");
        }

        // whereArgs stays null for unknown filters, which rawQuery accepts because the SQL then
        // has no placeholders.
        Cursor cursor = database.rawQuery(selectQuery, whereArgs);
        if (cursor.moveToFirst()) {
            do {
                item = new Country();
                // Column indexes follow the select list above; adding or moving a column means
                // changing both.
                item.setId(cursor.getLong(0));
                item.setCode(cursor.getString(1));
                item.setMode(cursor.getInt(2));
                item.setResName(cursor.getString(3));
                item.setType(cursor.getInt(4));
                item.setResFlag(cursor.getInt(5));
                item.setCustomName(cursor.getString(6));
                item.setCustomFlag(cursor.getString(7));
                item.setCustomColor(cursor.getString(8));
                item.setCustomCode(cursor.getString(9));
                item.setNeighbors(cursor.getString(10));
                item.setProvinceCentral(cursor.getString(11));
                item.setContinent(cursor.getInt(12));
                // getBlob yields null when co_flag_file is NULL.
                item.setFlagFile(cursor.getBlob(13));
                item.setDrawFlagName(cursor.getString(14));
                item.setCapital(cursor.getString(15));
                item.setNameCapital(cursor.getString(16));
                item.setMaId(cursor.getLong(17));
                item.setStatus(cursor.getInt(18));
                items.add(item);
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return items;
    }

    /**
     * Ids of 0 or below are skipped, so a Country that was never saved or loaded deletes nothing.
     */
    public void delete(final Country country) {
        if (country.getId() > 0) {
            database.delete("co", "_id" + " = ?",
                    new String[] {
                            String.valueOf(country.getId())
                    });
        }
    }

    /**
     * Returns null when no row matches; since co_code is unique, a second match cannot occur.
     */
    public Country findByCode(final String code) {
        final List items = queryCountries(new String[] {
                "00", "02", code
        });
        if (items.size() == 1) {
            return (Country) items.get(0);
        }
        else {
            return null;
        }
    }

    /**
     * Works like findByCode, but filter 01 matches the primary key, passed as text.
     */
    public Country findById(final long id) {
        final List items = queryCountries(new String[] {
                "00", "01", AppUtils.longToString(id)
        });
        if (items.size() == 1) {
            return (Country) items.get(0);
        }
        else {
            return null;
        }
    }

    public List query(String[] criteria) {
        return queryCountries(criteria);
    }

    /**
     * Returns the flag of the country whose _id is flagId, or null when the row is missing or its
     * flag is NULL or cannot be decoded. It decodes twice: the first pass, with inJustDecodeBounds
     * set, reads only the image size into options. The second decodes the pixels, subsampled by
     * the factor that AppUtils.calculateInSampleSize derives from that size and the requested
     * width and height.
     */
    public Bitmap loadFlag(final long flagId, final int width, final int height,
            final boolean isRatio) {
        Bitmap bmp = null;
        String selectQuery = String.format("SELECT  co.co_flag_file FROM co as co where co.%1$s is not null and co.%2$s = ?", "co_flag_file", "_id");
        String[] whereArgs = new String[] {
                AppUtils.longToString(flagId)
        };
        Cursor cursor = database.rawQuery(selectQuery, whereArgs);
        // _id is the primary key, so the loop runs at most once.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    byte[] byts = cursor.getBlob(0);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.outHeight = 500;
                    options.outWidth = 800;
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(byts, 0, byts.length, options);
                    options.inSampleSize = AppUtils.calculateInSampleSize(options, width, height);
                    options.inJustDecodeBounds = false;
                    bmp = BitmapFactory.decodeByteArray(byts, 0, byts.length, options);
                    // With isRatio, the bitmap is stretched to exactly width by height without
                    // filtering, whatever its own aspect ratio; otherwise the subsampled size is
                    // returned as it is.
                    if ((bmp != null) && isRatio) {
                        bmp = Bitmap.createScaledBitmap(bmp, width, height, false);
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return bmp;
    }

    /**
     * Bind positions start at 1 and advance with luk, so the sequence must match the column list
     * compiled in the constructor, with the id first only when autoId is false. Returns the row id
     * given by executeInsert.
     */
    public long insert(final Country country) {
        // Removes the values left on the shared statement by the previous insert.
        insertStatement.clearBindings();
        int luk = 1;
        if (!autoId) {
            GameDatabase.bindValue(insertStatement, luk++, country.getId());
        }
        GameDatabase.bindValue(insertStatement, luk++, country.getCode());
        GameDatabase.bindValue(insertStatement, luk++, country.getMode());
        GameDatabase.bindValue(insertStatement, luk++, country.getResName());
        GameDatabase.bindValue(insertStatement, luk++, country.getType());
        GameDatabase.bindValue(insertStatement, luk++, country.getResFlag());
        GameDatabase.bindValue(insertStatement, luk++, country.getCustomName());
        GameDatabase.bindValue(insertStatement, luk++, country.getCustomFlag());
        GameDatabase.bindValue(insertStatement, luk++, country.getCustomColor());
        GameDatabase.bindValue(insertStatement, luk++, country.getCustomCode());
        GameDatabase.bindValue(insertStatement, luk++, country.getNeighbors());
        GameDatabase.bindValue(insertStatement, luk++, country.getProvinceCentral());
        GameDatabase.bindValue(insertStatement, luk++, country.getContinent());
        GameDatabase.bindValue(insertStatement, luk++, country.getFlagFile());
        GameDatabase.bindValue(insertStatement, luk++, country.getDrawFlagName());
        GameDatabase.bindValue(insertStatement, luk++, country.getCapital());
        GameDatabase.bindValue(insertStatement, luk++, country.getNameCapital());
        GameDatabase.bindValue(insertStatement, luk++, country.getMaId());
        GameDatabase.bindValue(insertStatement, luk++, country.getStatus());
        return insertStatement.executeInsert();
    }

    /**
     * Overwrites all 18 stored columns of the row whose _id equals the country's id; _id itself is
     * never changed, and an id that matches no row changes nothing. A partly filled Country writes
     * its unset defaults over the stored values, so update one loaded from the table.
     */
    public void update(final Country country) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("co_code", country.getCode());
        updateValues.put("co_mode", country.getMode());
        updateValues.put("co_res_name", country.getResName());
        updateValues.put("co_type", country.getType());
        updateValues.put("co_res_flag", country.getResFlag());
        updateValues.put("co_custom_name", country.getCustomName());
        updateValues.put("co_custom_flag", country.getCustomFlag());
        updateValues.put("co_custom_color", country.getCustomColor());
        updateValues.put("co_custom_code", country.getCustomCode());
        updateValues.put("co_neighbors", country.getNeighbors());
        updateValues.put("co_province_central", country.getProvinceCentral());
        updateValues.put("co_continent", country.getContinent());
        updateValues.put("co_flag_file", country.getFlagFile());
        updateValues.put("co_res_draw_flag_name", country.getDrawFlagName());
        updateValues.put("co_capital", country.getCapital());
        updateValues.put("co_name_capital", country.getNameCapital());
        updateValues.put("ma_id", country.getMaId());
        updateValues.put("co_status", country.getStatus());

        database.update("co", updateValues, "_id" + " = ?",
                new String[] {
                        String.valueOf(country.getId())
                });
    }
}
