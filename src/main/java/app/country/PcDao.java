/*
 * Reads and rewrites rows of the pc table, each linking an mc row to a pr row and keeping a second
 * mc id in pc_save_mc_id. Most operations are picked by a short string code in the first one or
 * two array slots, and the later slots supply the bound arguments, so callers must pass as many
 * slots as the chosen code reads. queryRecords builds a select joined to pr, mc and co, while
 * deleteRecords and applyChange build statements run through execSQL. insertRecord reuses one
 * statement compiled in the constructor. The unique index on mc_id and pr_id makes any insert or
 * update that repeats a pair fail.
 */
package app.country;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class PcDao {

	private SQLiteDatabase database;

	/**
	 * Fixed at construction; true lets SQLite assign _id, false makes insertRecord bind the
	 * record's own id.
	 */
	private boolean autoId;
	/**
	 * Compiled once and reused by every insertRecord call; its placeholders are in the same order
	 * as the binds there.
	 */
	private SQLiteStatement insertStatement;

	public PcDao(SQLiteDatabase database) {
		this(database, true);
	}

	public PcDao(SQLiteDatabase database, boolean autoId) {
		this.database = database;
		this.autoId = autoId;
		String sb = "";
		if (autoId) {
			sb = "insert into pc(mc_id,pr_id,pc_save_mc_id) values (?,?,?)";
		} else {
			sb = "insert into pc(_id,mc_id,pr_id,pc_save_mc_id) values (?,?,?,?)";
		}
		insertStatement = database.compileStatement(sb);
	}

	// select[0] picks the ordering, select[1] the filter; the filter arguments follow from select[2]
	private List queryRecords(String[] select) {

		List list = new ArrayList();

		// Two-argument filters use numParam and one-argument filters use numParam-1, so select
		// must reach index 3 only for filter codes 04, 05, 06 and 08.
		int numParam = 2;
		String[] params = null;
		// The inner joins drop any pc row whose pr, mc or the mc's co is missing; the where clause
		// is always true, so each filter can start with and.
		String sb0 = "select "
		+"pc._id, "
		+"pc.mc_id, "
		+"pc.pr_id, "
		+"pc.pc_save_mc_id, "
		+"pr.pr_code, "
		+"co.co_code "
		+"from pc as pc "
		+"join pr as pr on pr._id = pc.pr_id "
		+"join mc as mc on mc._id = pc.mc_id "
		+"join co as co on co._id = mc.co_id "
		+"where pc._id is not null";

		// Example: {"01","02","7"} yields rows with pc.mc_id = 7, ordered by pc.mc_id ascending.
		if(select[1].equals("01")){
			params = new String[numParam-1];
			params[0] = select[2];
			sb0 = sb0+" and pc."+"_id"+" = ?";
		}

		if(select[1].equals("02")){
			params = new String[numParam-1];
			params[0] = select[2];
			sb0 = sb0+" and pc.mc_id = ?";
		}

		if(select[1].equals("03")){
			params = new String[numParam-1];
			params[0] = select[2];
			sb0 = sb0+" and pc.pr_id = ?";
		}

		if(select[1].equals("04")){
			params = new String[numParam];
			params[0] = select[2];
			params[1] = select[3];
			sb0 = sb0+" and pc.mc_id = ?";
			sb0 = sb0+" and pc.pr_id = ?";
		}

		// select[2] binds the pr id and select[3] an ma id, matching the placeholder order.
		if(select[1].equals("05")){
			params = new String[numParam];
			params[0] = select[2];
			params[1] = select[3];
			sb0 = sb0+" and pc.pr_id = ?";
			sb0 = sb0+" and pc.mc_id in";
			sb0 = sb0+" (select mc._id";
			sb0 = sb0+" from mc where mc.ma_id = ?)";
		}

		// Here select[2] is a pr_code string, not an id.
		if(select[1].equals("06")){
			params = new String[numParam];
			params[0] = select[2];
			params[1] = select[3];
			sb0 = sb0+" and pc.pr_id in ";
			sb0 = sb0+" (select pr._id";
			sb0 = sb0+" from pr where pr.pr_code = ?)";
			sb0 = sb0+" and pc.mc_id in";
			sb0 = sb0+" (select mc._id";
			sb0 = sb0+" from mc where mc.ma_id = ?)";
		}

		if(select[1].equals("07")){
			params = new String[numParam-1];
			params[0] = select[2];
			sb0 = sb0+" and pc.mc_id in";
			sb0 = sb0+" (select mc._id";
			sb0 = sb0+" from mc where mc.ma_id = ?)";
		}

		// select[2] is the ma id and select[3] the co id of the mc rows.
		if(select[1].equals("08")){
			params = new String[numParam];
			params[0] = select[2];
			params[1] = select[3];
			sb0 = sb0+" and pc.mc_id in";
			sb0 = sb0+" (select mc._id";
			sb0 = sb0+" from mc where mc.ma_id = ?";
			sb0 = sb0+" and mc.co_id = ?)";
		}

		// An unmatched ordering code adds no order by. An unmatched filter code leaves params
		// null, so the query runs unfiltered with no bound arguments.
		if(select[0].equals("00"))
		{
			sb0 = sb0+" order by pc._id ASC";
		}

		if(select[0].equals("01"))
		{
			sb0 = sb0+" order by pc.mc_id ASC";
		}


		if(select[0].equals("02"))
		{
			sb0 = sb0+" order by pc.mc_id DESC";
		}


		if(select[0].equals("03"))
		{
			sb0 = sb0+" order by pc.pr_id ASC";
		}


		if(select[0].equals("04"))
		{
			sb0 = sb0+" order by pc.pr_id DESC";
		}


		if(select[0].equals("05"))
		{
			sb0 = sb0+" order by pr.pr_name ASC";
		}

		Cursor cursor = database.rawQuery(sb0, params);
		if (cursor.moveToFirst()) {
			do {
				PcRecord rec = new PcRecord();
				// Column indexes follow the order of the select list, so adding a column means
				// shifting these reads.
				rec.setId(cursor.getLong(0));
				rec.setMcId(cursor.getLong(1));
				rec.setPrId(cursor.getLong(2));
				rec.setSavedMcId(cursor.getLong(3));
				rec.setPrCode(cursor.getString(4));
				rec.setCoCode(cursor.getString(5));
				list.add(rec);
			} while (cursor.moveToNext());
		}

		if (!cursor.isClosed()) cursor.close();

		return list;
	}

	// t[0] picks the delete statement, t[1] is its argument
	public void deleteRecords(String[] t) {

		int numParam = 1;
		String[] params = null;
		// t[0] must match a code below; any other leaves the statement ending in where, which
		// execSQL rejects with an SQLException.
		String sb1 = "delete from pc where ";

		if(t[0].equals("01"))
		{
			numParam = 2-1;
			params = new String[numParam];
			params[0] = t[1];
			sb1 = sb1+" mc_id in (select mc._id from mc as mc where mc.ma_id = ?)";
		}

		// Deletes rows whose current or saved mc belongs to co t[1]; the same argument fills both
		// placeholders.
		if(t[0].equals("02"))
		{
			numParam = 4-2;
			params = new String[numParam];
			params[0] = t[1];
			params[1] = t[1];
			sb1 = sb1+"mc_id in (";
			sb1 = sb1+" select _id from";
			sb1 = sb1+" mc where ";
			sb1 = sb1+" co_id in (";
			sb1 = sb1+" select _id from";
			sb1 = sb1+" co where _id = ?))";
			sb1 = sb1+" or pc_save_mc_id in (";
			sb1 = sb1+" select _id from";
			sb1 = sb1+" mc where ";
			sb1 = sb1+" co_id in (";
			sb1 = sb1+" select _id from";
			sb1 = sb1+" co where _id = ?))";
		}

		if(t[0].equals("03"))
		{
			numParam = 2-1;
			params = new String[numParam];
			params[0] = t[1];
			sb1 = sb1+"pr_id = ?";
		}

		// Takes no argument. It removes rows whose mc belongs to an ma with ma_status 1 that no co
		// row names through a positive co.ma_id. params stays null, so the plain execSQL runs.
		if(t[0].equals("04"))
		{
			sb1 = sb1+" mc_id in (select _id from mc as mc where mc.ma_id in ";
			sb1 = sb1+"(select ma._id from ma as ma where ma.ma_status = 1 and ma._id not in ";
			sb1 = sb1+"(select co.ma_id from co where co.ma_id > 0)))";
		}

		// Like 02, but matches only the current mc_id, so rows linked to the co only through
		// pc_save_mc_id stay.
		if(t[0].equals("05"))
		{
			numParam = 2-1;
			params = new String[numParam];
			params[0] = t[1];
			sb1 = sb1+"mc_id in (";
			sb1 = sb1+" select _id from";
			sb1 = sb1+" mc where ";
			sb1 = sb1+" co_id in (";
			sb1 = sb1+" select _id from";
			sb1 = sb1+" co where _id = ?))";
		}

		if(params != null) {
			database.execSQL(sb1, params);
		} else {
			database.execSQL(sb1);
		}

	}

	// t[0] picks the insert or update statement, t[1..] are its arguments
	public void applyChange(String[] t) {

		int numParam = 1;
		String[] params = null;
		// sb1 stays empty for an unknown code, and the check before execSQL then runs nothing.
		String sb1 = "";

		// For ma t[1], inserts one row per mc and pr that share a co_id, with the saved mc equal
		// to the current one.
		if(t[0].equals("01"))
		{
			numParam = 2-1;
			params = new String[numParam];
			params[0] = t[1];
			sb1 = sb1+"insert into "+"pc"+" (";
			sb1 = sb1+"mc_id, ";
			sb1 = sb1+"pr_id, ";
			sb1 = sb1+"pc_save_mc_id) ";
			sb1 = sb1+"select ";
			sb1 = sb1+"mc._id, ";
			sb1 = sb1+"pr._id, ";
			sb1 = sb1+"mc._id ";
			sb1 = sb1+"from mc as mc ";
			sb1 = sb1+"join pr as pr ";
			sb1 = sb1+"on pr.co_id = ";
			sb1 = sb1+"mc.co_id ";
			sb1 = sb1+"where mc.ma_id = ?";
		}

		// Moves every pr_mode 3 row of ma t[1] to mc t[2] and overwrites pc_save_mc_id with t[2]
		// as well, so the earlier saved mc is lost.
		if(t[0].equals("02"))
		{
			numParam = 3;
			params = new String[numParam];
			params[0] = t[2];
			params[1] = t[2];
			params[2] = t[1];
			sb1 = sb1+"update pc ";
			sb1 = sb1+"set mc_id = ?,";
			sb1 = sb1+" pc_save_mc_id = ? ";
			sb1 = sb1+"where mc_id in ";
			sb1 = sb1+"(select _id ";
			sb1 = sb1+"from mc as mc ";
			sb1 = sb1+"where mc.ma_id = ?)";
			sb1 = sb1+"and pr_id in ";
			sb1 = sb1+"(select _id ";
			sb1 = sb1+"from pr as pr ";
			sb1 = sb1+"where pr_mode = 3)";
		}

		// For each pr_mode 3 pr with no row in ma t[1], inserts a row pointing both mc columns at
		// t[2].
		if(t[0].equals("03"))
		{
			numParam = 3;
			params = new String[numParam];
			params[0] = t[2];
			params[1] = t[2];
			params[2] = t[1];
			sb1 = sb1+"insert into pc (";
			sb1 = sb1+"mc_id, ";
			sb1 = sb1+"pr_id, ";
			sb1 = sb1+"pc_save_mc_id) ";
			sb1 = sb1+"select ";
			sb1 = sb1+"?, ";
			sb1 = sb1+"pr._id, ";
			sb1 = sb1+"? ";
			sb1 = sb1+"from pr as pr ";
			sb1 = sb1+"where pr.pr_mode = 3 and ";
			sb1 = sb1+"pr._id not in ";
			sb1 = sb1+"(select pr_id from pc as pc ";
			sb1 = sb1+"where pc.mc_id in ";
			sb1 = sb1+"(select _id from mc as mc ";
			sb1 = sb1+"where mc.ma_id = ? ))";
		}

		// Resets mc_id to pc_save_mc_id for pr_mode 3 rows in ma t[1].
		if(t[0].equals("04"))
		{
			numParam = 2-1;
			params = new String[numParam];
			params[0] = t[1];
			sb1 = sb1+"update pc ";
			sb1 = sb1+"set mc_id = ";
			sb1 = sb1+"pc_save_mc_id ";
			sb1 = sb1+"where mc_id in ";
			sb1 = sb1+"(select _id ";
			sb1 = sb1+"from mc as mc ";
			sb1 = sb1+"where mc.ma_id = ?) ";
			sb1 = sb1+"and pr_id in ";
			sb1 = sb1+"(select _id ";
			sb1 = sb1+"from pr as pr ";
			sb1 = sb1+"where pr_mode = 3)";
		}

		// Copies every row of pr t[2] to pr t[1] with the same mc ids. params[0] is the new pr
		// because its placeholder comes first in the select list.
		if(t[0].equals("05"))
		{
			numParam =3-1;
			params = new String[numParam];
			params[0] = t[1];
			params[1] = t[2];
			sb1 = sb1+"insert into pc (";
			sb1 = sb1+"mc_id, ";
			sb1 = sb1+"pr_id, ";
			sb1 = sb1+"pc_save_mc_id) ";
			sb1 = sb1+"select ";
			sb1 = sb1+"pc.mc_id, ";
			sb1 = sb1+"? , ";
			sb1 = sb1+"pc.pc_save_mc_id ";
			sb1 = sb1+"from pc as pc ";
			sb1 = sb1+"where pc.pr_id = ?";
		}

		// For rows of pr t[2], finds the mc in the same ma as the current mc but with co t[1].
		// When none exists the subquery gives NULL, which the NOT NULL mc_id column rejects.
		if(t[0].equals("06"))
		{
			numParam = 3;
			params = new String[numParam];
			params[0] = t[1];
			params[1] = t[1];
			params[2] = t[2];
			sb1 = sb1+"update pc set mc_id = ";
			sb1 = sb1+"(select mc._id from mc as mc where ";
			sb1 = sb1+" mc.ma_id = (select mc2.ma_id from mc as mc2 where mc2._id = pc.mc_id limit 1)";
			sb1 = sb1+" and mc.co_id = ?),";
			sb1 = sb1+" pc_save_mc_id = ";
			sb1 = sb1+"(select mc._id from mc as mc where ";
			sb1 = sb1+" mc.ma_id = (select mc2.ma_id from mc as mc2 where mc2._id = pc.mc_id limit 1)";
			sb1 = sb1+" and mc.co_id = ?)";
			sb1 = sb1+" where pc.pr_id = ?";
		}

		// For each pr_mode 3 pr missing from ma t[1], inserts a row at the mc of ma t[1] that has
		// the pr's co; t[1] fills all three placeholders.
		if(t[0].equals("07"))
		{
			numParam = 3;
			params = new String[numParam];
			params[0] = t[1];
			params[1] = t[1];
			params[2] = t[1];
			sb1 = sb1+"insert into pc (mc_id, pr_id, pc_save_mc_id)";
			sb1 = sb1+" select (select mc._id from mc as mc where mc.co_id = pr.co_id and mc.ma_id = ?), pr._id,";
			sb1 = sb1+" (select mc._id from mc as mc where mc.co_id = pr.co_id and mc.ma_id = ?)";
			sb1 = sb1+" from pr as pr where pr.pr_mode = 3 and pr._id not in";
			sb1 = sb1+" (select pc.pr_id from pc as pc where pc.mc_id in";
			sb1 = sb1+" (select mc._id from mc as mc where mc.ma_id = ?))";
		}

		// Same as 07, but uses the mc of ma t[1] whose co has co_code 'L_LX', taking the first if
		// several match.
		if(t[0].equals("08"))
		{
			numParam = 3;
			params = new String[numParam];
			params[0] = t[1];
			params[1] = t[1];
			params[2] = t[1];
			sb1 = sb1+"insert into pc (mc_id, pr_id, pc_save_mc_id)";
			sb1 = sb1+" select ";
			sb1 = sb1+" (select mc._id from mc as mc where mc.co_id = (select co._id from co as co where co.co_code = 'L_LX') and mc.ma_id = ? limit 1),";
			sb1 = sb1+" pr._id,";
			sb1 = sb1+" (select mc._id from mc as mc where mc.co_id = (select co._id from co as co where co.co_code = 'L_LX') and mc.ma_id = ? limit 1)";
			sb1 = sb1+" from pr as pr where pr.pr_mode = 3 and pr._id not in";
			sb1 = sb1+" (select pc.pr_id from pc as pc where pc.mc_id in";
			sb1 = sb1+" (select mc._id from mc as mc where mc.ma_id = ?))";
		}

		// Copies each row of ma t[1] into ma t[2], mapping its mc to the mc in t[2] with the same
		// co. Each mc subquery binds t[1] then t[2], and the outer filter binds t[1].
		if(t[0].equals("09"))
		{
			numParam = 5;
			params = new String[numParam];
			params[0] = t[1];
			params[1] = t[2];
			params[2] = t[1];
			params[3] = t[2];
			params[4] = t[1];
			sb1 = sb1+"insert into pc (mc_id, pr_id, pc_save_mc_id)";
			sb1 = sb1+" select (select mc1._id from mc as mc1 where mc1.co_id = (select mc2.co_id from mc as mc2 where mc2.ma_id = ? and mc2._id = pc.mc_id) and mc1.ma_id = ?), pc.pr_id,";
			sb1 = sb1+" (select mc1._id from mc as mc1 where mc1.co_id = (select mc2.co_id from mc as mc2 where mc2.ma_id = ? and mc2._id = pc.mc_id) and mc1.ma_id = ?)";
			sb1 = sb1+" from pc as pc where pc.mc_id in";
			sb1 = sb1+" (select mc._id from mc as mc where mc.ma_id = ?)";
		}

		// Restores mc_id from pc_save_mc_id for rows whose current mc has co t[1].
		if(t[0].equals("10"))
		{
			numParam = 2-1;
			params = new String[numParam];
			params[0] = t[1];
			sb1 = sb1+"update pc set mc_id = pc_save_mc_id where mc_id in ";
			sb1 = sb1+"(select _id from mc as mc where mc.co_id = ? )";
		}

		// Moves rows from mc t[1] to mc t[2]; pc_save_mc_id is untouched.
		if(t[0].equals("11"))
		{
			numParam =3-1;
			params = new String[numParam];
			params[0] = t[2];
			params[1] = t[1];
			sb1 = sb1+"update pc set mc_id = ?";
			sb1 = sb1+" where mc_id = ?";
		}

		// Moves rows of ma t[3] whose pr belongs to co t[1] onto mc t[2], skipping rows already
		// there; params follow the four placeholders from left to right.
		if(t[0].equals("12"))
		{
			numParam = 4;
			params = new String[numParam];
			params[0] = t[2];
			params[1] = t[2];
			params[2] = t[1];
			params[3] = t[3];
			sb1 = sb1+"update pc set mc_id = ?";
			sb1 = sb1+" where mc_id != ? and pr_id in (select _id from pr where co_id = ?)";
			sb1 = sb1+" and mc_id in (select _id from mc where ma_id = ?)";
		}

		// Example: {"13","5","2","3","9"} moves rows in ma 2 onto mc 5 when their pr also has a
		// row at mc 9 inside ma 3.
		if(t[0].equals("13"))
		{
			numParam = 5;
			params = new String[numParam];
			params[0] = t[1];
			params[1] = t[1];
			params[2] = t[2];
			params[3] = t[3];
			params[4] = t[4];
			sb1 = sb1+"update pc set mc_id = ?";
			sb1 = sb1+" where mc_id != ?";
			sb1 = sb1+" and mc_id in (select _id from mc where ma_id = ?)";
			sb1 = sb1+" and pr_id in (select pcd.pr_id from pc as pcd where pcd.mc_id in (select mcd._id from mc as mcd where mcd.ma_id = ?) and pcd.mc_id = ?)";
		}


		if(!sb1.equals("")) {
			if(params != null) {
				database.execSQL(sb1, params);
			} else {
				database.execSQL(sb1);
			}
		}

	}

	/**
	 * Public entry for queryRecords, taking the same code layout.
	 */
	public List getRecords(String[] t) {
		return queryRecords(t);
	}

	public List getCountryCounts(String[] t){

		List list = new ArrayList();

		String sql = "";
		String[] params = null;

		CountryCount rec;

		// Only code 1021 builds a query. It counts pc rows per co with co_mode 3 or 4 among the mc
		// of ma t[1], largest count first; a co with no pc row drops out through the inner joins.
		if(t[0].equals("1021"))
		{
			int numParam = 1;
			params = new String[numParam];
			params[0] = t[1];
			sql = " SELECT co._id, co.co_code, co.co_custom_code, co.co_res_name, count(1) FROM mc";
			sql += " join co on co._id = mc.co_id";
			sql += " join pc on pc.mc_id = mc._id";
			sql += " where mc.ma_id = ? and co.co_mode in (3,4)";
			sql += " group by co._id, co.co_res_name, co.co_code";
			sql += " order by count(1) desc";
		}

		Cursor cursor = database.rawQuery(sql, params);
		if (cursor.moveToFirst()) {
			do {
				rec = new CountryCount();
				rec.setCountryId(cursor.getLong(0));
				rec.setCode(cursor.getString(1));
				rec.setCustomCode(cursor.getString(2));
				rec.setResName(cursor.getString(3));
				rec.setCount(cursor.getInt(4));
				list.add(rec);
			} while (cursor.moveToNext());
		}

		if (!cursor.isClosed()) cursor.close();

		return list;

	}

	/**
	 * Bindings are cleared first so nothing from the previous call carries over. Indexes start at
	 * 1 because SQLite binds are 1-based, and the result is the row id from executeInsert.
	 */
	public long insertRecord(PcRecord rec) {
		insertStatement.clearBindings();
		int index = 1;
		// without autoId the statement also takes the _id column first
		if(!autoId) {
			GameDatabase.bindValue(insertStatement, index++, rec.getId());
		}
		GameDatabase.bindValue(insertStatement, index++, rec.getMcId());
		GameDatabase.bindValue(insertStatement, index++, rec.getPrId());
		GameDatabase.bindValue(insertStatement, index++, rec.getSavedMcId());
		return insertStatement.executeInsert();
	}

	public void updateRecord(PcRecord rec) {
		ContentValues values = new ContentValues();
		values.put("mc_id", rec.getMcId());
		values.put("pr_id", rec.getPrId());
		values.put("pc_save_mc_id", rec.getSavedMcId());
		// Writes only the three id columns, matched by _id; prCode and coCode are not stored,
		// since queryRecords reads them from pr and co.
		database.update("pc", values, "_id = ?", new String[] { String.valueOf(rec.getId()) });
	}
}
