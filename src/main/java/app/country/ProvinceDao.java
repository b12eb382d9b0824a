/*
 * Reads and writes the pr table. query joins each row to the co row named by its co_id and returns
 * it as a Region carrying both sets of columns. The constructor compiles one insert statement, and
 * insert reuses it. query builds its select from code strings for filter and order, and findByCode
 * and queryList both use it. delete and update act on one row by _id.
 */
package app.country;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class ProvinceDao {
	private SQLiteDatabase db;
	private SQLiteStatement insertStatement;
	/**
	 * When true, _id is left out of the insert and SQLite assigns it; when false, the region's id
	 * is bound as parameter 1 and the six data columns move to parameters 2 to 7.
	 */
	private boolean idIncluded;

	public ProvinceDao(SQLiteDatabase db) {
		this(db, true);
	}
	
	public ProvinceDao(SQLiteDatabase db, boolean idIncluded) {
		this.db = db;
		this.idIncluded = idIncluded;
		StringBuilder stbInsert = new StringBuilder();
		// The column order here must match the bind order in insert: code, country id, mode, name,
		// continent, custom name.
		if (idIncluded) {
			stbInsert.append("insert into pr(");
			stbInsert.append("pr_code,");
			stbInsert.append("co_id,");
			stbInsert.append("pr_mode,");
			stbInsert.append("pr_name,");
			stbInsert.append("pr_continent,");
			stbInsert.append("pr_custom_name");
			stbInsert.append(") values (?,?,?,?,?,?)");
		} else {
			stbInsert.append("insert into pr(_id,");
			stbInsert.append("pr_code,");
			stbInsert.append("co_id,");
			stbInsert.append("pr_mode,");
			stbInsert.append("pr_name,");
			stbInsert.append("pr_continent,");
			stbInsert.append("pr_custom_name");
			stbInsert.append(") values (?,?,?,?,?,?,?)");
		}
		this.insertStatement = db.compileStatement(stbInsert.toString());
	}

	// param[0] selects the sort order, param[1] the filter, param[2] the filter value
	private List query(String[] param) {
 		List l = new ArrayList();
		String strQuery = "";
		String[] args = null;
		StringBuilder stbQuery;
		stbQuery = new StringBuilder();
		stbQuery.append("select ");
		stbQuery.append("pr").append(".").append("_id, ");
		stbQuery.append("pr").append(".").append("pr_code, ");
		stbQuery.append("pr").append(".").append("co_id, ");
		stbQuery.append("pr").append(".").append("pr_mode, ");
		stbQuery.append("pr").append(".").append("pr_name, ");
		stbQuery.append("pr").append(".").append("pr_continent, ");
		stbQuery.append("pr").append(".").append("pr_custom_name, ");
		stbQuery.append("co").append(".").append("co_code, ");
		stbQuery.append("co").append(".").append("co_res_name, ");
		stbQuery.append("co").append(".").append("co_type, ");
		stbQuery.append("co").append(".").append("co_res_flag, ");
		stbQuery.append("co").append(".").append("co_custom_name, ");
		stbQuery.append("co").append(".").append("co_custom_flag");
		stbQuery.append(" from pr as pr");
		// This is an inner join, so a pr row whose co_id has no matching co row is not returned.
		stbQuery.append(" join co as co");
		stbQuery.append(" on co._id =  ");
		stbQuery.append("pr").append(".").append("co_id");
		stbQuery.append(" where ");
		// This clause is always true for stored rows, so each filter below can start with " and ".
		stbQuery.append("pr").append(".").append("_id is not null");
		strQuery = stbQuery.toString();
		// Filter codes are 01 by pr._id, 02 by pr_code and 03 by co.co_mode; any other code adds
		// nothing and leaves args null.
		if (param[1].equals("01")) {
			args = new String[1];
			args[0] = param[2];
			stbQuery = new StringBuilder();
			stbQuery.append(" and ");
			stbQuery.append("pr").append(".").append("_id").append(" = ?");
			strQuery += stbQuery.toString();
		}
		if (param[1].equals("02")) {
			args = new String[1];
			args[0] = param[2];
			stbQuery = new StringBuilder();
			stbQuery.append(" and ");
			stbQuery.append("pr").append(".").append("pr_code").append(" = ?");
			strQuery += stbQuery.toString();
		}
		// Filter 03 always binds "3" and never reads param[2], so param needs only two elements
		// for this filter.
		if (param[1].equals("03")) {
			args = new String[1];
			args[0] = "3";
			stbQuery = new StringBuilder();
			stbQuery.append(" and ");
			stbQuery.append("co").append(".").append("co_mode").append(" = ?");
			strQuery += stbQuery.toString();
		}
		// Sort codes are 00 by pr._id, 03 and 04 by pr_code ascending and descending, 05 by
		// co_code descending and 06 by co_code ascending. Other codes add no order by.
		if (param[0].equals("00")) {
			stbQuery = new StringBuilder();
			stbQuery.append(" order by ");
			stbQuery.append("pr").append(".").append("_id").append(" ASC");
			strQuery += stbQuery.toString();	
		}
		if (param[0].equals("03")) {
			stbQuery = new StringBuilder();
			stbQuery.append(" order by ");
			stbQuery.append("pr").append(".").append("pr_code").append(" ASC");
			strQuery += stbQuery.toString();	
		}
		if (param[0].equals("04")) {
			stbQuery = new StringBuilder();
			stbQuery.append(" order by ");
			stbQuery.append("pr").append(".").append("pr_code").append(" DESC");
			strQuery += stbQuery.toString();	
		}
		if (param[0].equals("05")) {
			stbQuery = new StringBuilder();
			stbQuery.append(" order by ");
			stbQuery.append("co").append(".").append("co_code").append(" DESC");
			strQuery += stbQuery.toString();	
		}
		if (param[0].equals("06")) {
			stbQuery = new StringBuilder();
			stbQuery.append(" order by ");
			stbQuery.append("co").append(".").append("co_code").append(" ASC");
			strQuery += stbQuery.toString();	
		}
		Cursor cursor = db.rawQuery(strQuery, args);
		Region item;
		// Indexes 0 to 6 come from pr and 7 to 12 from co, in select list order; moving a selected
		// column means renumbering these.
		if (cursor.moveToFirst()) {
			do {
				item = new Region();
				item.setId(cursor.getLong(0));
				item.setCode(cursor.getString(1));
				item.setCountryId(cursor.getLong(2));
				item.setMode(cursor.getInt(3));
				item.setName(cursor.getString(4));
				item.setContinent(cursor.getInt(5));
				item.setCustomName(cursor.getString(6));
				item.setCountryCode(cursor.getString(7));
				item.setCountryResName(cursor.getString(8));
				item.setCountryType(cursor.getInt(9));
				item.setCountryResFlag(cursor.getInt(10));
				item.setCountryCustomName(cursor.getString(11));
				item.setCountryCustomFlag(cursor.getString(12));
				l.add(item);
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed())
			cursor.close();
		return l;
	}

	/**
	 * An id of zero or below is ignored; otherwise the row with that _id is removed.
	 */
	public void delete(Region region) {
		if (region.getId() > 0) {
			db.delete("pr", "_id = ?", new String[]{String.valueOf(region.getId())});
		}
	}
	
	/**
	 * Returns null both when no row has this code and when more than one does; it returns a Region
	 * only for exactly one match.
	 */
	public Region findByCode(String code) {
		List list = query(new String[]{"00", "02", code});
		if (list.size() == 1) {
			return (Region)list.get(0);
		} else {
			return null;
		}
	}

	public List queryList(String[] param) {
		return query(param);
	}

	/**
	 * Binds the six data fields after the optional id, in the compiled column order, and returns
	 * the new row id from executeInsert.
	 */
	public long insert(Region region) {
		this.insertStatement.clearBindings();
		int index = 1;
		if (!this.idIncluded) {
			GameDatabase.bindValue(this.insertStatement, 1, region.getId());
			index = 2;
		}
		GameDatabase.bindValue(this.insertStatement, index++, region.getCode());
		GameDatabase.bindValue(this.insertStatement, index++, region.getCountryId());
		GameDatabase.bindValue(this.insertStatement, index++, region.getMode());
		GameDatabase.bindValue(this.insertStatement, index++, region.getName());
		GameDatabase.bindValue(this.insertStatement, index++, region.getContinent());
		GameDatabase.bindValue(this.insertStatement, index++, region.getCustomName());
		return this.insertStatement.executeInsert();
	}

	/**
	 * Writes all six pr columns of the row whose _id equals region's id. The co values Region
	 * carries from the join are not written.
	 */
	public void update(Region region) {
		ContentValues cv = new ContentValues();
		cv.put("pr_code", region.getCode());
		cv.put("co_id", region.getCountryId());
		cv.put("pr_mode", region.getMode());
		cv.put("pr_name", region.getName());
		cv.put("pr_continent", region.getContinent());
		cv.put("pr_custom_name", region.getCustomName());
		db.update("pr", cv, "_id = ?", new String[]{String.valueOf(region.getId())});
	}
}
