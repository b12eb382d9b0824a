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

	List findEvents(String[] iParams);

	MatchEntity getMatch(long iId);

	MatchEntity getEventByName(String iCaption);

	long saveMatch(MatchEntity iEntity);

	void deleteEvent(MatchEntity iEntity);

	void deleteEvents(String[] iParams);

	List findTerritories(String[] iParams);

	Country getTerritoryByName(String iCaption);

	Country getTerritoryById(long iId);

	long saveCountry(Country iEntity);

	void updateTerritory(Country iTerritory);

	Bitmap getTerritoryBitmap(long iId, int iWidth, int iHeight, boolean iFixed);

	List findItems(String[] iParams);

	Region getItem(String iCaption);

	long saveItem(Region iEntity);

	List findStages(String[] iParams);

	long saveStage(LinkEntity iEntity);

	void updateStage(LinkEntity iEntity);

	void purgeStages(String[] iParams);

	void deleteStages(String[] iParams);

	List findLinks(String[] iParams);

	long saveLink(PcRecord iEntity);

	void insertLinks(String[] iParams);

	void deleteLinks(String[] iParams);

	List findLinksWith(String[] iParams);

	ConfigEntry getVersion(String iCaption);

	List findLocalizations(String[] iParams);

	Localization getLocalization(String[] iParams);

	void insertLocalizations(String[] iParams);

	void deleteLocalizations(String[] iParams);
}
