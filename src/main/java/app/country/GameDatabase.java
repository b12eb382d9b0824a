package app.country;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteProgram;
import android.graphics.Bitmap;
import android.os.Handler;

import app.util.AppUtils;
import app.util.DateFormats;

import eu.valriza.game.southamericamap.ArrayIds;
import eu.valriza.game.southamericamap.MapDataManager;
import eu.valriza.game.southamericamap.SplashActivity;
import eu.valriza.game.southamericamap.StyleIds;

import java.util.List;

/**
 * Facade over one SQLite connection that hands each table's calls to its own DAO and fills or
 * refreshes the tables from the bundled typed-array resources.
 */
public class GameDatabase implements GameCore {
	private Context context;
	private SQLiteOpenHelper helper;
	private SQLiteDatabase database;
	private CountryDao countryDao;
	private ProvinceDao provinceDao;
	private MatchDao matchDao;
	private LinkDao linkDao;
	private PcDao pcDao;
	private RegisterEventDao registerEventDao;
	private VersionDao versionDao;
	private LocalizationDao localizationDao;
	private MapDataManager.LoadListener listener;

	/**
	 * Any failure while opening is swallowed, leaving the DAO fields null, so a later call would
	 * throw NullPointerException instead of the open error.
	 */
	public GameDatabase(Context context, Handler displayHandler, MapDataManager.LoadListener listener) {
		try {
			this.context = context;
			this.listener = listener;
			helper = new MapDatabaseHelper(this.context, displayHandler, this.listener);
			database = helper.getWritableDatabase();
			// Makes LIKE matching ignore ASCII case on this connection for every DAO query built
			// on it.
			database.execSQL("PRAGMA case_sensitive_like=OFF");
			countryDao = new CountryDao(database);
			provinceDao = new ProvinceDao(database);
			matchDao = new MatchDao(database);
			linkDao = new LinkDao(database);
			pcDao = new PcDao(database);
			registerEventDao = new RegisterEventDao(database);
			versionDao = new VersionDao(database);
			localizationDao = new LocalizationDao(database);
		}
		catch (Exception e) { }
	}

	public static void bindValue(SQLiteProgram statement, int index, Object value) {
		bindValueOrNull(statement, index, value, false);
	}

	/**
	 * Binds by runtime type: Double and Float become REAL, other Numbers INTEGER, Boolean 1 or 0,
	 * byte[] BLOB, and anything else its toString() text.
	 */
	public static void bindValueOrNull(SQLiteProgram statement, int index, Object value, boolean bindNullFromMinusOne) {
		if (value == null)
			statement.bindNull(index);
		else if (value instanceof Double)
			statement.bindDouble(index, (Double)value);
		else if (value instanceof Float)
			statement.bindDouble(index, ((Number)value).doubleValue());
		else if (value instanceof Number) {
			// With the flag set a Number must be a Long, since the cast throws ClassCastException
			// for Integer and the like; -1L is stored as NULL.
			if (bindNullFromMinusOne) {
				long aVal = ((Long)value).longValue();
				if (aVal == -1)
					statement.bindNull(index);
				else
					statement.bindLong(index, ((Number)value).longValue());
			}
			else
				statement.bindLong(index, ((Number)value).longValue());
		}
		else if (value instanceof Boolean) {
			if ((Boolean)value)
				statement.bindLong(index, 1L);
			else
				statement.bindLong(index, 0L);
		}
		else if (value instanceof byte[]){
			statement.bindBlob(index, (byte[]) value);
		}
		else
			statement.bindString(index, value.toString());
	}

	/**
	 * The link rows for the item are deleted before the item itself, so no link is left pointing
	 * at a missing item.
	 */
	private void removeItemAndLink(ProvinceDao iProvinceDao, PcDao iPcDao, String iCode) {
		Region aItem = iProvinceDao.findByCode(iCode);
		if (aItem != null) {
			String[] aLinkParams = new String[] { "03", AppUtils.longToString(aItem.getId()) };
			iPcDao.deleteRecords(aLinkParams);
			iProvinceDao.delete(aItem);
		}
	}

