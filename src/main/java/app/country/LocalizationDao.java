package app.country;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the lc table (LocalizationSchema), a match's round history. Like PcDao, each operation is
 * chosen by a code in a String array: t[0] the code, t[1..] its arguments ("ma" match id, "mc"
 * link id, "pr" province id, "co" country id).
 */
public class LocalizationDao {

	private SQLiteDatabase database;

	public LocalizationDao(SQLiteDatabase database) {
		this.database = database;
	}

	// select[0] picks the ordering, select[1] the filter; the filter arguments follow from select[2]
	private List queryRecords(String[] select) {

		List list = new ArrayList();

		String[] params = null;
		// Inner joins: a row whose province, either link, or either link's country is missing is
		// not returned.
		String sb0 = "select "
		+"lc._id, "
		+"lc.ma_id, "
		+"lc.lc_round, "
		+"lc.pr_id, "
		+"lc.lc_from_mc_id, "
		+"lc.lc_to_mc_id, "
		+"pr.pr_code, "
		+"cf.co_code, "
		+"ct.co_code "
		+"from lc as lc "
		+"join pr as pr on pr._id = lc.pr_id "
		+"join mc as mf on mf._id = lc.lc_from_mc_id "
		+"join co as cf on cf._id = mf.co_id "
		+"join mc as mt on mt._id = lc.lc_to_mc_id "
		+"join co as ct on ct._id = mt.co_id "
		+"where lc._id is not null";

		// At most one filter applies, and any other select[1] returns every row. select needs two
		// entries plus the filter's arguments.
		if(select[1].equals("01")){
			params = new String[] { select[2] };
			sb0 = sb0+" and lc._id = ?";
		}

		if(select[1].equals("02")){
			params = new String[] { select[2] };
			sb0 = sb0+" and lc.ma_id = ?";
		}

		// the steps of one round of a match
		if(select[1].equals("03")){
			params = new String[] { select[2], select[3] };
			sb0 = sb0+" and lc.ma_id = ? and lc.lc_round = ?";
		}

		// Without order code 00 or 01, rows come in whatever order SQLite yields.
		if(select[0].equals("00"))
		{
			sb0 = sb0+" order by lc._id ASC";
		}

		if(select[0].equals("01"))
		{
			sb0 = sb0+" order by lc._id DESC";
		}

		// params stays null when no filter applies, which matches a query with no placeholders.
		Cursor cursor = database.rawQuery(sb0, params);
		if (cursor.moveToFirst()) {
			do {
				Localization rec = new Localization();
				rec.setId(cursor.getLong(0));
				rec.setMaId(cursor.getLong(1));
				rec.setRound(cursor.getInt(2));
				rec.setPrId(cursor.getLong(3));
				rec.setFromMcId(cursor.getLong(4));
				rec.setToMcId(cursor.getLong(5));
				rec.setPrCode(cursor.getString(6));
				rec.setFromCode(cursor.getString(7));
				rec.setToCode(cursor.getString(8));
				list.add(rec);
			} while (cursor.moveToNext());
		}

		if (!cursor.isClosed()) cursor.close();

		return list;
	}

	public List find(String[] t) {
		return queryRecords(t);
	}

