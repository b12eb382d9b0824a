/*
 * Declares the data contract the game uses: initialize and update take the splash loader's
 * ProgressReporter, while matches, countries, provinces, links, pc records and lc steps get lookup
 * calls and save or delete calls. Bulk work goes through String[] criteria rather than entity
 * objects, so a caller must build the code-first array the matching DAO reads.
 */
package app.country;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import eu.valriza.game.southamericamap.SplashActivity;

import java.util.List;

/**
 * The game's data operations over one database connection; GameDatabase implements them. The
 * String[] arguments are the code-driven criteria of the DAO each operation hands on to.
 */
public interface GameCore {

	SQLiteDatabase getDatabase();

	void initialize(SplashActivity.LoadDataTask.ProgressReporter aReporter);

	void update(SplashActivity.LoadDataTask.ProgressReporter aReporter);

	/**
	 * The find methods return raw Lists, so the compiler checks no element type and callers cast
	 * each element to the entity they expect.
	 */
	List findMatches(String[] iParams);

	MatchEntity getMatch(long iId);

	MatchEntity getMatchByName(String iName);

	long saveMatch(MatchEntity iEntity);

	void deleteMatch(MatchEntity iEntity);

	void deleteMatches(String[] iParams);

	List findCountries(String[] iParams);

	Country getCountryByCode(String iCode);

	Country getCountryById(long iId);

	long saveCountry(Country iEntity);

	void deleteCountry(Country iCountry);

	Bitmap getCountryFlag(long iId, int iWidth, int iHeight, boolean iFixed);

	List findProvinces(String[] iParams);

	Region getProvince(String iCode);

	long saveProvince(Region iEntity);

	List findLinks(String[] iParams);

	long saveLink(LinkEntity iEntity);

	void deleteLink(LinkEntity iEntity);

	void insertLinks(String[] iParams);

	void deleteLinks(String[] iParams);

	List findPcRecords(String[] iParams);

	long savePcRecord(PcRecord iEntity);

	void applyPcChange(String[] iParams);

	void deletePcRecords(String[] iParams);

	List findCountryCounts(String[] iParams);

	ConfigEntry getVersion(String iKey);

	List findLocalizations(String[] iParams);

	Localization getLocalization(String[] iParams);

	void insertLocalizations(String[] iParams);

	void deleteLocalizations(String[] iParams);
}
