/*
 * Reads and writes the ma table and turns its rows into MatchEntity objects. The constructor
 * compiles one insert statement, and insert reuses it. query builds a select from code strings for
 * filter and order, and findByName, findById and queryList all go through it. delete and
 * deleteByStatus remove rows. update rewrites every stored column of one row, found by _id.
 */
package app.country;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

/**
 * DAO for the ma table. Its insert statement has the same idIncluded layout as ProvinceDao.
 */
public class MatchDao {
	private SQLiteDatabase db;
	private SQLiteStatement insertStatement;
	/**
	 * When true, _id is left out of the insert and SQLite assigns it; when false, _id is bound
	 * first and the seven data columns move to parameters 2 to 8.
	 */
	private boolean idIncluded;

	public MatchDao(SQLiteDatabase db) {
		this(db, true);
	}

	public MatchDao(SQLiteDatabase db, boolean idIncluded) {
		this.db = db;
		this.idIncluded = idIncluded;
		// The column order here must match the bind order in insert: name, type, dti, identyf,
		// mode, round, status.
		StringBuilder stbInsert = new StringBuilder();
		if (idIncluded) {
			stbInsert.append("insert into ma(");
			stbInsert.append("ma_name,");
			stbInsert.append("ma_type,");
			stbInsert.append("ma_dti,");
			stbInsert.append("ma_identyf,");
			stbInsert.append("ma_mode,");
			stbInsert.append("ma_round,");
			stbInsert.append("ma_status");
			stbInsert.append(") values (?,?,?,?,?,?,?)");
		} else {
			stbInsert.append("insert into ma(_id,");
			stbInsert.append("ma_name,");
			stbInsert.append("ma_type,");
			stbInsert.append("ma_dti,");
			stbInsert.append("ma_identyf,");
			stbInsert.append("ma_mode,");
			stbInsert.append("ma_round,");
			stbInsert.append("ma_status");
			stbInsert.append(") values (?,?,?,?,?,?,?,?)");
		}
		this.insertStatement = db.compileStatement(stbInsert.toString());
	}

