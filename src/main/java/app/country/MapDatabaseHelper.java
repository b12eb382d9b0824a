/*
 * Keeps the SQLite map database in step with the country and province arrays packed as app
 * resources. SQLiteOpenHelper drives the lifecycle: onCreate builds every table, onUpgrade runs
 * schema upgrades and compares the stored data version with 7, and a mismatch starts
 * DatabaseUpdateTask in mode 2. That task runs on a background thread. It first rewrites
 * conflicting country codes, then merges countries, inserts and re-parents provinces, and rebuilds
 * match links, each pass in its own transaction. It ends by filling remaining gaps, writing data
 * version 7 to the config store and posting message 201 to the caller's handler. Progress is
 * published as a percentage plus a stage label, and a modal spinner dialog shows it.
 */
package app.country;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import app.util.AppUtils;
import app.util.DateFormats;
import app.util.DatabaseOps;
import eu.valriza.game.southamericamap.ArrayIds;
import eu.valriza.game.southamericamap.MapDataManager;
import eu.valriza.game.southamericamap.StyleIds;
import eu.valriza.game.southamericamap.TMApplication;
import app.prefs.Preferences;

import java.util.List;

/**
 * Stores the caller's context, handler and listener so that lifecycle callbacks and the background
 * task can report back through them.
 */
public class MapDatabaseHelper extends SQLiteOpenHelper {
    private Context context;
    private Handler handler;
    private MapDataManager.LoadListener listener;
    /**
     * Static, so it holds the most recently started update task across all helper instances; each
     * call to startUpdateTask replaces it.
     */
    private static DatabaseUpdateTask task;

    /**
     * Set when onUpgrade begins and never cleared or read in this class.
     */
    private boolean upgrading = false;

    public MapDatabaseHelper(
            Context context,
            Handler handler,
            MapDataManager.LoadListener listener) {
        // Opens the database "southamericamapdb" with the default cursor factory at schema version
        // 7. That version number is what triggers onCreate or onUpgrade.
        super(context, "southamericamapdb", null, 7);
        this.context = context;
        this.handler = handler;
        this.listener = listener;
    }

    /**
     * Sends code as Message.what and result as arg1, with arg2 always 0. Without a handler this
     * does nothing, so callers that passed null get no completion signal.
     */
    private void postMessage(int code, int result) {
        if(handler != null) {
            Message message = handler.obtainMessage();
            message.what = code;
            message.arg1 = result;
            message.arg2 = 0;
            handler.sendMessage(message);
        }
    }

    /**
     * Turns SQLite foreign-key enforcement on or off for this connection, according to the flag.
     */
    public static void setForeignKeys(SQLiteDatabase db, boolean on) {
        if (on) {
            db.setForeignKeyConstraintsEnabled(true);
        }
        else {
            db.setForeignKeyConstraintsEnabled(false);
        }
    }