	/**
	 * Runs both resource syncs and then stamps VERSION_DATA_DB with the current data version, so
	 * update() skips the migration on the next start.
	 */
	private void updateVersion(SQLiteDatabase db) {
		syncTerritories(context, db);
		syncItems(context, db);
		long nowTime = DateFormats.currentTimeMillis();
		// Updates the existing row when there is one and inserts it otherwise, so the key never
		// gets a second row.
		ConfigEntry vData = versionDao.findByKey("VERSION_DATA_DB");
		if (vData != null) {
			vData.setValue(AppUtils.intToString(7));
			vData.setDateUpdated(nowTime);
			versionDao.update(vData);
		}
		else {
			vData = new ConfigEntry("VERSION_DATA_DB", nowTime, nowTime, AppUtils.intToString(7));
			versionDao.insert(vData);
		}
	}

	/**
	 * Fills gaps in existing countries from the resources: a flag id is taken only when above 0, a
	 * colour only when the stored one is empty, and neighbours or province only when the resource
	 * value is not empty.
	 */
	private void syncTerritories(Context context, SQLiteDatabase db) {
		try {
			Resources res = context.getResources();
			TypedArray vCountries = res.obtainTypedArray(ArrayIds.COUNTRIES);
			CountryDao countryDao = new CountryDao(db);
			ProvinceDao provinceDao = new ProvinceDao(db);
			// Each entry of the outer array is itself the resource id of a per-country typed
			// array, read by fixed index: 0 code, 2 colour, 5 flag, 7 neighbours, 8 province.
			for (int i = 0; i < vCountries.length(); i++) {
				TypedArray vCountry = res.obtainTypedArray(vCountries.getResourceId(i, 0));
				String vCustomCode = vCountry.getString(0);
				String vCustomColor = vCountry.getString(2);
				int vResFlag = vCountry.getResourceId(5, 0);
				String vNeighbors = vCountry.getString(7);
				String vProvince = vCountry.getString(8);

				boolean aChanged = false;
				// Countries absent from the database are skipped here and never inserted.
				Country vEntity = countryDao.findByCode(vCustomCode);
				if (vEntity != null) {
					if ((vResFlag > 0) && (vEntity.getResFlag() != vResFlag)) {
						vEntity.setResFlag(vResFlag);
						aChanged = true;
					}
					if (!vEntity.getCustomColor().equals(vCustomColor) && vEntity.getCustomColor().equals("")) {
						vEntity.setCustomColor(vCustomColor);
						aChanged = true;
					}
					if (!vNeighbors.equals("") && !vEntity.getNeighbors().equals(vNeighbors)) {
						vEntity.setNeighbors(vNeighbors);
						aChanged = true;
					}
					if (!vProvince.equals("") && !vEntity.getProvinceCentral().equals(vProvince)) {
						vEntity.setProvinceCentral(vProvince);
						aChanged = true;
					}

					// Falls back to the code of the country's first item, its code plus "01",
					// when no province is set.
					if (vEntity.getProvinceCentral().equals("")) {
						Region vItem = provinceDao.findByCode(vCustomCode + "01");
						if (vItem != null) {
							vEntity.setProvinceCentral(vItem.getCode());
							aChanged = true;
						}
					}

					if (aChanged) {
						countryDao.update(vEntity);
					}
				}
				// Every obtained TypedArray is recycled, including when no country row matches.
				vCountry.recycle();
			}
			vCountries.recycle();
		}
		catch (Exception e) { }
	}

	/**
	 * The resource name replaces the stored one only when the stored name still equals the
	 * code, so names edited to anything else are kept.
	 */
	private void syncItems(Context context, SQLiteDatabase db) {
		try {
			Resources res = context.getResources();
			TypedArray vItems = res.obtainTypedArray(ArrayIds.PROVINCES);
			ProvinceDao provinceDao = new ProvinceDao(db);
			for (int i = 0; i < vItems.length(); i++) {
				TypedArray vItem = res.obtainTypedArray(vItems.getResourceId(i, 0));
				String vCustomCode = vItem.getString(0);
				String vName = vItem.getString(2);
				Region vEntity = provinceDao.findByCode(vCustomCode);
				if ((vEntity != null) && vEntity.getName().equals(vEntity.getCode())) {
					vEntity.setName(vName);
					provinceDao.update(vEntity);
				}
				vItem.recycle();
			}
			vItems.recycle();
		}
		catch (Exception e) { }
	}