	/**
	 * Null unless exactly one row matches.
	 */
	public Localization get(String[] t) {
		List list = queryRecords(t);
		// No match and several matches both give null, so callers cannot tell the two apart.
		if (list.size() == 1) {
			return (Localization)list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Records steps, each before the pc change it stands for is made: 01 (ma, round, pr, from mc,
	 * to mc) one province; 02 (ma, round, from mc, to mc) every province the link holds (PcDao
	 * "11"); 03 (ma, round, co, to mc) the country's provinces the link doesn't hold yet (PcDao
	 * "12"); 04 (ma, round, to mc, source mc) the provinces the source link holds in its own
	 * match (PcDao "13").
	 */
	public void insert(String[] t) {

		String[] params = null;
		String sb1 = "";

		if(t[0].equals("01"))
		{
			params = new String[] { t[1], t[2], t[3], t[4], t[5] };
			sb1 = "insert into lc (ma_id, lc_round, pr_id, lc_from_mc_id, lc_to_mc_id) values (?,?,?,?,?)";
		}

		if(t[0].equals("02"))
		{
			// t[4] is used twice: as the new holder, and to skip the case where the source already
			// is the target. E.g. [02, ma 5, round 2, 7, 9] records every province of link 7 as a
			// step 7 -> 9; with t[3] equal to t[4] nothing is inserted.
			params = new String[] { t[1], t[2], t[4], t[3], t[4] };
			sb1 = "insert into lc (ma_id, lc_round, pr_id, lc_from_mc_id, lc_to_mc_id)";
			sb1 = sb1+" select ?, ?, pc.pr_id, pc.mc_id, ? from pc as pc";
			sb1 = sb1+" where pc.mc_id = ? and pc.mc_id != ?";
		}

		if(t[0].equals("03"))
		{
			// Placeholder order: ma, round, to mc for the select, then ma, to mc, co for the
			// filters. The rows are the country's provinces held by other links of the match.
			params = new String[] { t[1], t[2], t[4], t[1], t[4], t[3] };
			sb1 = "insert into lc (ma_id, lc_round, pr_id, lc_from_mc_id, lc_to_mc_id)";
			sb1 = sb1+" select ?, ?, pc.pr_id, pc.mc_id, ? from pc as pc";
			sb1 = sb1+" where pc.mc_id in (select _id from mc where ma_id = ?) and pc.mc_id != ?";
			sb1 = sb1+" and pc.pr_id in (select _id from pr where co_id = ?)";
		}

		if(t[0].equals("04"))
		{
			// The source link t[4] only supplies a set of provinces. The recorded rows come from
			// this match's links other than the target.
			params = new String[] { t[1], t[2], t[3], t[1], t[3], t[4] };
			sb1 = "insert into lc (ma_id, lc_round, pr_id, lc_from_mc_id, lc_to_mc_id)";
			sb1 = sb1+" select ?, ?, pc.pr_id, pc.mc_id, ? from pc as pc";
			sb1 = sb1+" where pc.mc_id in (select _id from mc where ma_id = ?) and pc.mc_id != ?";
			sb1 = sb1+" and pc.pr_id in (select pcs.pr_id from pc as pcs where pcs.mc_id = ?)";
		}

		// An unknown code leaves sb1 empty, and nothing runs.
		if(!sb1.equals("")) {
			database.execSQL(sb1, params);
		}
	}

	/**
	 * 01 ma: the match's rows; 02 (ma, round): the rows of that round and later ones; 03 (ma,
	 * round): the rows of the rounds before that one; 04 pr: the
	 * province's rows; 05 co: rows through a link of the country; 06 ma: rows from a link of the
	 * match; 07 ma: rows to a link of the match. 05-07 clear the rows that would block deleting
	 * those links.
	 */
	public void delete(String[] t) {

		String[] params = null;
		String sb1 = "";

		if(t[0].equals("01"))
		{
			params = new String[] { t[1] };
			sb1 = "delete from lc where ma_id = ?";
		}

		if(t[0].equals("02"))
		{
			params = new String[] { t[1], t[2] };
			// Round t[2] is included here (>=), unlike 03's strict <, so 02 and 03 together cover
			// every round exactly once.
			sb1 = "delete from lc where ma_id = ? and lc_round >= ?";
		}

		if(t[0].equals("03"))
		{
			params = new String[] { t[1], t[2] };
			sb1 = "delete from lc where ma_id = ? and lc_round < ?";
		}

		if(t[0].equals("04"))
		{
			params = new String[] { t[1] };
			sb1 = "delete from lc where pr_id = ?";
		}

		if(t[0].equals("05"))
		{
			params = new String[] { t[1], t[1] };
			// Both placeholders take the same country id, so rows through such a link in either
			// direction go.
			sb1 = "delete from lc where lc_from_mc_id in (select _id from mc where co_id = ?)";
			sb1 = sb1+" or lc_to_mc_id in (select _id from mc where co_id = ?)";
		}

		if(t[0].equals("06"))
		{
			params = new String[] { t[1] };
			sb1 = "delete from lc where lc_from_mc_id in (select _id from mc where ma_id = ?)";
		}

		if(t[0].equals("07"))
		{
			params = new String[] { t[1] };
			sb1 = "delete from lc where lc_to_mc_id in (select _id from mc where ma_id = ?)";
		}

		if(!sb1.equals("")) {
			database.execSQL(sb1, params);
		}
	}

	/**
	 * 01 (ma, round): rolls the match back to the start of that round; each province changed in
	 * it or later goes back to the link that held it before its first such step (the rows stay;
	 * delete "02" clears them). 04 pr: the province's rows go before the province itself is
	 * removed.
	 */
	public void applyChange(String[] t) {

		if(t[0].equals("01"))
		{
			// Placeholder order: ma and round for the step lookup, ma for the link filter, then ma
			// and round again.
			String[] params = new String[] { t[1], t[2], t[1], t[1], t[2] };
			String sb1 = "update pc set mc_id = ";
			// The earliest step at or after the round gives the holder from before the round
			// began. E.g. a province moved 3->5 in round 4 and 5->8 in round 6; rolling back to
			// round 4 returns it to 3.
			sb1 = sb1+"(select lc.lc_from_mc_id from lc as lc where lc.ma_id = ? and lc.lc_round >= ?";
			sb1 = sb1+" and lc.pr_id = pc.pr_id order by lc._id ASC limit 1)";
			// Only this match's pc rows change, and only for provinces that have such a step, so
			// the subquery always finds a link for them.
			sb1 = sb1+" where pc.mc_id in (select _id from mc where ma_id = ?)";
			sb1 = sb1+" and pc.pr_id in (select lc.pr_id from lc as lc where lc.ma_id = ? and lc.lc_round >= ?)";
			database.execSQL(sb1, params);
		}

		if(t[0].equals("04"))
		{
			// t is passed on unchanged, so t[1] is the province id for delete 04.
			delete(t);
		}
	}
}