    /**
     * Foreign keys are switched on only for writable connections. A read-only open skips the call.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            setForeignKeys(db, true);
        }
    }

    /**
     * Runs only for a brand-new database file. The tables are created in the listed order, and the
     * listener hears onReady only after every create call has returned without throwing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            CountryTable.createTables(db);
            ProvinceTable.createTables(db);
            MatchSchema.createTable(db);
            LinkSchema.createTable(db);
            PcSchema.createTable(db);
            RegisterEventSchema.createTable(db);
            ConfigSchema.createTable(db);
            LocalizationSchema.createTable(db);

            if (listener != null) {
                listener.onReady();
            }
        }
        catch (Exception e) {
            // Rethrown so that SQLiteOpenHelper rolls back and no version is stored.
            throw e;
        }
    }

    /**
     * Runs on every open, after create or upgrade. On API 28 and above write-ahead logging is
     * turned off, and the listener is told onRebuild. Any exception here is swallowed so the open
     * still succeeds.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        try {
            if (Build.VERSION.SDK_INT >= 28) {
                db.disableWriteAheadLogging();
            }

            if (listener != null) {
                listener.onRebuild();
            }
        }
        catch (Exception e) {

        }
    }

    /**
     * Runs inside SQLiteOpenHelper's upgrade transaction. It logs the version change, applies
     * schema upgrades, then decides whether the data in the tables must be refreshed.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            upgrading = true;

            RegisterEventDao registerEventDao = new RegisterEventDao(db);
            // Records the schema version change as an event row before any table is touched.
            registerEventDao.insert(new RegisterEvent("onUpgrade old dbv=" + AppUtils.intToString(oldVersion) + " " + "new dbv=" + AppUtils.intToString(newVersion), DateFormats.currentTimeMillis()));

            VersionDao versionDao = new VersionDao(db);

            // Databases at schema version 2 or lower get the config table created before the other
            // upgrade steps.
            if(oldVersion <= 2) {
                ConfigSchema.createTable(db);
            }

            // The per-table upgrades run only when moving from below 7 to exactly 7. The
            // localization table is newly created here rather than upgraded.
            if(oldVersion < 7 && newVersion == 7) {
                CountryTable.upgradeTables(db, oldVersion, newVersion);
                ProvinceTable.upgradeTables(db, oldVersion, newVersion);
                MatchSchema.upgrade(db, oldVersion, newVersion);
                LinkSchema.upgrade(db, oldVersion, newVersion);
                PcSchema.upgrade(db, oldVersion, newVersion);
                RegisterEventSchema.upgrade(db, oldVersion, newVersion);
                ConfigSchema.upgrade(db, oldVersion, newVersion);
                LocalizationSchema.createTable(db);
            }

            // V is the data version kept in preferences. DW is the data version these resources
            // expect.
            Preferences preferences = new Preferences(context);
            int V = preferences.getInt(Preferences.databaseDataVersion);
            int DW = 7;

            // The stored data version is read from the "VERSION_DATA_DB" config entry. When that
            // entry is missing, it is seeded from the preference value and read back, so DV always
            // comes from the database. For example, a preference of 5 stores "5", DV becomes 5 and
            // differs from 7, so the update task starts.
            ConfigEntry version = versionDao.findByKey("VERSION_DATA_DB");

            if (version == null) {
                long currentTimeMillis = DateFormats.currentTimeMillis();
                versionDao.insert(new ConfigEntry("VERSION_DATA_DB", currentTimeMillis, currentTimeMillis, AppUtils.intToString(V)));

                version = versionDao.findByKey("VERSION_DATA_DB");
            }

            int DV = AppUtils.parseInt(version.getValue());

            registerEventDao.insert(new RegisterEvent("onUpgrade old dbdv=" + AppUtils.intToString(DV) + " " + "new dbdv=" + AppUtils.intToString(DW), DateFormats.currentTimeMillis()));

            // Any difference, higher or lower, starts the full refresh in mode 2. The task runs
            // asynchronously, so onUpgrade returns before the refresh finishes.
            if(DV != DW) {
                this.startUpdateTask(context, db, 2);
            }

            // The listener hears onCleared on every successful upgrade, whether or not a refresh
            // was started.
            if (listener != null) {
                listener.onCleared();
            }
        }
        catch (Exception e) {
            // Rethrown so that SQLiteOpenHelper rolls back and keeps the old version.
            throw e;
        }
    }

    /**
     * Creates and runs a new DatabaseUpdateTask against the given database. Any exception from
     * construction or execute is swallowed, so a failed start leaves no task running and reports
     * nothing.
     */
    public void startUpdateTask(
            Context context,
            SQLiteDatabase db,
            int mode
    ) {
        try {
            task = new DatabaseUpdateTask(context, db, mode);
            task.execute();
        }
        catch (Exception e) {

        }
    }