	/**
	 * Inside one transaction, adds links for every event from the query and then applies change
	 * "07" for type 1 events and "08" for all others.
	 */
	private void rebuildEventLinks(SQLiteDatabase db, MatchDao matchDao, LinkDao linkDao, PcDao pcDao, RegisterEventDao registerEventDao) {
		db.beginTransaction();
		List aList = matchDao.queryList(new String[] { "00", "00" });
		for (int i = 0; i < aList.size(); i++) {
			MatchEntity aEvent = (MatchEntity)aList.get(i);
			linkDao.insertLinks(new String[] { "01", AppUtils.longToString(aEvent.getId()) });
			if (aEvent.getType() == 1) {
				pcDao.applyChange(new String[] { "07", AppUtils.longToString(aEvent.getId()) });
			}
			else {
				pcDao.applyChange(new String[] { "08", AppUtils.longToString(aEvent.getId()) });
			}
		}
		// An exception before this line skips setTransactionSuccessful and endTransaction, leaving
		// the transaction open on this thread.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public void deleteCountry(Country iCountry) {
		countryDao.delete(iCountry);
	}

	@Override
	public SQLiteDatabase getDatabase() {
		return database;
	}

	@Override
	public MatchEntity getMatch(long iId) {
		return matchDao.findById(iId);
	}

	@Override
	public void deleteMatch(MatchEntity iEntity) {
		matchDao.delete(iEntity);
	}

	@Override
	public Country getCountryByCode(String iCode) {
		return countryDao.findByCode(iCode);
	}

	@Override
	public long savePcRecord(PcRecord iEntity) {
		if (iEntity.getId() == 0) {
			return pcDao.insertRecord(iEntity);
		}
		else {
			pcDao.updateRecord(iEntity);
			return iEntity.getId();
		}
	}

	@Override
	public void applyPcChange(String[] iParams) {
		pcDao.applyChange(iParams);
	}

	@Override
	public List findPcRecords(String[] iParams) {
		return pcDao.getRecords(iParams);
	}

