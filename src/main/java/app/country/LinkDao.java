/*
 * Reads and writes the mc table, where each row pairs one ma row with one co row. The constructor
 * compiles a single insert statement, and insert reuses it for every row. query, delete, update
 * and the bulk methods build their SQL on each call. Callers choose filters, sort orders and bulk
 * modes by passing short code strings in a String[], so queryList, deleteByMatch and insertLinks
 * depend on the caller knowing those codes. query returns LinkEntity objects that also carry
 * columns copied from the joined ma and co rows.
 */
package app.country;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class LinkDao {
	private SQLiteDatabase db;
	/**
	 * Compiled once for each LinkDao and shared by every insert call on this instance; idIncluded
	 * fixes its parameter layout.
	 */
	private SQLiteStatement insertStatement;
	/**
	 * When true, the compiled insert leaves out _id and SQLite assigns it; when false, _id is
	 * bound from the entity as parameter 1 and the other values move up by one.
	 */
	private boolean idIncluded;

	public LinkDao(SQLiteDatabase db) {
		this(db, true);
	}

	public LinkDao(SQLiteDatabase db, boolean idIncluded) {
		this.db = db;
		this.idIncluded = idIncluded;
		// Both branches must list columns in the order insert binds them: _id only when idIncluded
		// is false, then ma_id, then co_id.
		StringBuilder stbInsert = new StringBuilder();
		if (idIncluded) {
			stbInsert.append("insert into mc(");
			stbInsert.append("ma_id,");
			stbInsert.append("co_id");
			stbInsert.append(") values (?,?)");
		} else {
			stbInsert.append("insert into mc(_id,");
			stbInsert.append("ma_id,");
			stbInsert.append("co_id");
			stbInsert.append(") values (?,?,?)");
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
		stbQuery.append("mc").append(".").append("_id, ");
		stbQuery.append("mc").append(".").append("ma_id, ");
		stbQuery.append("mc").append(".").append("co_id, ");
		stbQuery.append("ma").append(".").append("ma_name, ");
		stbQuery.append("co").append(".").append("co_code, ");
		stbQuery.append("co").append(".").append("co_res_name, ");
		stbQuery.append("co").append(".").append("co_mode, ");
		stbQuery.append("co").append(".").append("co_res_flag, ");
		stbQuery.append("co").append(".").append("co_custom_flag, ");
		stbQuery.append("co").append(".").append("co_type, ");
		stbQuery.append("co").append(".").append("co_continent");
		// These are inner joins, so an mc row whose ma_id or co_id has no matching row in ma or co
		// is not returned.
		stbQuery.append(" from mc as mc");
		stbQuery.append(" join ma as ma");
		stbQuery.append(" on ma._id = ");
		stbQuery.append("mc").append(".").append("ma_id");
		stbQuery.append(" join co as co");
		stbQuery.append(" on co._id = ");
		stbQuery.append("mc").append(".").append("co_id");
		stbQuery.append(" where ");
		// This clause is always true for stored rows, and it lets every filter below start with "
		// and " without checking whether a where clause exists yet.
		stbQuery.append("mc").append(".").append("_id is not null");
		strQuery = stbQuery.toString();
		// Filter codes are 01 by mc._id, 02 by ma_id, 03 by co_id and 04 by both ma_id and co_id.
		// Any other code adds no filter and leaves args null. The codes are distinct, so at most
		// one block runs, and param must have enough elements for the chosen filter.
		if (param[1].equals("01")) {
			args = new String[1];
			args[0] = param[2];
			stbQuery = new StringBuilder();
			stbQuery.append(" and ");
			stbQuery.append("mc").append(".").append("_id").append(" = ?");
			strQuery += stbQuery.toString();
		}
		if (param[1].equals("02")) {
			args = new String[1];
			args[0] = param[2];
			stbQuery = new StringBuilder();
			stbQuery.append(" and ");
			stbQuery.append("mc").append(".").append("ma_id").append(" = ?");
			strQuery += stbQuery.toString();
		}
		if (param[1].equals("03")) {
			args = new String[1];
			args[0] = param[2];
			stbQuery = new StringBuilder();
			stbQuery.append(" and ");
			stbQuery.append("mc").append(".").append("co_id").append(" = ?");
			strQuery += stbQuery.toString();
		}
		// For {"02","04","5","7"} the statement ends "and mc.ma_id = ? and mc.co_id = ? order by
		// mc.ma_id DESC" and binds 5 then 7, so param[2] must hold the ma_id and param[3] the
		// co_id.
		if (param[1].equals("04")) {
			args = new String[2];
			args[0] = param[2];
			args[1] = param[3];
			stbQuery = new StringBuilder();
			stbQuery.append(" and ");
			stbQuery.append("mc").append(".").append("ma_id").append(" = ?");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append(" and ");
			stbQuery.append("mc").append(".").append("co_id").append(" = ?");
			strQuery += stbQuery.toString();
		}
		// Sort codes are 00 by _id, 01 and 02 by ma_id ascending and descending, and 03 and 04 by
		// co_id ascending and descending. Any other code adds no order by, and SQLite decides the
		// row order.
		if (param[0].equals("00")) {
			stbQuery = new StringBuilder();
			stbQuery.append(" order by ");
			stbQuery.append("mc").append(".").append("_id").append(" ASC");
			strQuery += stbQuery.toString();	
		}
		if (param[0].equals("01")) {
			stbQuery = new StringBuilder();
			stbQuery.append(" order by ");
			stbQuery.append("mc").append(".").append("ma_id").append(" ASC");
			strQuery += stbQuery.toString();	
		}
		if (param[0].equals("02")) {
			stbQuery = new StringBuilder();
			stbQuery.append(" order by ");
			stbQuery.append("mc").append(".").append("ma_id").append(" DESC");
			strQuery += stbQuery.toString();	
		}
		if (param[0].equals("03")) {
			stbQuery = new StringBuilder();
			stbQuery.append(" order by ");
			stbQuery.append("mc").append(".").append("co_id").append(" ASC");
			strQuery += stbQuery.toString();	
		}
		if (param[0].equals("04")) {
			stbQuery = new StringBuilder();
			stbQuery.append(" order by ");
			stbQuery.append("mc").append(".").append("co_id").append(" DESC");
			strQuery += stbQuery.toString();	
		}
		Cursor cursor = db.rawQuery(strQuery, args);
		LinkEntity item;
		// The column indexes below follow the select list: 0 to 2 come from mc, 3 from ma and 4 to
		// 10 from co. Adding or moving a selected column means renumbering them.
		if (cursor.moveToFirst()) {
			do {
				item = new LinkEntity();
				item.setId(cursor.getLong(0));
				item.setMaId(cursor.getLong(1));
				item.setCoId(cursor.getLong(2));
				item.setMaName(cursor.getString(3));
				item.setCoCode(cursor.getString(4));
				item.setCoResName(cursor.getString(5));
				item.setCoMode(cursor.getInt(6));
				item.setCoResFlag(cursor.getInt(7));
				item.setCoCustomFlag(cursor.getString(8));
				item.setCoType(cursor.getInt(9));
				item.setCoContinent(cursor.getInt(10));
				l.add(item);
			} while (cursor.moveToNext());
		}
		// An empty result skips the loop, so callers get an empty list, not null.
		if (!cursor.isClosed())
			cursor.close();
		return l;
	}
	
	/**
	 * An id of zero or below counts as not stored and nothing is deleted. Otherwise the row with
	 * that _id is removed, and no rows change if none match.
	 */
	public void delete(LinkEntity link) {
		if (link.getId() > 0) {
			db.delete("mc", "_id = ?", new String[]{String.valueOf(link.getId())});
		}
	}

	/**
	 * param[0] picks the mode. 01 deletes the links of the ma row whose _id is param[1]. 02
	 * deletes the links to the co row whose _id is param[1]. 023 deletes the links of every ma
	 * with ma_status 1 that no co row points to through a positive co.ma_id.
	 */
	public void deleteByMatch(String[] param) {
		StringBuilder stbQuery;
		String strQuery = "";
		String arg1 = null;
		String[] args = null;
		stbQuery = new StringBuilder();
		stbQuery.append("delete from mc where ");
		strQuery = stbQuery.toString();
		// The subquery on ma means links are deleted only while an ma row with that _id still
		// exists.
		if (param[0].equals("01")) {
			arg1 = param[1];
			stbQuery = new StringBuilder();
			stbQuery.append("ma_id").append(" in (");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append(" select _id from");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append(" ma where _id = ?)");
			strQuery += stbQuery.toString();
		}
		if (param[0].equals("02")) {
			arg1 = param[1];
			stbQuery = new StringBuilder();
			stbQuery.append(" co_id = ?");
			strQuery += stbQuery.toString();
		}
		if (param[0].equals("023")) {
			stbQuery = new StringBuilder();
			stbQuery.append(" ma_id in (select ma._id from ma as ma where ma.ma_status = 1 and ma._id not in (select co.ma_id from co where co.ma_id > 0))");
			strQuery += stbQuery.toString();
		}
		// Only modes 01 and 02 set arg1, so mode 023 runs without bound arguments.
		if (arg1 != null) {
			args = new String[1];
			args[0] = arg1;
			db.execSQL(strQuery, args);
		} else {
			db.execSQL(strQuery);
		}
	}

	/**
	 * Creates mc rows in bulk with insert ... select. param[0] picks the mode, and an unknown mode
	 * leaves strQuery empty, so nothing runs.
	 */
	public void insertLinks(String[] param) {
		StringBuilder stbQuery;
		String strQuery = "";
		String arg1 = null;
		String arg2 = null;
		String arg3 = null;
		String[] args =null;
		// Mode 01 links ma param[1] to every co row it is not yet linked to. The same id fills
		// both placeholders: the selected ma_id and the not in subquery.
		if (param[0].equals("01")) {
			arg1 = param[1];
			arg2 = param[1];
			stbQuery = new StringBuilder();
			stbQuery.append("insert into ").append("mc").append(" ").append("(");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append("ma_id, ");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append("co_id) ");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append("select ?, _id from co ");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append("where _id not in ");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append("(select co_id from mc ");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append("where ma_id = ?)");
			strQuery += stbQuery.toString();
		}
		// Mode 02 copies every link of ma param[1] to ma param[2]. The first placeholder is the
		// target id and the second is the source, so args become {param[2], param[1]}. The alias
		// ma in this statement names the mc table.
		if (param[0].equals("02")) {
			arg1 = param[2];
			arg2 = param[1];
			stbQuery = new StringBuilder();
			stbQuery.append("insert into mc (");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append("ma_id, ");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append("co_id) ");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append("select ?, co_id from mc as ma ");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append("where ma.ma_id = ? ");
			strQuery += stbQuery.toString();
		}
		// Mode 03 links ma param[1] only to the co row whose _id is param[2], and adds nothing if
		// that link already exists. For example, {"03","4","9"} binds 4, 4 and 9.
		if (param[0].equals("03")) {
			arg1 = param[1];
			arg2 = param[1];
			arg3 = param[2];
			stbQuery = new StringBuilder();
			stbQuery.append("insert into mc (");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append("ma_id, ");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append("co_id) ");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append("select ?, _id from co ");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append("where _id not in ");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append("(select co_id from mc ");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append("where ma_id = ?)");
			strQuery += stbQuery.toString();
			stbQuery = new StringBuilder();
			stbQuery.append(" and _id = ?");
			strQuery += stbQuery.toString();
		}
		if (!strQuery.equals("")) {
			// The three-argument case is tested first because any call that sets three arguments
			// would also pass the two-argument test.
			if (arg1 != null && arg2 != null && arg3 != null) {
				args = new String[3];
				args[0] = arg1;
				args[1] = arg2;
				args[2] = arg3;
			}
			else
			if (arg1 != null && arg2 != null) {
				args = new String[2];
				args[0] = arg1;
				args[1] = arg2;
			}
			if (args != null) {
				db.execSQL(strQuery, args);
			} else {
				db.execSQL(strQuery);
			}
		}
	}

	public List queryList(String[] param) {
		return query(param);
	}

	/**
	 * Returns the new row id from executeInsert. With idIncluded false, the entity's id goes to
	 * parameter 1 and ma_id and co_id go to 2 and 3; otherwise ma_id and co_id go to 1 and 2.
	 */
	public long insert(LinkEntity link) {
		// The statement is shared across calls, so values left from the previous insert are
		// cleared before rebinding.
		this.insertStatement.clearBindings();
		int index = 1;
		if (!this.idIncluded) {
			GameDatabase.bindValue(this.insertStatement, 1, link.getId());
			index = 2;
		}
		GameDatabase.bindValue(this.insertStatement, index++, link.getMaId());
		GameDatabase.bindValue(this.insertStatement, index++, link.getCoId());
		return this.insertStatement.executeInsert();
	}

	/**
	 * Rewrites ma_id and co_id of the row whose _id equals the entity's id; an id that matches no
	 * row changes nothing.
	 */
	public void update(LinkEntity link) {
		ContentValues cv = new ContentValues();
		cv.put("ma_id", link.getMaId());
		cv.put("co_id", link.getCoId());
		db.update("mc", cv, "_id = ?", new String[]{String.valueOf(link.getId())});
	}
}