    /**
     * A gap-filling pass over the country resources. Each entry of the COUNTRIES array is the id
     * of a per-country array with the code in slot 0, color in 2, flag resource in 5, neighbors in
     * 7 and central province in 8. Only countries already in the database are touched, and each is
     * written at most once.
     */
    private void updateCountries(Context context, SQLiteDatabase db) {
        try {
            Resources resources = context.getResources();
            TypedArray countries = resources.obtainTypedArray(ArrayIds.COUNTRIES);

            CountryDao countriesDao = new CountryDao(db);
            ProvinceDao provincesDao = new ProvinceDao(db);

            for(int i = 0; i < countries.length(); i++) {
                boolean update = false;

                int countryArrayId = countries.getResourceId(i, 0);
                TypedArray country = resources.obtainTypedArray(countryArrayId);

                String countryCode = country.getString(0);
                String drawColor = country.getString(2);
                int drawFlagResId = country.getResourceId(5, 0);
                String neighbors = country.getString(7);
                String provinceCentral = country.getString(8);

                Country countryEntity = countriesDao.findByCode(countryCode);

                if(countryEntity != null) {
                    // A flag resource id of 0 means the slot is empty, so only a positive id that
                    // differs from the stored one replaces it.
                    if(drawFlagResId > 0 && countryEntity.getResFlag() != drawFlagResId) {
                        countryEntity.setResFlag(drawFlagResId);
                        update = true;
                    }

                    // A stored custom color is kept. The resource color is copied in only when the
                    // stored value is empty.
                    if(!countryEntity.getCustomColor().equals(drawColor)) {
                        if(countryEntity.getCustomColor().equals("")) {
                            countryEntity.setCustomColor(drawColor);
                            update = true;
                        }
                    }

                    // Empty resource values never clear stored neighbors or central province. They
                    // only replace the stored value when non-empty and different.
                    if(!neighbors.equals("")) {
                        if(!countryEntity.getNeighbors().equals(neighbors)) {
                            countryEntity.setNeighbors(neighbors);
                            update = true;
                        }
                    }

                    if(!provinceCentral.equals("")) {
                        if(!countryEntity.getProvinceCentral().equals(provinceCentral)) {
                            countryEntity.setProvinceCentral(provinceCentral);
                            update = true;
                        }
                    }

                    // A country still without a central province falls back to the code of its
                    // first province. That province's code is the country code followed by "01";
                    // for example, "L_AR" uses "L_AR01".
                    if(countryEntity.getProvinceCentral().equals("")) {
                        Region provinceEntity = provincesDao.findByCode(countryCode + "01");

                        if(provinceEntity != null) {
                            countryEntity.setProvinceCentral(provinceEntity.getCode());
                            update = true;
                        }
                    }

                    if(update) {
                        countriesDao.update(countryEntity);
                    }
                }

                // Each nested TypedArray is recycled once its values are read. Any exception
                // leaves the remaining countries unprocessed.
                country.recycle();
            }

            countries.recycle();
        }
        catch (Exception e) {

        }
    }

    /**
     * Walks the PROVINCES resource array, where slot 0 of each entry holds the province code and
     * slot 2 its display name, and updates matching stored provinces. Provinces not in the
     * database are skipped. Any exception stops the loop silently.
     */
    private void updateProvinces(Context context, SQLiteDatabase db) {
        try {
            Resources resources = context.getResources();
            TypedArray provinces = resources.obtainTypedArray(ArrayIds.PROVINCES);

            ProvinceDao provincesDao = new ProvinceDao(db);

            for(int i = 0; i < provinces.length(); i++) {
                int provinceArrayId = provinces.getResourceId(i, 0);
                TypedArray province = resources.obtainTypedArray(provinceArrayId);

                String provinceCode = province.getString(0);
                String name = province.getString(2);

                Region provinceEntity = provincesDao.findByCode(provinceCode);

                if(provinceEntity != null) {
                    // The name is filled from the resource only while it still equals the stored
                    // code, so a name that was already changed is not overwritten.
                    if(provinceEntity.getName().equals(provinceEntity.getCode())) {
                        provinceEntity.setName(name);
                        provincesDao.update(provinceEntity);
                    }
                }

                province.recycle();
            }

            provinces.recycle();
        }
        catch (Exception e) {

        }
    }

    /**
     * Background refresh of map data. onPreExecute shows a spinner on the UI thread,
     * doInBackground does the database work, onProgressUpdate formats each published percentage,
     * and onPostExecute dismisses the dialog.
     */
    public class DatabaseUpdateTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog progressDialog;
        private Context context;
        private SQLiteDatabase db;
        private int mode;
        /**
         * Chosen at the start of doInBackground. It selects which "updating" string resource
         * showProgress appends to the dialog text.
         */
        private boolean useLocalizedText;
        /**
         * Lets the helper methods publish progress through this task's publishProgress.
         */
        private ProgressPublisher progressPublisher;

        public DatabaseUpdateTask(
                Context context,
                SQLiteDatabase db,
                int mode
        ) {
            this.progressDialog = null;
            this.context = context;
            this.progressPublisher = new ProgressPublisher(this);
            this.db = db;
            this.mode = mode;
            this.useLocalizedText = false;
        }

