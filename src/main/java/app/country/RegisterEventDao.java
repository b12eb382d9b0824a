/*
 * Inserts RegisterEvent rows into the re table through one statement compiled in the constructor.
 * The statement has two or three placeholders depending on autoId.
 */
package app.country;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class RegisterEventDao {

	private SQLiteDatabase database;

	private boolean autoId;
	private SQLiteStatement insertStatement;

	public RegisterEventDao(SQLiteDatabase database) {
		this(database, true);
	}

	public RegisterEventDao(SQLiteDatabase database, boolean autoId) {
		this.database = database;
		this.autoId = autoId;
		String sb = "";
		if (autoId) {
			sb = "insert into re(re_msg,re_dti) values (?,?)";
		} else {
			sb = "insert into re(_id,re_msg,re_dti) values (?,?,?)";
		}
		insertStatement = database.compileStatement(sb);
	}

	public long insert(RegisterEvent rec) {
		// Clearing bindings keeps values from the previous insert out of the reused statement; the
		// result is the new row id.
		insertStatement.clearBindings();
		int index = 1;
		// without autoId the statement also takes the _id column first
		if(!autoId) {
			GameDatabase.bindValue(insertStatement, index++, rec.getId());
		}
		GameDatabase.bindValue(insertStatement, index++, rec.getMessage());
		GameDatabase.bindValue(insertStatement, index++, rec.getDateTime());
		return insertStatement.executeInsert();
	}

}