	/**
	 * First-run fill in stages: countries, items, one starting event, a stage per country, a link
	 * per item, then province and capital backfill. Each stage commits on its own, so a failure
	 * keeps the earlier stages.
	 */
	@Override
	public void initialize(SplashActivity.LoadDataTask.ProgressReporter aReporter) {
		SQLiteDatabase db = helper.getWritableDatabase();
		aReporter.report(new String[] { AppUtils.intToString(0), context.getResources().getString(StyleIds.creating_data) });
		Resources res = context.getResources();
		CountryDao countryDao = new CountryDao(db);
		ProvinceDao provinceDao = new ProvinceDao(db);
		MatchDao matchDao = new MatchDao(db);
		LinkDao linkDao = new LinkDao(db);
		PcDao pcDao = new PcDao(db);
		VersionDao versionDao = new VersionDao(db);
		// Both index arrays stay open through every stage and are recycled only near the end.
		TypedArray vCountries = res.obtainTypedArray(ArrayIds.COUNTRIES);
		TypedArray vItems = res.obtainTypedArray(ArrayIds.PROVINCES);
		db.beginTransaction();
		for (int i = 0; i < vCountries.length(); i++) {
			TypedArray vCountry = res.obtainTypedArray(vCountries.getResourceId(i, 0));
			String vDrawFlagName = vCountry.getString(9);
			String vResolvedName = "";
			if (!vDrawFlagName.equals("")) {
				vResolvedName = AppUtils.resolveString(context, vDrawFlagName);
			}
			// keep the flag name only when it resolves to a value
			if (vResolvedName.equals("")) {
				vDrawFlagName = "";
			}
			// The stored custom code drops the "L_" prefix, so "L_AR" becomes "AR", while the
			// first column keeps the full resource code.
			countryDao.insert(new Country(0,
					vCountry.getString(0),
					vCountry.getInt(1, 0),
					vDrawFlagName,		 				//flag name
					0,
					vCountry.getResourceId(5, 0),
					"<@$%*%$@>" + vCountry.getString(0),
					"",
					vCountry.getString(2),				//vCustomColor
					vCountry.getString(0).replace("L_", ""), //vCustomCode
					vCountry.getString(7),				//vNeighbors
					vCountry.getString(8),				//vProvince
					vCountry.getInt(10, 0),				//vContinent
					null,
					vCountry.getString(12),		//capital center
					vCountry.getString(13), 	//capital country name
					"",
					null,
					null,
					"",
					vCountry.getString(11),				//FDN flag name
					0,
					0));
			vCountry.recycle();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		aReporter.report(new String[] { AppUtils.intToString(20), context.getResources().getString(StyleIds.creating_data) });
		db.beginTransaction();
		for (int i = 0; i < vItems.length(); i++) {
			TypedArray vItem = res.obtainTypedArray(vItems.getResourceId(i, 0));
			// Index 4 of an item holds its country's code, and items whose country is not found
			// are skipped.
			Entity vCountry = countryDao.findByCode(vItem.getString(4));
			if (vCountry != null) {
				provinceDao.insert(new Region(0,
						vItem.getString(0),
						vCountry.getId(),
						AppUtils.parseInt(vItem.getString(3)),
						vItem.getString(2),
						vItem.getInt(15, 0),
						"",
						"",
						"",
						0,
						0,
						"",
						"",
						"",
						null,
						null));
			}
			vItem.recycle();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		aReporter.report(new String[] { AppUtils.intToString(50), context.getResources().getString(StyleIds.creating_data) });
		db.beginTransaction();
		MatchEntity vEventStart = new MatchEntity(0,
				res.getString(StyleIds.default_game),
				1,
				DateFormats.currentTimeMillis(),
				1L,
				0,
				0,
				0,
				0);
		// Its id ties together every starting stage and link made in the stages below.
		long vEventStartId = matchDao.insert(vEventStart);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.beginTransaction();
		for (int i = 0; i < vCountries.length(); i++) {
			TypedArray vCountry = res.obtainTypedArray(vCountries.getResourceId(i, 0));
			// Assumes every country from the first stage exists, because a null here would throw
			// on getId().
			Entity vCountryEntity = countryDao.findByCode(vCountry.getString(0));
			LinkEntity vInitStatusStart = new LinkEntity(0,
					vEventStartId,
					vCountryEntity.getId(),
					"", "", "",
					0,
					0,
					"",
					0,
					0,
					"");
			linkDao.insert(vInitStatusStart);
			vCountry.recycle();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		aReporter.report(new String[] { AppUtils.intToString(70), context.getResources().getString(StyleIds.creating_data) });
		db.beginTransaction();
		for (int i = 0; i < vItems.length(); i++) {
			TypedArray vItem = res.obtainTypedArray(vItems.getResourceId(i, 0));
			Entity vProvinceEntity = provinceDao.findByCode(vItem.getString(0));
			Entity vCountryEntity = countryDao.findByCode(vItem.getString(4));
			List vStatusStart = null;
			if (vCountryEntity != null)
				vStatusStart = linkDao.queryList(new String[] { "00", "04", AppUtils.longToString(vEventStartId), AppUtils.longToString(vCountryEntity.getId()) });
			if (vStatusStart != null) {
				// A link is made only when exactly one starting stage matches; zero or duplicate
				// matches leave the item without one.
				if (vStatusStart.size() == 1) {
					Entity vStatus = (LinkEntity)vStatusStart.get(0);
					pcDao.insertRecord(new PcRecord(0,
							vStatus.getId(),
							vProvinceEntity.getId(),
							vStatus.getId(),
							"",
							""));
				}
			}
			vItem.recycle();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		aReporter.report(new String[] { AppUtils.intToString(90), context.getResources().getString(StyleIds.creating_data) });
		db.beginTransaction();
		for (int i = 0; i < vCountries.length(); i++) {
			TypedArray vCountry = res.obtainTypedArray(vCountries.getResourceId(i, 0));
			String vCustomCode = vCountry.getString(0);
			Country vEntity = countryDao.findByCode(vCustomCode);
			if (vEntity != null) {
				// Fills only fields still empty after the resource values were stored, using the
				// code of the country's "01" item.
				if (vEntity.getProvinceCentral().equals("") || vEntity.getCapital().equals("")) {
					Region vItem = provinceDao.findByCode(vCustomCode + "01");
					if (vItem != null) {
						if (vEntity.getProvinceCentral().equals("")) {
							vEntity.setProvinceCentral(vItem.getCode());
						}
						if (vEntity.getCapital().equals("")) {
							vEntity.setCapital(vItem.getCode());
						}
						countryDao.update(vEntity);
					}
				}
			}
			vCountry.recycle();
		}
		db.setTransactionSuccessful();
		db.endTransaction();

		vCountries.recycle();
		vItems.recycle();
		aReporter.report(new String[] { AppUtils.intToString(95), context.getResources().getString(StyleIds.creating_data) });
		// Written last, so an interrupted fill leaves the version unset.
		updateVersion(db);
		aReporter.report(new String[] { AppUtils.intToString(100), context.getResources().getString(StyleIds.creating_data) });
		if (listener != null) {
			listener.onRefresh();
		}
	}

	@Override
	public void deleteLocalizations(String[] iParams) {
		localizationDao.delete(iParams);
	}

	@Override
	public Region getProvince(String iCode) {
		return provinceDao.findByCode(iCode);
	}

	@Override
	public ConfigEntry getVersion(String iKey) {
		return versionDao.findByKey(iKey);
	}

	@Override
	public long saveMatch(MatchEntity iEntity) {
		if (iEntity.getId() == 0) {
			return matchDao.insert(iEntity);
		}
		else {
			matchDao.update(iEntity);
			return iEntity.getId();
		}
	}

	@Override
	public List findCountries(String[] iParams) {
		return countryDao.query(iParams);
	}

	@Override
	public void deletePcRecords(String[] iParams) {
		pcDao.deleteRecords(iParams);
	}

	@Override
	public long saveLink(LinkEntity iEntity) {
		if (iEntity.getId() == 0) {
			return linkDao.insert(iEntity);
		}
		else {
			linkDao.update(iEntity);
			return iEntity.getId();
		}
	}

	@Override
	public List findProvinces(String[] iParams) {
		return provinceDao.queryList(iParams);
	}

	@Override
	public long saveCountry(Country iEntity) {
		if (iEntity.getId() == 0) {
			return countryDao.insert(iEntity);
		}
		else {
			countryDao.update(iEntity);
			return iEntity.getId();
		}
	}

	@Override
	public void deleteMatches(String[] iParams) {
		matchDao.deleteByStatus(iParams);
	}

	@Override
	public List findLocalizations(String[] iParams) {
		return localizationDao.find(iParams);
	}

	@Override
	public void deleteLinks(String[] iParams) {
		linkDao.deleteByMatch(iParams);
	}

	@Override
	public void insertLocalizations(String[] iParams) {
		localizationDao.insert(iParams);
	}

	@Override
	public MatchEntity getMatchByName(String iName) {
		return matchDao.findByName(iName);
	}

	@Override
	public void deleteLink(LinkEntity iEntity) {
		linkDao.delete(iEntity);
	}

	@Override
	public List findMatches(String[] iParams) {
		return matchDao.queryList(iParams);
	}

	@Override
	public List findLinks(String[] iParams) {
		return linkDao.queryList(iParams);
	}

	@Override
	public long saveProvince(Region iEntity) {
		if (iEntity.getId() == 0) {
			return provinceDao.insert(iEntity);
		}
		else {
			provinceDao.update(iEntity);
			return iEntity.getId();
		}
	}

	@Override
	public Country getCountryById(long iId) {
		return countryDao.findById(iId);
	}

	@Override
	public Bitmap getCountryFlag(long iId, int iWidth, int iHeight, boolean iFixed) {
		return countryDao.loadFlag(iId, iWidth, iHeight, iFixed);
	}

	/**
	 * Migrates existing data only when VERSION_DATA_DB exists and differs from the current code.
	 * With no version row nothing runs, and listener.onFinishLoad() is called either way.
	 */
	@Override
	public void update(SplashActivity.LoadDataTask.ProgressReporter aReporter) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ConfigEntry vVersion = versionDao.findByKey("VERSION_DATA_DB");
		if ((vVersion != null) && !vVersion.getValue().equals(AppUtils.intToString(7))) {
			int vVersionVal = AppUtils.parseInt(vVersion.getValue());
			aReporter.report(new String[] { AppUtils.intToString(0), context.getResources().getString(StyleIds.updating_data) });
			Resources res = context.getResources();
			TypedArray vCountries = res.obtainTypedArray(ArrayIds.COUNTRIES);
			TypedArray vItems = res.obtainTypedArray(ArrayIds.PROVINCES);

			db.beginTransaction();
			for (int i = 0; i < vCountries.length(); i++) {
				TypedArray vCountry = res.obtainTypedArray(vCountries.getResourceId(i, 0));
				Country aCountry = null;
				// A country still keyed by the bare code but missing under the full "L_" code gets
				// an "X" prefix, e.g. "AR" becomes "XAR", so the insert pass below creates a fresh
				// row.
				List aStatuses = countryDao.query(new String[] { "00", "06", vCountry.getString(0).replace("L_", "") });
				if (aStatuses.size() == 1) {
					aCountry = (Country)aStatuses.get(0);
				}
				if ((countryDao.findByCode(vCountry.getString(0)) == null) && (aCountry != null)) {
					aCountry.setCustomCode("X" + vCountry.getString(0).replace("L_", ""));
					countryDao.update(aCountry);
				}
				vCountry.recycle();
			}
			db.setTransactionSuccessful();
			db.endTransaction();

			aReporter.report(new String[] { AppUtils.intToString(20), context.getResources().getString(StyleIds.updating_data) });
			db.beginTransaction();
			for (int i = 0; i < vCountries.length(); i++) {
				TypedArray vCountry = res.obtainTypedArray(vCountries.getResourceId(i, 0));
				String vDrawFlagName = vCountry.getString(9);
				String vResolvedName = "";
				if (!vDrawFlagName.equals("")) {
					vResolvedName = AppUtils.resolveString(context, vDrawFlagName);
				}
				// keep the flag name only when it resolves to a value
				if (vResolvedName.equals("")) {
					vDrawFlagName = "";
				}
				String vCustomCode = vCountry.getString(0);
				int vSpeed = vCountry.getInt(1, 0);
				int vResFlag = vCountry.getResourceId(5, 0);
				String vCustomColor = vCountry.getString(2);
				String vTerritoryCode = vCustomCode.replace("L_", "");
				String vProvinceCentral = vCountry.getString(8);
				String vNeighbors = vCountry.getString(7);
				int vContinent = vCountry.getInt(10, 0);
				String vFdnName = vCountry.getString(11);
				String vCapital = vCountry.getString(12);
				String vCapitalName = vCountry.getString(13);

				// Unlike syncTerritories, this pass makes resource values win: every differing
				// field is overwritten, empty ones included.
				Country countryEntity = countryDao.findByCode(vCustomCode);
				if (countryEntity == null) {
					countryDao.insert(new Country(0,
							vCustomCode,
							vSpeed,
							vDrawFlagName,		 				//flag name
							0,
							vResFlag,
							"<@$%*%$@>" + vCountry.getString(0),
							"",
							vCustomColor,				//vCustomColor
							vTerritoryCode, //vCustomCode
							vNeighbors,				//vNeighbors
							vProvinceCentral,				//vProvince
							vContinent,				//vContinent
							null,
							vCapital,		//capital center
							vCapitalName, 	//capital country name
							"",
							null,
							null,
							"",
							vFdnName,				//FDN flag name
							0,
							0));
				}
				else {
					boolean aChange = false;
					if (countryEntity.getResFlag() != vResFlag) {
						countryEntity.setResFlag(vResFlag);
						aChange = true;
					}
					if (countryEntity.getContinent() != vContinent) {
						countryEntity.setContinent(vContinent);
						aChange = true;
					}
					if (!countryEntity.getNeighbors().equals(vNeighbors)) {
						countryEntity.setNeighbors(vNeighbors);
						aChange = true;
					}
					if (!countryEntity.getProvinceCentral().equals(vProvinceCentral)) {
						countryEntity.setProvinceCentral(vProvinceCentral);
						aChange = true;
					}
					if (!countryEntity.getResName().equals(vDrawFlagName)) {
						countryEntity.setResName(vDrawFlagName);
						aChange = true;
					}
					if (!countryEntity.getDrawFlagName().equals(vFdnName)) {
						countryEntity.setDrawFlagName(vFdnName);
						aChange = true;
					}
					if (!countryEntity.getCapital().equals(vCapital)) {
						countryEntity.setCapital(vCapital);
						aChange = true;
					}
					if (!countryEntity.getNameCapital().equals(vCapitalName)) {
						countryEntity.setNameCapital(vCapitalName);
						aChange = true;
					}
					if (aChange) {
						countryDao.update(countryEntity);
					}
				}
				vCountry.recycle();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			if (vVersionVal <= 0) {
				// "".split("#") gives one empty element, so the loop calls removeItemAndLink with
				// "" once and the length check is always true.
				String[] vRemoveCodes = "".split("#");
				if (vRemoveCodes.length > 0) {
					for (int i = 0; i < vRemoveCodes.length; i++) {
						removeItemAndLink(provinceDao, pcDao, vRemoveCodes[i]);
					}
				}
			}
			// Each element must split on "%" into exactly two parts, code and detail; anything
			// else is ignored.
			if (vVersionVal <= 0) {
				String[] vCorrectCodes = "".split("#");
				if (vCorrectCodes.length > 0) {
					for (int i = 0; i < vCorrectCodes.length; i++) {
						String[] vData = vCorrectCodes[i].split("%");
						String vCode = "";
						String vDetail = "";
						if (vData.length == 2) {
							vCode = vData[0];
							vDetail = vData[1];
							Region aItem = provinceDao.findByCode(vCode);
							if (aItem != null) {
								aItem.setCountryCode(vDetail);
								provinceDao.update(aItem);
							}
						}
					}
				}
			}
			// Two passes add missing items that name an item in index 13 or index 14 and link each
			// new item to the one it names with change "05". A new item is created by whichever
			// pass sees it first.
			db.beginTransaction();
			for (int i = 0; i < vItems.length(); i++) {
				TypedArray vItem = res.obtainTypedArray(vItems.getResourceId(i, 0));
				String vCode = vItem.getString(0);
				Region aItem = provinceDao.findByCode(vCode);
				String vAfter = vItem.getString(13);
				// Items with no code in index 13 are left for the later passes.
				if ((aItem == null) && (vAfter.length() > 0)) {
					Entity vCountry = countryDao.findByCode(vItem.getString(4));
					if (vCountry != null) {
						provinceDao.insert(new Region(0,
								vCode,
								vCountry.getId(),
								AppUtils.parseInt(vItem.getString(3)),
								vItem.getString(2),
								vItem.getInt(15, 0),
								"",
								"",
								"",
								0,
								0,
								"",
								"",
								"",
								null,
								null));
						Entity vItemEntity = provinceDao.findByCode(vCode);
						if (vItemEntity != null) {
							long vOriginId = 0;
							Entity vOriginEntity = provinceDao.findByCode(vAfter);
							if (vOriginEntity != null) {
								vOriginId = vOriginEntity.getId();
								pcDao.applyChange(new String[] { "05", AppUtils.longToString(vItemEntity.getId()), AppUtils.longToString(vOriginId) });
							}
						}
					}
				}
				vItem.recycle();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.beginTransaction();
			for (int i = 0; i < vItems.length(); i++) {
				TypedArray vItem = res.obtainTypedArray(vItems.getResourceId(i, 0));
				String vCode = vItem.getString(0);
				Region aItem = provinceDao.findByCode(vCode);
				String vBefore = vItem.getString(14);
				if ((aItem == null) && (vBefore.length() > 0)) {
					Entity vCountry = countryDao.findByCode(vItem.getString(4));
					if (vCountry != null) {
						provinceDao.insert(new Region(0,
								vCode,
								vCountry.getId(),
								AppUtils.parseInt(vItem.getString(3)),
								vItem.getString(2),
								vItem.getInt(15, 0),
								"",
								"",
								"",
								0,
								0,
								"",
								"",
								"",
								null,
								null));
						Entity vItemEntity = provinceDao.findByCode(vCode);
						if (vItemEntity != null) {
							Entity vOriginEntity = provinceDao.findByCode(vBefore);
							if (vOriginEntity != null) {
								pcDao.applyChange(new String[] { "05", AppUtils.longToString(vItemEntity.getId()), AppUtils.longToString(vOriginEntity.getId()) });
							}
						}
					}
				}
				vItem.recycle();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.beginTransaction();
			for (int i = 0; i < vItems.length(); i++) {
				TypedArray vItem = res.obtainTypedArray(vItems.getResourceId(i, 0));
				String vCaption = vItem.getString(0);
				Region aItem = provinceDao.findByCode(vCaption);
				int vContinent = vItem.getInt(15, 0);
				String vName = vItem.getString(2);
				Entity vCountry = countryDao.findByCode(vItem.getString(4));
				// Catch-all insert for items still missing; those whose country is not found are
				// skipped.
				if (aItem == null) {
					if (vCountry != null) {
						provinceDao.insert(new Region(0,
								vCaption,
								vCountry.getId(),
								AppUtils.parseInt(vItem.getString(3)),
								vName,
								vContinent,
								"",
								"",
								"",
								0,
								0,
								"",
								"",
								"",
								null,
								null));
					}
				}
				else {
						if (aItem.getContinent() != vContinent) {
							aItem.setContinent(vContinent);
							provinceDao.update(aItem);
						}
					// An item whose country is not found keeps its parent. A moved item is
					// re-pointed and gets change "06" with the new country id.
					if (vCountry != null && aItem.getCountryId() != vCountry.getId()) {
						aItem.setCountryId(vCountry.getId());
						provinceDao.update(aItem);
						pcDao.applyChange(new String[] { "06", AppUtils.longToString(vCountry.getId()), AppUtils.longToString(aItem.getId()) });
					}
					if (!aItem.getName().equals(vName)) {
						aItem.setName(vName);
						provinceDao.update(aItem);
					}
				}
				vItem.recycle();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			// Runs in its own transaction after the item passes have committed.
			rebuildEventLinks(db, matchDao, linkDao, pcDao, registerEventDao);
			if (vVersionVal <= 0) {
				removeItemAndLink(provinceDao, pcDao, "");
			}
			vCountries.recycle();
			vItems.recycle();
			aReporter.report(new String[] { AppUtils.intToString(95), context.getResources().getString(StyleIds.updating_data) });
			// The version is stamped only after all migration steps have run.
			updateVersion(db);
			aReporter.report(new String[] { AppUtils.intToString(100), context.getResources().getString(StyleIds.updating_data) });
			if (listener != null) {
				listener.onFinishLoad();
			}
		}
		else {
			if (listener != null) {
				listener.onFinishLoad();
			}
		}
	}

	@Override
	public void insertLinks(String[] iParams) {
		linkDao.insertLinks(iParams);
	}

	@Override
	public List findCountryCounts(String[] iParams) {
		return pcDao.getCountryCounts(iParams);
	}

	@Override
	public Localization getLocalization(String[] iParams) {
		return localizationDao.get(iParams);
	}

}