        /**
         * Shows a non-cancelable spinner before the background work starts. Any failure is
         * swallowed, leaving progressDialog null.
         */
        @Override
        protected void onPreExecute() {
            try {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Please wait");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(Void result) {
            dismissProgress(result);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            showProgress(progress);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                long currentTimeMillis;

                useLocalizedText = false;

                // The localized progress text is used when the application's stored db version
                // counts as unset.
                if(DatabaseOps.isDbVersionUnset((TMApplication) context.getApplicationContext())) {
                    useLocalizedText = true;
                }

                // The first progress update is 0 percent. Its second value is the localized
                // updating text, which showProgress treats as the stage label.
                progressPublisher.publish(AppUtils.intToString(0),
                        MapDatabaseHelper.this.context.getResources().getString(
                                StyleIds.UPDATING_LOCALIZED));

                Resources resources = context.getResources();

                CountryDao countriesDao = new CountryDao(db);
                ProvinceDao provincesDao = new ProvinceDao(db);
                MatchDao mapsDao = new MatchDao(db);
                LinkDao linksDao = new LinkDao(db);
                PcDao pcDao = new PcDao(db);
                RegisterEventDao registerEventDao = new RegisterEventDao(db);
                VersionDao versionDao = new VersionDao(db);
                LocalizationDao localizationDao = new LocalizationDao(db);

                // These arrays stay open through all mode 2 passes and are recycled only after the
                // mode block.
                TypedArray countries = resources.obtainTypedArray(ArrayIds.COUNTRIES);
                TypedArray provinces = resources.obtainTypedArray(ArrayIds.PROVINCES);

                registerEventDao.insert(new RegisterEvent("[DB] start executeMyAsync Task mode=" + AppUtils.intToString(mode), DateFormats.currentTimeMillis()));

                // Only mode 2 runs the migration passes below. Any other mode goes straight to
                // updateCountries, updateProvinces and writing data version 7.
                if(mode == 2) {
                    // Every pass computes its percentage against this shared total. For example,
                    // with 12 countries and 200 provinces the total is 212, so the first pass only
                    // reaches 100*11/212 = 5 percent. A total of zero means no loop body runs, so
                    // there is no division by zero.
                    int totalIterations = countries.length() + provinces.length();
                    int counter = 0;

                    // Pass [6/11]. When a resource country code has no stored country, a stored
                    // row that matches the bare code is moved aside, so the next pass can insert
                    // the resource country cleanly.
                    db.beginTransaction();

                    for(int i = 0; i < countries.length(); i++) {
                        int countryArrayId = countries.getResourceId(i, 0);
                        TypedArray country = resources.obtainTypedArray(countryArrayId);

                        String countryCode = country.getString(0);

                        // The stored code is matched with its "L_" prefix removed, so "L_AR" is
                        // looked up as "AR". A record is taken only when exactly one row matches;
                        // zero or several matches leave countryEntity null and nothing is
                        // renamed.
                        List<Country> countryList = countriesDao.query(new String[] { "00", "06", countryCode.replace("L_", "") });
                        Country countryEntity = null;

                        if(countryList.size() == 1) {
                            countryEntity = countryList.get(0);
                        }

                        Entity entity = countriesDao.findByCode(countryCode);

                        // A country already stored under the resource code keeps its record.
                        // Otherwise the single matching row gets "X" plus the bare code as its
                        // custom code, so "L_AR" renames it to "XAR".
                        if(entity == null) {
                            if(countryEntity != null) {
                                countryEntity.setCustomCode("X" + countryCode.replace("L_", ""));
                                countriesDao.update(countryEntity);
                            }
                        }

                        country.recycle();

                        progressPublisher.publish(AppUtils.intToString(100 * counter / totalIterations), "[6/11]");
                        counter++;
                    }

                    db.setTransactionSuccessful();
                    db.endTransaction();

                    registerEventDao.insert(new RegisterEvent("[DB] countries 1 count=" + AppUtils.intToString(countries.length()), DateFormats.currentTimeMillis()));

                    // Pass [7/11]. Missing countries are inserted from the resource, and existing
                    // ones have their flag, continent, neighbors, central province, name resource,
                    // flag name and capital fields overwritten wherever they differ.
                    db.beginTransaction();

                    for(int i = 0; i < countries.length(); i++) {
                        int countryArrayId = countries.getResourceId(i, 0);
                        TypedArray country = resources.obtainTypedArray(countryArrayId);

                        // Slot 9 is a string resource name. If it does not resolve to text, an
                        // empty name is stored instead of the unresolvable one.
                        String resName = country.getString(9);
                        String resolvedName = "";
                        if(!resName.equals("")) {
                            resolvedName = AppUtils.resolveString(this.context, resName);
                        }
                        if(resolvedName.equals("")) {
                            resName = "";
                        }

                        String countryCode = country.getString(0);
                        String drawColor = country.getString(2);
                        int drawFlagResId = country.getResourceId(5, 0);
                        int continent = country.getInt(10, 0);
                        String drawFlagName = country.getString(11);
                        String neighbors = country.getString(7);
                        String provinceCentral = country.getString(8);
                        String capital = country.getString(12);
                        String capitalName = country.getString(13);
                        // Priority and draw color are used only when a country is inserted.
                        // Existing rows keep their stored values, and color gaps are filled later
                        // by updateCountries.
                        int priority = country.getInt(1, 0);

                        Country countryEntity = countriesDao.findByCode(countryCode);
                        boolean update = false;

                        if(countryEntity == null) {
                            String code = country.getString(0);
                            String customCode = code.replace("L_", "");

                            // A new country's custom code is its resource code without "L_". Most
                            // other text fields start empty and most references start null.
                            countriesDao.insert(new Country(0, countryCode, priority, resName, 0, drawFlagResId, "<@$%*%$@>" + country.getString(0), "", drawColor, customCode, neighbors, provinceCentral, continent, null, capital, capitalName, "", null, null, "", drawFlagName, 0, 0));
                        }
                        else {
                            if(countryEntity.getResFlag() != drawFlagResId) {
                                countryEntity.setResFlag(drawFlagResId);
                                update = true;
                            }

                            if(countryEntity.getContinent() != continent) {
                                countryEntity.setContinent(continent);
                                update = true;
                            }

                            if(!countryEntity.getNeighbors().equals(neighbors)) {
                                countryEntity.setNeighbors(neighbors);
                                update = true;
                            }

                            if(!countryEntity.getProvinceCentral().equals(provinceCentral)) {
                                countryEntity.setProvinceCentral(provinceCentral);
                                update = true;
                            }

                            if(!countryEntity.getResName().equals(resName)) {
                                countryEntity.setResName(resName);
                                update = true;
                            }

                            if(!countryEntity.getDrawFlagName().equals(drawFlagName)) {
                                countryEntity.setDrawFlagName(drawFlagName);
                                update = true;
                            }

                            if(!countryEntity.getCapital().equals(capital)) {
                                countryEntity.setCapital(capital);
                                update = true;
                            }

                            if(!countryEntity.getNameCapital().equals(capitalName)) {
                                countryEntity.setNameCapital(capitalName);
                                update = true;
                            }

                            if(update) {
                                countriesDao.update(countryEntity);
                            }
                        }

                        country.recycle();

                        progressPublisher.publish(AppUtils.intToString(100 * i / (totalIterations)), "[7/11]");
                    }

                    db.setTransactionSuccessful();
                    db.endTransaction();

                    registerEventDao.insert(new RegisterEvent("[DB] countries 2 count=" + AppUtils.intToString(countries.length()), DateFormats.currentTimeMillis()));

                    // The stored data version defaults to 0 when the config entry is missing. A
                    // value of 0 or less enables the removal and reassignment steps that follow.
                    int currentDatabaseVersion = 0;
                    ConfigEntry version = versionDao.findByKey("VERSION_DATA_DB");

                    if (version != null) {
                        currentDatabaseVersion = AppUtils.parseInt(version.getValue());
                    }

                    registerEventDao.insert(new RegisterEvent("[DB] delete 1=", DateFormats.currentTimeMillis()));

                    if(currentDatabaseVersion <= 0) {
                        String[] items = "".split("#");

                        if(items.length > 0) {
                            for(int j = 0; j < items.length; j++) {
                                String code = items[j];
                                this.removeEntity(provincesDao, pcDao, localizationDao, code);
                            }
                        }
                    }

                    if(currentDatabaseVersion <= 0) {
                        // Each item here is expected as "code%detail". Only items that split into
                        // exactly two parts are applied, setting that province's country code to
                        // the detail value.
                        String[] items = "".split("#");

                        if(items.length > 0) {
                            for(int j = 0; j < items.length; j++) {
                                String[] value = items[j].split("%");

                                if(value.length == 2) {
                                    String code = value[0];
                                    String detail = value[1];

                                    Region provinceEntity = provincesDao.findByCode(code);

                                    if(provinceEntity != null) {
                                        provinceEntity.setCountryCode(detail);
                                        provincesDao.update(provinceEntity);
                                    }
                                }
                            }
                        }
                    }

                    registerEventDao.insert(new RegisterEvent("[DB] migrate 1=", DateFormats.currentTimeMillis()));

                    // Pass [8/11]. A missing province that names a neighbor in slot 13 and whose
                    // parent country (slot 4) exists is inserted. Its new id and the neighbor's id
                    // are then passed with change code "05".
                    db.beginTransaction();

                    for(int j = 0; j < provinces.length(); j++) {
                        int provinceArrayId = provinces.getResourceId(j, 0);
                        TypedArray province = resources.obtainTypedArray(provinceArrayId);

                        String provinceCode = province.getString(0);

                        Region provinceEntity = provincesDao.findByCode(provinceCode);
                        String provinceNeighbor = province.getString(13);

                        if (provinceEntity == null && provinceNeighbor.length() > 0) {
                            String parentCode = province.getString(4);
                            Entity entity = countriesDao.findByCode(parentCode);

                            if(entity != null) {
                                long countryId = entity.getId();
                                int provinceMode = AppUtils.parseInt(province.getString(3));
                                String name = province.getString(2);
                                int continent = province.getInt(15, 0);

                                // Slot 3 is parsed as the province mode and slot 15 read as the
                                // continent. Most other columns start empty, zero or null.
                                provincesDao.insert(new Region(0, provinceCode, countryId, provinceMode, name, continent, "", "", "", 0, 0, "", "", "", null, null));

                                // The province is read back by code to get the id assigned on
                                // insert. The "05" change is applied only when both this province
                                // and its neighbor are found.
                                Region insertedProvince = provincesDao.findByCode(provinceCode);

                                if(insertedProvince != null) {
                                    Region neighborEntity = provincesDao.findByCode(provinceNeighbor);

                                    if(neighborEntity != null) {
                                        pcDao.applyChange(new String[] { "05", AppUtils.longToString(insertedProvince.getId()), AppUtils.longToString(neighborEntity.getId()) });
                                    }
                                }
                            }
                        }

                        province.recycle();

                        progressPublisher.publish(AppUtils.intToString(100 * j / (totalIterations)), "[8/11]");
                    }

                    db.setTransactionSuccessful();
                    db.endTransaction();

                    registerEventDao.insert(new RegisterEvent("[DB] provinces 1 count=" + AppUtils.intToString(provinces.length()), DateFormats.currentTimeMillis()));

                    // Pass [9/11] repeats the previous pass using the neighbor in slot 14.
                    // Provinces inserted in pass 8 are now found and skipped, and those from pass
                    // 8 can serve as neighbors here.
                    db.beginTransaction();

                    for(int j = 0; j < provinces.length(); j++) {
                        int provinceArrayId = provinces.getResourceId(j, 0);
                        TypedArray province = resources.obtainTypedArray(provinceArrayId);

                        String provinceCode = province.getString(0);

                        Region provinceEntity = provincesDao.findByCode(provinceCode);
                        String provinceNeighbor = province.getString(14);

                        if(provinceEntity == null && provinceNeighbor.length() > 0) {
                            String parentCode = province.getString(4);
                            Entity entity = countriesDao.findByCode(parentCode);

                            if(entity != null) {
                                long countryId = entity.getId();
                                int provinceMode = AppUtils.parseInt(province.getString(3));
                                String name = province.getString(2);
                                int continent = province.getInt(15, 0);

                                provincesDao.insert(new Region(0, provinceCode, countryId, provinceMode, name, continent, "", "", "", 0, 0, "", "", "", null, null));

                                Region insertedProvince = provincesDao.findByCode(provinceCode);

                                if(insertedProvince != null) {
                                    Region neighborEntity = provincesDao.findByCode(provinceNeighbor);

                                    if(neighborEntity != null) {
                                        pcDao.applyChange(new String[] { "05", AppUtils.longToString(insertedProvince.getId()), AppUtils.longToString(neighborEntity.getId()) });
                                    }
                                }
                            }
                        }

                        province.recycle();

                        progressPublisher.publish(AppUtils.intToString(100 * j / (totalIterations)), "[9/11]");
                    }

                    db.setTransactionSuccessful();
                    db.endTransaction();

                    registerEventDao.insert(new RegisterEvent("[DB] provinces 2 count=" + AppUtils.intToString(provinces.length()), DateFormats.currentTimeMillis()));

                    db.beginTransaction();

                    // This pass covers every province. Missing ones whose parent country exists
                    // are inserted. For existing ones, the parent id is realigned, a change is
                    // recorded through pcDao, and the name is synced to the resource name. The parent country is looked up once per province and used in both
                    // branches.
                    for(int i = 0; i < provinces.length(); i++) {
                        int provinceArrayId = provinces.getResourceId(i, 0);
                        TypedArray province = resources.obtainTypedArray(provinceArrayId);

                        String provinceCode = province.getString(0);

                        Region provinceEntity = provincesDao.findByCode(provinceCode);

                        int continent = province.getInt(15, 0);
                        String name = province.getString(2);

                        Entity entity = countriesDao.findByCode(province.getString(4));

                        if(provinceEntity == null) {
                            if(entity != null) {
                                long countryId = entity.getId();
                                int provinceMode = AppUtils.parseInt(province.getString(3));

                                provincesDao.insert(new Region(0, provinceCode, countryId, provinceMode, name, continent, "", "", "", 0, 0, "", "", "", null, null));
                            }
                        }
                        else {
                            // A continent change is saved at once, separately from the moves and
                            // renames below, so one province may be written up to three times.
                            if(provinceEntity.getContinent() != continent) {
                                provinceEntity.setContinent(continent);
                                provincesDao.update(provinceEntity);
                            }
                            // When the stored parent id differs from the country found by the
                            // slot-4 code, the province is moved. The "06" change carries the new
                            // country id and the province id, in that order. A province whose
                            // country is not found keeps its parent.
                            if(entity != null && provinceEntity.getCountryId() != entity.getId()) {
                                provinceEntity.setCountryId(entity.getId());
                                provincesDao.update(provinceEntity);
                                pcDao.applyChange(new String[] { "06", AppUtils.longToString(entity.getId()), AppUtils.longToString(provinceEntity.getId()) });
                            }

                            if(!provinceEntity.getName().equals(name)) {
                                provinceEntity.setName(name);
                                provincesDao.update(provinceEntity);
                            }
                        }

                        province.recycle();

                        progressPublisher.publish(AppUtils.intToString(100 * i / (totalIterations)), "[10/11]");
                    }

                    db.setTransactionSuccessful();
                    db.endTransaction();

                    registerEventDao.insert(new RegisterEvent("[DB] provinces 3 count=" + AppUtils.intToString(provinces.length()), DateFormats.currentTimeMillis()));

                    // Pass [11/11] rebuilds links for the matches. It opens and commits its own
                    // transaction.
                    this.updateMapCountries(mapsDao, linksDao, pcDao, registerEventDao);

                    // For a database whose stored data version was 0 or less, a final removal runs
                    // after all passes.
                    if(currentDatabaseVersion <= 0) {
                        this.removeEntity(provincesDao, pcDao, localizationDao, "");
                    }
                }

                registerEventDao.insert(new RegisterEvent("[DB] finish 1 count=" + AppUtils.intToString(provinces.length()), DateFormats.currentTimeMillis()));

                // The resource arrays are recycled here only on the success path. updateCountries
                // and updateProvinces then open their own copies.
                countries.recycle();
                provinces.recycle();

                // These run in every mode and outside any explicit transaction, so each of their
                // writes commits on its own.
                MapDatabaseHelper.this.updateCountries(MapDatabaseHelper.this.context, db);

                registerEventDao.insert(new RegisterEvent("[DB] finish updateCountries", DateFormats.currentTimeMillis()));

                MapDatabaseHelper.this.updateProvinces(MapDatabaseHelper.this.context, db);

                registerEventDao.insert(new RegisterEvent("[DB] finish updateProvinces", DateFormats.currentTimeMillis()));

                currentTimeMillis = DateFormats.currentTimeMillis();
                // The data version is set to 7, updating the config entry when present and
                // inserting it otherwise. onUpgrade then sees DV equal to DW and starts no
                // refresh.
                ConfigEntry dataVersion = versionDao.findByKey("VERSION_DATA_DB");

                if(dataVersion != null) {
                    dataVersion.setValue(AppUtils.intToString(7));
                    dataVersion.setDateUpdated(currentTimeMillis);

                    versionDao.update(dataVersion);
                }
                else {
                    versionDao.insert(new ConfigEntry("VERSION_DATA_DB", currentTimeMillis, currentTimeMillis, AppUtils.intToString(7)));
                }

                registerEventDao.insert(new RegisterEvent("[DB] set DATABASE_DATA_VERSION v=" + AppUtils.intToString(7), DateFormats.currentTimeMillis()));

                // The final update shows 100 percent with an empty stage label. Message 201 with
                // result 1 tells the handler the refresh succeeded.
                progressPublisher.publish(AppUtils.intToString(100), "");

                postMessage(201, 1);
            }
            catch (SQLException se) {
                if (db.inTransaction()) db.endTransaction();
                RegisterEventDao registerEventDao = new RegisterEventDao(db);

                registerEventDao.insert(new RegisterEvent("[DB] SQLException e=" + se.getMessage() + " ", DateFormats.currentTimeMillis()));
            }
            catch (Exception e) {
                if (db.inTransaction()) db.endTransaction();
                RegisterEventDao registerEventDao = new RegisterEventDao(db);

                registerEventDao.insert(new RegisterEvent("[DB] Exception e=" + e.getMessage() + " ", DateFormats.currentTimeMillis()));
            }

            return null;
        }