	// param[0] selects the sort order, param[1] the filter, param[2] and param[3] the filter values
	private List query(String[] param) {
		List l = new ArrayList();
		String strQuery = "";
		String[] args = null;
		StringBuilder stbQuery;
		stbQuery = new StringBuilder();
		stbQuery.append("select ");
		stbQuery.append("ma").append(".").append("_id, ");
		stbQuery.append("ma").append(".").append("ma_name, ");
		stbQuery.append("ma").append(".").append("ma_type, ");
		stbQuery.append("ma").append(".").append("ma_dti, ");
		stbQuery.append("ma").append(".").append("ma_identyf, ");
		stbQuery.append("ma").append(".").append("ma_mode, ");
		stbQuery.append("ma").append(".").append("ma_round, ");
		stbQuery.append("ma").append(".").append("ma_status");
		stbQuery.append(" from ma as ma");
		stbQuery.append(" where ");
		// This clause is always true for stored rows, so each filter below can simply append " and
		// ...".
		stbQuery.append("ma").append(".").append("_id is not null");
		strQuery = stbQuery.toString();
		// Filter codes are 01 by _id, 02 by ma_name, 03 by ma_identyf, 04 by ma_name and
		// ma_status, 05 by _id and ma_status, and 06 by ma_status alone. Other codes add nothing
		// and leave args null.
		if (param[1].equals("01")) {
			args = new String[1];
			args[0] = param[2];
			stbQuery = new StringBuilder();
			stbQuery.append(" and ");
			stbQuery.append("ma").append(".").append("_id").append(" = ?");
			strQuery += stbQuery.toString();
		}
		if (param[1].equals("02")) {
			args = new String[1];
			args[0] = param[2];
			stbQuery = new StringBuilder();
			stbQuery.append(" and ");
			stbQuery.append("ma").append(".").append("ma_name").append(" = ?");
			strQuery += stbQuery.toString();
		}
		if (param[1].equals("03")) {
			args = new String[1];
			args[0] = param[2];
			stbQuery = new StringBuilder();
			stbQuery.append(" and ");
			stbQuery.append("ma").append(".").append("ma_identyf").append(" = ?");
			strQuery += stbQuery.toString();
		}
		if (param[1].equals("04")) {
			args = new String[2];
			args[0] = param[2];
			args[1] = param[3];
			stbQuery = new StringBuilder();
			stbQuery.append(" and ");
			stbQuery.append("ma").append(".").append("ma_name").append(" = ?");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append(" and ");
			stbQuery.append("ma").append(".").append("ma_status").append(" = ?");
			strQuery += stbQuery.toString();
		}
		if (param[1].equals("05")) {
			args = new String[2];
			args[0] = param[2];
			args[1] = param[3];
			stbQuery = new StringBuilder();
			stbQuery.append(" and ");
			stbQuery.append("ma").append(".").append("_id").append(" = ?");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append(" and ");
			stbQuery.append("ma").append(".").append("ma_status").append(" = ?");
			strQuery += stbQuery.toString();
		}
		if (param[1].equals("06")) {
			args = new String[1];
			args[0] = param[2];
			stbQuery = new StringBuilder();
			stbQuery.append(" and ");
			stbQuery.append("ma").append(".").append("ma_status").append(" = ?");
			strQuery += stbQuery.toString();
		}
		// Sort codes are 00 by _id, 03 and 04 by ma_type ascending and descending, and 05 and 06
		// by ma_identyf ascending and descending. Codes 01, 02 and any other code add no order by.
		if (param[0].equals("00")) {
			stbQuery = new StringBuilder();
			stbQuery.append(" order by ");
			stbQuery.append("ma").append(".").append("_id").append(" ASC");
			strQuery += stbQuery.toString();	
		}
		if (param[0].equals("03")) {
			stbQuery = new StringBuilder();
			stbQuery.append(" order by ");
			stbQuery.append("ma").append(".").append("ma_type").append(" ASC");
			strQuery += stbQuery.toString();	
		}
		if (param[0].equals("04")) {
			stbQuery = new StringBuilder();
			stbQuery.append(" order by ");
			stbQuery.append("ma").append(".").append("ma_type").append(" DESC");
			strQuery += stbQuery.toString();	
		}
		if (param[0].equals("05")) {
			stbQuery = new StringBuilder();
			stbQuery.append(" order by ");
			stbQuery.append("ma").append(".").append("ma_identyf").append(" ASC");
			strQuery += stbQuery.toString();	
		}
		if (param[0].equals("06")) {
			stbQuery = new StringBuilder();
			stbQuery.append(" order by ");
			stbQuery.append("ma").append(".").append("ma_identyf").append(" DESC");
			strQuery += stbQuery.toString();	
		}
		Cursor cursor = db.rawQuery(strQuery, args);
		MatchEntity item;
		// Indexes 0 to 7 follow the select list. ma_dti is declared DATETIME in MatchSchema but is
		// read here with getLong, so it comes back as a long.
		if (cursor.moveToFirst()) {
			do {
				item = new MatchEntity();
				item.setId(cursor.getLong(0));
				item.setName(cursor.getString(1));
				item.setType(cursor.getInt(2));
				item.setDti(cursor.getLong(3));
				item.setIdentyf(cursor.getLong(4));
				item.setMode(cursor.getInt(5));
				item.setRound(cursor.getInt(6));
				item.setStatus(cursor.getInt(7));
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
	public void delete(MatchEntity match) {
		if (match.getId() > 0) {
			db.delete("ma", "_id = ?", new String[]{String.valueOf(match.getId())});
		}
	}

	/**
	 * Mode 01 removes each ma row with ma_status 1 that no co row refers to through a positive
	 * co.ma_id. LinkDao.deleteByMatch mode 023 picks the same ma rows by the same conditions, so
	 * running it first removes their mc links.
	 */
	public void deleteByStatus(String[] param) {
		StringBuilder stbQuery;
		String strQuery = "";
		stbQuery = new StringBuilder();
		stbQuery.append("delete from ma where ");
		strQuery = stbQuery.toString();
		if (param[0].equals("01")) {
			stbQuery = new StringBuilder();
			stbQuery.append(" ma.ma_status = 1 and ma._id not in (select co.ma_id from co where co.ma_id > 0)");
			strQuery += stbQuery.toString();
		}
		db.execSQL(strQuery);
	}

	/**
	 * Filters on ma_name only, but names are unique only together with ma_status. The same name
	 * stored under two statuses gives two rows, and this method returns null, as it does when no
	 * row matches.
	 */
	public MatchEntity findByName(String name) {
		List list = query(new String[]{"00", "02", name});
		if (list.size() == 1) {
			return (MatchEntity)list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Returns the row with that _id, or null when there is none. _id is the primary key, so the
	 * list never holds more than one row.
	 */
	public MatchEntity findById(long id) {
		List list = query(new String[]{"00", "01", AppUtils.longToString(id)});
		if (list.size() == 1) {
			return (MatchEntity)list.get(0);
		} else {
			return null;
		}
	}

	public List queryList(String[] param) {
		return query(param);
	}

	/**
	 * Binds the seven data fields after the optional id, in the column order compiled in the
	 * constructor, and returns the row id from executeInsert.
	 */
	public long insert(MatchEntity match) {
		this.insertStatement.clearBindings();
		int index = 1;
		if (!this.idIncluded) {
			GameDatabase.bindValue(this.insertStatement, 1, match.getId());
			index = 2;
		}
		GameDatabase.bindValue(this.insertStatement, index++, match.getName());
		GameDatabase.bindValue(this.insertStatement, index++, match.getType());
		GameDatabase.bindValue(this.insertStatement, index++, match.getDti());
		GameDatabase.bindValue(this.insertStatement, index++, match.getIdentyf());
		GameDatabase.bindValue(this.insertStatement, index++, match.getMode());
		GameDatabase.bindValue(this.insertStatement, index++, match.getRound());
		GameDatabase.bindValue(this.insertStatement, index++, match.getStatus());
		return this.insertStatement.executeInsert();
	}

	/**
	 * Writes all seven data columns of the row whose _id equals match's id; code and level are not
	 * stored.
	 */
	public void update(MatchEntity match) {
		ContentValues cv = new ContentValues();
		cv.put("ma_name", match.getName());
		cv.put("ma_type", match.getType());
		cv.put("ma_dti", match.getDti());
		cv.put("ma_identyf", match.getIdentyf());
		cv.put("ma_mode", match.getMode());
		cv.put("ma_round", match.getRound());
		cv.put("ma_status", match.getStatus());
		db.update("ma", cv, "_id = ?", new String[]{String.valueOf(match.getId())});
	}
}