        /**
         * Called from onPostExecute on the UI thread. It dismisses the dialog only if one was
         * created and is still visible.
         */
        protected void dismissProgress(Void result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                isCancelled();
            }
            catch (Exception e) {

            }
        }

        /**
         * Runs on the UI thread. params[0] is the percentage as text and params[1] the stage
         * label. The percentage is clamped to 0..100, so "5" with "[6/11]" becomes "[6/11] ."
         * followed by the updating text and " 5%...".
         */
        protected void showProgress(String... params) {
            super.onProgressUpdate(params);

            try {
                Integer progress = AppUtils.parseInt(params[0]);
                String status = params[1];

                if (progress < 0) {
                    progress =  0;
                }

                if (progress > 100) {
                    progress = 100;
                }

                String info = status + " .";

                if(useLocalizedText) {
                    info = info + context.getResources().getString(StyleIds.UPDATING_LOCALIZED);
                }
                else {
                    info = info + context.getResources().getString(StyleIds.UPDATING_DEFAULT);
                }

                info = info + " " + AppUtils.intToString(progress) + "%...";

                // If the dialog was never created, this throws, and the catch below ignores the
                // update.
                progressDialog.setMessage(info);
                progressDialog.setProgress(progress);
            }
            catch (Exception e) {

            }


        }

        /**
         * Removes one province by code. It first applies localization change "04" and deletes its
         * pc records with code "03", then deletes the province row, so dependent rows go first. An
         * unknown code changes nothing.
         */
        private void removeEntity(
                ProvinceDao provincesDao,
                PcDao pcDao,
                LocalizationDao localizationDao,
                String code) {
            Region provinceEntity = provincesDao.findByCode(code);

            if(provinceEntity != null) {
                localizationDao.applyChange(new String[] { "04", AppUtils.longToString(provinceEntity.getId()) });
                pcDao.deleteRecords(new String[] { "03", AppUtils.longToString(provinceEntity.getId()) });
                provincesDao.delete(provinceEntity);
            }
        }

        /**
         * For every match returned by query "00","00", inserts links with code "01", then applies
         * pc change "07" for type 1 matches and "08" for all others. An empty list skips the loop,
         * so totalItems is never used as a zero divisor.
         */
        private void updateMapCountries(MatchDao mapsDao, LinkDao linksDao, PcDao pcDao, RegisterEventDao registerEventDao) {
            db.beginTransaction();

            List<MatchEntity> matches = mapsDao.queryList(new String[] { "00", "00" });

            registerEventDao.insert(new RegisterEvent("[DB] mapscountriesDao 1 count=" + AppUtils.intToString(matches.size()), DateFormats.currentTimeMillis()));

            int totalItems = matches.size();

            for(int i = 0; i < matches.size(); i++) {
                MatchEntity match = matches.get(i);

                linksDao.insertLinks(new String[] { "01", AppUtils.longToString(match.getId()) });

                if(match.getType() == 1) {
                    pcDao.applyChange(new String[] { "07", AppUtils.longToString(match.getId()) });
                }
                else {
                    pcDao.applyChange(new String[] { "08", AppUtils.longToString(match.getId()) });
                }

                progressPublisher.publish(AppUtils.intToString(100 * i / totalItems), "[11/11]");
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }

        /**
         * Forwards values to the owning task's publishProgress, which makes AsyncTask deliver them
         * to onProgressUpdate on the UI thread. Callers pass a percentage string followed by a
         * stage label.
         */
        public class ProgressPublisher {
            private DatabaseUpdateTask task;

            public ProgressPublisher(DatabaseUpdateTask task) {
                this.task = task;
            }

            public void publish(String... values) {
                task.publishProgress(values);
            }
        }
    }
}
