/*
 * Loads map game data on background threads and publishes it into the shared Constants object
 * `data`. createData picks one of three paths: reuse what is loaded, run a full build (mode 1), or
 * rebuild only the game state from features and regions already loaded (mode 2). A mode 1 task
 * builds regions from the database and features from bundled resource arrays, links them and
 * computes neighbour distances. Its onPostExecute stores them in `data` and starts a mode 2 task
 * at 70 percent. Mode 2 builds routes in eight parallel workers into a separate Constants, then
 * copies the result into `data` on the UI thread and reports through the LoadListener and the
 * optional Handler.
 */
package eu.valriza.game.southamericamap;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import app.country.MatchEntity;
import app.country.PcRecord;
import app.map.Commodity;
import app.map.CommodityStack;
import app.map.Feature;
import app.map.GeoMath;
import app.map.Label;
import app.map.Neighbour;
import app.map.Nation;
import app.map.PathLayout;
import app.map.Point;
import app.map.Region;
import app.map.Route;
import app.map.Trip;

import app.util.AppUtils;
import app.util.DatabaseOps;
import app.util.DateFormats;
import app.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MapDataManager {
    private Context context;
    private Handler handler;
    /**
     * Holds the most recently started task; each start replaces it.
     */
    private MapLoadTask task = null;

    /**
     * Shared state read by hasData and needsRebuild and written by createData, setDataChanged and
     * the tasks' onPostExecute.
     */
    public Constants data = new Constants();

    public TMApplication app;

    public MapDataManager(Context ctx)
    {
        context = ctx;
        // The application object is passed to every DatabaseOps call in this class.
        app = (TMApplication)context.getApplicationContext();
    }


    /**
     * Starts a full mode 1 build. No lists are passed, so the task begins with empty features and
     * regions, and its progress starts at 0. Exceptions while creating or starting the task are
     * discarded, so no listener hears of them.
     */
    private  void startLoad(Context ctx, SplashActivity.LoadDataTask.ProgressReporter rep, ProgressBar pb, long mapIndex, long regionID, int mode, boolean forceKill, boolean rebuildData) {
        try {
            task = new MapLoadTask(ctx, rep, pb, mode, mapIndex, regionID, null, null, "", forceKill, rebuildData, 0);
            task.execute();
        } catch(Exception exc) {

        }
    }

    /**
     * sP is the starting percentage for progress reports. The mode 1 task passes 70, so the
     * chained mode 2 task reports values between 70 and 100.
     */
    private void startLoadFromData(Context ctx, SplashActivity.LoadDataTask.ProgressReporter rep, ProgressBar pb, long mapIndex, long regionID, int mode, boolean forceKill, boolean rebuildData, int sP) {
        try {
            // Mode 2 reuses the already loaded features and regions, so it is started only when
            // both lists are non-empty. Otherwise the listener hears of the error.
            if (hasData()) {
                task = new MapLoadTask(ctx, rep, pb, mode, mapIndex, regionID, data.getFeatures(), data.getRegions(), "", forceKill, rebuildData, sP);
                task.execute();
            } else if (listener != null) {
                listener.onError("startLoadFromData=no map data");
            }
        } catch(Exception exc) {

        }
    }

    /**
     * Builds one Region per non-null default record from the database. The display name comes from
     * ResourceUtils.chooseText and the icon from the record's flag drawable name. Any exception
     * ends the loop and returns the regions built so far, which may be an empty list.
     */
    private ArrayList buildMapItems(Context ctx)
    {
        ArrayList results = new ArrayList();

        try {
            List<app.country.Country> keys = DatabaseOps.listDefaultRegions(app);
            app.country.Country rec;
            for (int i = 0; i < keys.size(); i++) {
                rec = keys.get(i);
                if (rec!=null) {
                    // chooseText receives the record type, resource name, custom name and code.
                    String sName = ResourceUtils.chooseText(ctx, rec.getType(),
                                                            rec.getResName(), rec.getCustomName(),
                                                            rec.getCode());
                    int nIcon = AppUtils.getDrawableId(ctx, rec.getDrawFlagName());
                    Region reg = new Region(new Nation(rec.getId(), rec.getCode(), sName, rec.getType(),
                                                       rec.getCustomFlag()),
                                            rec.getMode(), rec.getCustomColor(), nIcon,
                                            rec.getNeighbors(), rec.getProvinceCentral());
                    results.add(reg);
                }
            }
        } catch(Exception exc) {

        }

        return results;
    }

    /**
     * With clear set, map data is reset as well as game data, which makes hasData false. The next
     * createData then runs a full mode 1 build.
     */
    public void setDataChanged(boolean clear)
    {
        if (clear) {
            data.resetMap();
            data.resetMapExtras();
        }
        data.resetGame();
        data.resetGameExtras();
    }


    /**
     * Returns true only when the loaded data is reused and onComplete has already fired on the
     * caller's thread. In every other case it returns false and the outcome arrives later through
     * the listener. For example, a request for a new id while data is loaded takes the mode 2 path
     * and returns false at once.
     */
    public boolean createData(SplashActivity.LoadDataTask.ProgressReporter rep, ProgressBar pb, long id, long regionID, boolean forceKill, boolean force, boolean rebuild) {
        boolean hasData=false;

        try {
            if (data!=null) {
                // `&&` binds tighter than `||`, so this reads as (same id and routes already
                // built) or no data at all. Loaded data for a different id, or for the same id
                // without routes, falls through to the mode 2 branch.
                if ((data.getId() == id)  && (data.getRoutes().size() != 0) || !hasData()) {
                    // needsRebuild is true exactly when hasData is false. A full build therefore
                    // runs when nothing is loaded, or when force is set.
                    if ((needsRebuild()) || (force)) {
                        data.resetGame();
                        data.resetGameExtras();

                        data.setId(id);
                        startLoad(context, rep, pb, id , regionID, 1,
                                  forceKill, rebuild);

                    } else {
                        // Same id, routes present and no force: nothing is loaded and the listener
                        // completes synchronously.
                        if (listener!=null) listener.onComplete();
                        hasData    = true;
                    }
                } else {
                    // The id is set before the task starts, and game state is reset while features
                    // and regions are kept for reuse by mode 2.
                    data.setId(id);
                    data.resetGame();
                    data.resetGameExtras();

                    startLoadFromData(context, rep, pb, id, regionID, 2, forceKill, rebuild, 0);
                }
            }
        } catch(Exception exc) {
            if (listener!=null) listener.onError("createData="+exc.getMessage());
        }

        return hasData;
    }

    /**
     * start and stop are inclusive indexes into the PROVINCES array. Each entry is itself a typed
     * array whose slots feed the path layouts and the Feature. Slot 0 serves both as the layout
     * key and as the database name lookup. Entries with no matching database region are skipped.
     * Any exception ends the loop and returns the features built so far.
     */
    public ArrayList loadBundledItems(Context ctx, int start, int stop) {
        ArrayList cities = new ArrayList();
        TypedArray rss;
        TypedArray ra;
        Resources res;

        try {
            res = ctx.getResources();
            ra = res.obtainTypedArray(ArrayIds.PROVINCES);
            String dLabel      = ctx.getResources().getString(StyleIds.loadingText);

            for (int i=start; i<=stop; i++) {

                rss = res.obtainTypedArray(ra.getResourceId(i, 0));
                PathLayout path = new PathLayout(ctx,
                                                 rss.getString(8),
                                                 rss.getString(17),
                                                 rss.getString(6));

                // The path must be laid out before its segments, bounds and reference point are
                // read for the Feature below.
                path.layout(rss.getString(0), 0, 1);
                // A separate label layout exists only when slot 9 is non-empty; otherwise the
                // label reuses the path's own segments.
                PathLayout lblLayout  = !rss.getString(9).equals("")?new PathLayout(ctx,
                                                                                    rss.getString(9),
                                                                                    "",
                                                                                    rss.getString(6)):path;

                // A separate label layout is only laid out when it was created here
                if (lblLayout != path) lblLayout.layout(rss.getString(0), 0, 1);
                app.country.Region reg = DatabaseOps.findItemByName(app, rss.getString(0));
                if (reg!=null) {

                    // Uses the region name, or the custom name when the name is empty.
                    String dgroup = ResourceUtils.firstNonEmpty(reg.getName(), reg.getCustomName());
                    Feature city =
                            new Feature(new Commodity(reg.getId(), reg.getCode(), dgroup),
                                        dgroup, rss.getInt(3, 1), 400, 800,
                                        rss.getString(4),
                                        rss.getInt(5, 1), rss.getInt(12, 1), rss.getInt(11, 1),
                                        rss.getInt(16, 1), path.segments, path.segmentBounds,
                                        lblLayout.segments, lblLayout.segmentBounds,
                                        path.referencePoint, path.bounds,
                                        0, rss.getString(10), 0);

                    // A rank of 0 is replaced by the feature's computed area, truncated to an int.
                    if (city.getRank() == 0) city.setRank((int) GeoMath.computeArea(city));
                    cities.add(city);

                    rss.recycle();
                }
            }
        } catch(Exception exc) {
        }

        return cities;
    }

    /**
     * Complement of hasData: true when either list is empty.
     */
    public boolean needsRebuild()
    {

        return (data.getRegions().size()==0) ||
                (data.getFeatures().size() == 0);
    }

    /**
     * Requires both regions and features to be non-empty; mode 2 depends on both.
     */
    public boolean hasData() {
        return (data.getRegions().size() != 0) &&
                (data.getFeatures().size() != 0);

    }

    public Constants getGameData()
    {

        // Returns the live shared object that the tasks write into.
        return data;
    }


    /**
     * Callbacks run on whichever thread calls them: onComplete can come from createData's caller
     * or from onPostExecute on the UI thread, and onError likewise.
     */
    public interface LoadListener {

        public void onRefresh();

        public void onRebuild();

        public void onComplete();

        public void onFinishLoad();

        public void onStart();

        public void onReady();

        public void onError(String message);

        public void onCleared();
    }

    public void setHandler(Handler h) {
        // When no handler is set, sendProgress posts nothing.
        handler = h;
    }

    /**
     * May be null; every call site checks before use.
     */
    LoadListener listener;

    public void setListener(LoadListener l) {
        listener = l;
    }

    /**
     * One instance runs a single mode. A mode 1 instance ends by starting a new mode 2 instance
     * through startLoadFromData.
     */
    public class MapLoadTask
            extends AsyncTask<Void, String, Void> {

        private Context context;
        private SplashActivity.LoadDataTask.ProgressReporter pr;
        private ProgressBar progressBar;
        private int mode;
        private int startProgress=0;
        private long mapIndex;
        private long regionID;
        private boolean forceKill;
        private boolean rebuildData;
        private int done;
        private String testText;
        /**
         * Starts empty and is replaced by the passed lists when mode 2 is started from existing
         * data.
         */
        private ArrayList<Feature> cities = new ArrayList();
        private ArrayList<Region> entries = new ArrayList();
        private ArrayList<Route> resultItems = new ArrayList();

        /**
         * Mode 2 builds into this separate object. onPostExecute then copies its fields into data,
         * so data changes only on the UI thread after the work is done.
         */
        private Constants resultData;

        /**
         * One list per worker index. Each worker writes only its own slot, and the merge loops
         * read the slots after the executor terminates.
         */
        private ArrayList[] cityChunks;
        private ArrayList[] pathChunks;
        private List<PcRecord> pathList;

        public MapLoadTask(Context ctx, SplashActivity.LoadDataTask.ProgressReporter rep, ProgressBar pb, int run, long _mapIndex,
                           long _regionID, ArrayList citiesPassed, ArrayList entriesPassed, String testTextPassed,
                           boolean _forceKill, boolean _rebuild, int _sP) {
            context = ctx;
            pr = rep;
            progressBar = pb;
            mode = run;
            mapIndex = _mapIndex;
            regionID = _regionID;
            // Stays 0 until mode 2 reaches its end. onPostExecute treats 0 as an unfinished load.
            done = 0;
            if (citiesPassed!=null) cities = citiesPassed;
            if (entriesPassed!=null) entries = entriesPassed;
            testText = testTextPassed;
            forceKill = _forceKill;
            rebuildData = _rebuild;
            startProgress = _sP;
        }

        /**
         * Posts a Message with the given code in what and the payload in obj; arg1 and arg2 are
         * always 0.
         */
        private void sendProgress(int message, Object text) {
            if (handler == null)
                return ;
            Message msg = handler.obtainMessage();
            msg.what = message;
            msg.arg1 = 0;
            msg.arg2 = 0;
            msg.obj = text;
            handler.sendMessage(msg);
        }

        /**
         * For each region, the ';'-separated names in its label name neighbouring regions. For
         * every neighbour that has a tag, the Euclidean distance between the two regions' city
         * centers is appended as a Neighbour. For example, centers at (0,0) and (3,4) give 5. The
         * source city is found by tag through cities, so cities must already be filled.
         */
        private void computeDistances(ArrayList eL){
            String s;

            try {
                for (int i = 0; i < eL.size(); i++) {
                    Region t = ((Region) eL.get(i));
                    String[] parts = t.getLabel().split(";");
                    if (parts.length > 0) {
                        Feature src  = findCity(cities, t.getTag());
                        for (int j = 0; j < parts.length; j++) {
                            s = parts[j];
                            if (!s.equals("")) {
                                Region en = findEntry(eL, s);
                                if (en!=null) {
                                    if (!en.getTag().equals("")) {
                                        Feature dst = findCity(cities, en.getTag());
                                        if ((dst != null) && (src != null)) {
                                            double nLength = Math.sqrt(Math.pow(dst.getCenter().y - src.getCenter().y, 2) +
                                                                       Math.pow(dst.getCenter().x - src.getCenter().x, 2));
                                            Neighbour neighbour = new Neighbour(en.getNation(), nLength);
                                            t.getEntries().add(neighbour);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch(Exception exc) {
            }
        }

        /**
         * For each feature, the ';'-separated names in its caption are matched against Trip
         * titles. Every matching trip whose capacity is not EXCLUDED_CAPACITY adds a
         * CommodityStack to the feature, weighted by the distance from the trip origin to the
         * feature center. Features are changed in place.
         */
        private void linkRoutes(ArrayList C1L, ArrayList C2L) {
            Feature world=null;
            try {

                for (int i=0;i<=C1L.size();i++) {

                    world = ((Feature)C1L.get(i));
                    String[] parts = world.getCaption().split(";");
                    if (parts.length > 0) {
                        for (int j = 0; j < parts.length; j++) {
                            String s = parts[j];
                            if (!s.equals("")) {
                                Trip point = findPoint(C2L, s);
                                if (point != null) {
                                    if (point.getCapacity()!=Constants.EXCLUDED_CAPACITY) {
                                        double nLength = Math.sqrt(Math.pow(point.getOrigin().y - world.getCenter().y, 2) +
                                                                   Math.pow(point.getOrigin().x - world.getCenter().x, 2));
                                        CommodityStack cs = new CommodityStack(new Commodity(point.getDistance(), point.getTitle(),
                                                                                             point.getStartTime()), nLength);
                                        world.getItems().add(cs);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch(Exception exc) {
            }
        }

        /**
         * For each Trip in the inclusive range, a path record whose prCode equals the trip title
         * redirects the label lookup to that record's coCode; otherwise the trip operator is used.
         * Trips with no matching label produce no route. The returned Route takes the matched
         * label's code plus the trip's distance, title, times and passengers.
         */
        private ArrayList buildPathChunk(int start, int stop, int chunk, ArrayList currentCityList, List pcl, ArrayList entryList) {
            ArrayList chunkResults = new ArrayList();

            try {
                Trip cityItem;
                Label entryItem;
                for (int i=start; i<=stop; i++) {
                    cityItem = (Trip) currentCityList.get(i);
                    if (cityItem!=null) {
                        PcRecord linkedPair = findLinkedSegment(pcl, cityItem.getTitle());
                        if (linkedPair==null)
                            entryItem = findSegment(entryList, cityItem.getOperator());
                        else
                            entryItem = findSegment(entryList, linkedPair.getCoCode());
                        if (entryItem != null) {
                            Route route = new Route(entryItem.getCode(), new Commodity(cityItem.getDistance(),
                                                                                    cityItem.getTitle(), cityItem.getStartTime()),
                                                 cityItem.getEndTime(), cityItem.getPassengers(), 0, 0, 0, 0, 0, 0, null, 0);
                            chunkResults.add(route);
                        }
                    }
                }
            } catch(Exception exc) {
            }
            return chunkResults;
        }

        /**
         * kind selects the job: 1 loads features, 2 links routes, 3 builds routes. Any other value
         * does nothing. Each job catches and prints its own exception, so one failing worker does
         * not stop the others, and the executor still terminates.
         */
        public class LoadWorker
                implements Runnable {

            private int wtIndex;
            private int kind;
            private int startIndex;
            private int stopIndex;
            private ArrayList cityList;
            private List cityPCL;
            private ArrayList entryList;


            /**
             * The third and fourth arguments are the inclusive index range, and the second is the
             * slot in cityChunks or pathChunks.
             */
            public LoadWorker(int __k, int __x, int _s1, int _s2, ArrayList cl, List pcl, ArrayList el)
            {
                kind  = __k;
                wtIndex = __x;
                startIndex = _s1;
                stopIndex = _s2;
                cityList = cl;
                cityPCL = pcl;
                entryList = el;
            }

            private void linkChunk() {
                try {
                    // The features in this worker's slot are linked against its own Trip copies of
                    // all cities.
                    linkRoutes(cityChunks[wtIndex], cityList);
                } catch(Exception exc) {
                    exc.printStackTrace();
                }
            }

            private void buildRouteChunk() {
                try {
                    ArrayList cList = buildPathChunk(startIndex, stopIndex,  wtIndex, cityList, cityPCL, entryList);
                    // An exception leaves the pre-filled empty list in this slot.
                    pathChunks[wtIndex] = cList;
                } catch(Exception exc) {
                    exc.printStackTrace();
                }
            }

            private void loadCityChunk() {
                try {
                    // Loads the worker's range of the PROVINCES array into its slot.
                    ArrayList chunkItems=loadBundledItems(context, startIndex, stopIndex);
                    cityChunks[wtIndex] = chunkItems;
                } catch(Exception exc) {
                    exc.printStackTrace();
                }
            }

            @Override
            public void run() {
                if (kind==1) loadCityChunk();
                else if (kind==2) linkChunk();
                else if (kind==3) buildRouteChunk();
            }

            @Override
            public String toString(){
                return "wtIndex="+wtIndex;
            }
        }

        @Override
        protected void onPreExecute(){
            try {
                if (progressBar != null)
                   ((View) progressBar).setVisibility(View.VISIBLE);
            } catch(Exception exc) {

            }

        }

        /**
         * Any exception leaves the task's lists partly filled and done at 0; onPostExecute still
         * runs afterwards.
         */
        @Override
        protected Void doInBackground(Void... none) {

            int progress;

            ExecutorService executor;
            LoadWorker work;
            ExecutorService executor2;

            try {

                String sLabel      = MapDataManager.this.context.getResources().getString(StyleIds.loadingText);

                if (mode==1) {
                    // Progress runs from startProgress to 100 in proportion to each fraction. With
                    // startProgress 0 this reports 1; with 70 and 0.3 it would be 70 + 9 = 79.
                    progress = startProgress + (int)(0.01 * (100 - startProgress));
                    if (pr!=null) pr.report(AppUtils.intToString(progress), sLabel);
                    if (progressBar != null) progressBar.setProgress(progress);


                    // Step 1 ------------
                    // Build the regions for the map
                    entries.clear();
                    // The cleared list is replaced by the new list from buildMapItems.
                    entries =  buildMapItems(context);

                    progress   = startProgress + (int)(0.1 * (100 - startProgress));
                    if (pr!=null)   pr.report(AppUtils.intToString(progress), sLabel);
                    if (progressBar!=null) progressBar.setProgress(progress);



                    // Step 2 ------------
                    TypedArray matcher = context.getResources().obtainTypedArray(ArrayIds.PROVINCES);


                    // Dividing by 1 makes nPerWorker equal the array length, so the stop below is
                    // length - 1. For example, 12 entries give the single worker the range [0,
                    // 11].
                    int nPerWorker = (int) Math.floor(matcher.length() * 1.0 / 1);
                    cityChunks = new ArrayList[1];
                    cityChunks[0] = new ArrayList();
                    DateFormats.currentTimeMillis();

                    executor = Executors.newFixedThreadPool(1);

                    int startWorkerLoad = 0, stopWorkerLoad = (nPerWorker < matcher.length()) ? nPerWorker : (matcher.length() - 1);
                    work = new LoadWorker(1, 0, startWorkerLoad, stopWorkerLoad, null, null, null);
                    startWorkerLoad = stopWorkerLoad + 1;
                    stopWorkerLoad = ((startWorkerLoad + nPerWorker) < matcher.length()) ? startWorkerLoad + nPerWorker : (matcher.length() - 1);
                    executor.execute(work);


                    // The wait is needed because step 3 reads cityChunks[0], which the worker
                    // fills.
                    executor.shutdown();
                    while (!executor.isTerminated()) {
                                  Thread.sleep(100);
                    }


                    progress  = startProgress + (int)(0.5 * (100 - startProgress));
                    if (pr!=null)  pr.report(AppUtils.intToString(progress), sLabel);
                    if (progressBar!=null) progressBar.setProgress(progress);


                    // Step 3 ----------

                    cities.clear();
                    ArrayList firstChunk = cityChunks[0];
                    for (int i=0;i<firstChunk.size();i++) {
                        Feature city = (Feature) firstChunk.get(i);
                        cities.add(city);

                    }
                    DateFormats.currentTimeMillis();
                    DateFormats.currentTimeMillis();
                    // Splits cities into inclusive ranges of nPerWorker + 1 items, with the last
                    // range cut to size. For example, 20 cities give nPerWorker 2 and ranges
                    // [0,2], [3,5] up to [18,19], and the eighth worker gets the empty range
                    // [20,19]. Since 8 × (floor(n/8) + 1) > n, the ranges always cover every city.
                    nPerWorker = (int) Math.floor(cities.size() * 1.0 / 8);

                    executor2 = Executors.newFixedThreadPool(8);

                    startWorkerLoad = 0;  stopWorkerLoad = (nPerWorker < cities.size()) ? nPerWorker : (cities.size()-1);
                    for (int i = 0; i < 8; i++) {
                        // Each worker gets Trip copies of all cities, not just its range, because
                        // linkRoutes matches caption names against the whole list.
                        ArrayList cityList2  = new ArrayList(cities.size());

                        Feature city;
                        for (int j=0;j<cities.size();j++) {
                            city = cities.get(j);
                            cityList2.add(new Trip(city.getPlace().getName(), city.getCaption(),
                                                   city.getPlace().getId(), city.getPlace().getDescription(),
                                                   city.getName(), city.getLabel(), city.getSortOrder(), city.getType(),
                                                   new Point(city.getCenter().originX, city.getCenter().originY, city.getCenter().x,
                                                             city.getCenter().y)));
                        }

                        work    = new LoadWorker(2, i, startWorkerLoad, stopWorkerLoad, cityList2,
                                                 null, null);


                        startWorkerLoad = stopWorkerLoad + 1;
                        stopWorkerLoad = ((startWorkerLoad + nPerWorker) < cities.size()) ? startWorkerLoad + nPerWorker : (cities.size()-1);
                        executor2.execute(work);
                    }

                    // Shutting down before the progress report lets the workers run while it is
                    // sent; the wait follows.
                    executor2.shutdown();

                    progress  = startProgress + (int)(0.6 * (100 - startProgress));
                    if (pr!=null)  pr.report(AppUtils.intToString(progress), sLabel);
                    if (progressBar!=null) progressBar.setProgress(progress);

                    while (!executor2.isTerminated()) {
                        Thread.sleep(100);
                    }

                    // After linking, cities is rebuilt from every chunk, picking up the features
                    // changed in place.
                    cities.clear();
                    for (int j=0; j<cityChunks.length;j++) {
                        ArrayList chunkItems = cityChunks[j];
                        for (int i=0;i<chunkItems.size();i++) {
                            Feature city = (Feature) chunkItems.get(i);
                            cities.add(city);
                        }
                    }

                    // Step 4 -----------------------
                    // Compute distances

                    DateFormats.currentTimeMillis();
                    // Runs after cities is complete, because distances look up both ends by tag.
                    computeDistances(entries);
                }

                // Also reached in the same task when mode is 1? No: mode is fixed per task, so
                // this block runs only in tasks started with mode 2.
                if (mode==2) {

                    progress   = startProgress + (int)(0.1 * (100 - startProgress));
                    if (pr!=null) pr.report(AppUtils.intToString(progress), sLabel);
                    if (progressBar!=null) progressBar.setProgress(progress);

                    // Step 1 ------------
                    // Build the regions for the map
                    if (rebuildData) {
                        // Without rebuildData, entries keep the regions passed in from data.
                        entries.clear();
                        entries = buildMapItems(context);
                    }

                    // Get the index
                    Long tripIndex = mapIndex;
                    // If no record is found, resultData stays null but done is still set.
                    // onPostExecute then throws on resultData and the listener receives onError.
                    MatchEntity rec = DatabaseOps.findTripById(app, tripIndex);

                    if (rec!=null) {

                        // Record types 1 and 2 get their match countries inserted before the game
                        // state is built.
                        if ((rec.getType() == 1) || (rec.getType() == 2))
                             DatabaseOps.insertMatchCountries(app, tripIndex);

                        resultData = new Constants();
                        resultData.setId(mapIndex);

                        // Step 2 -- Cities ----------
                        // Init the Data
                        resultData.setFeatures(cities);
                        resultData.setRegions(entries);
                        resultData.update(2);

                        progress   = startProgress + (int)(0.3 * (100 - startProgress));
                        if (pr!=null) pr.report(AppUtils.intToString(progress), sLabel);
                        if (progressBar!=null) progressBar.setProgress(progress);

                        // If no region "L_PY" exists, getNation throws NullPointerException. It is
                        // caught below, done stays 0 and onPostExecute reports the error.
                        Region country = resultData.getRegionByCode("L_PY");
                        resultData.setPlayerRegion(1, country.getNation().getId());
                        resultData.setTurn(1);

                        String sStop   = context.getResources().getString(StyleIds.stopText);

                        // Step 3 ----------

                        pathList = DatabaseOps.listByParent(app, mapIndex);

                        // All eight slots start as empty lists, so the merge loop can read every
                        // slot even when a worker throws before assigning.
                        pathChunks = new ArrayList[8];
                        pathChunks[0] = new ArrayList();
                        pathChunks[1] = new ArrayList();
                        pathChunks[2] = new ArrayList();
                        pathChunks[3] = new ArrayList();
                        pathChunks[4] = new ArrayList();
                        pathChunks[5] = new ArrayList();
                        pathChunks[6] = new ArrayList();
                        pathChunks[7] = new ArrayList();
                        // Same inclusive range split as in mode 1, here over the route-building
                        // work.
                        int nPerWorker = (int) Math.floor(cities.size() * 1.0 / 8);

                        executor = Executors.newFixedThreadPool(8);

                        int startWorkerLoad = 0;
                        int stopWorkerLoad = (nPerWorker < cities.size()) ? nPerWorker : (cities.size() - 1);
                        for (int i = 0; i < 8; i++) {

                            // Each worker gets its own Trip, PcRecord and Label copies, so the
                            // eight threads read separate lists instead of the shared cities and
                            // entries.
                            ArrayList cityList2 = new ArrayList(cities.size());
                            for (Feature city : cities) {
                                cityList2.add(new Trip(city.getPlace().getName(), city.getCaption(),
                                                           city.getPlace().getId(), city.getPlace().getDescription(),
                                                           city.getName(), city.getLabel(), city.getSortOrder(), city.getType(),
                                                           new Point(city.getCenter().originX, city.getCenter().originY, city.getCenter().x,
                                                                     city.getCenter().y)));
                            }
                            List cityPCL = new ArrayList();
                            for (PcRecord rc : pathList) {
                                cityPCL.add(new PcRecord(rc.getId(),
                                                         rc.getMcId(), rc.getPrId(), rc.getSavedMcId(),
                                                         rc.getPrCode(), rc.getCoCode()));
                            }

                            ArrayList entryList = new ArrayList(entries.size());
                            for (Region reg : entries) {
                                // A label carries the region nation's id and name, which
                                // buildPathChunk matches against trip operators or path-record
                                // codes.
                                entryList.add(new Label(reg.getNation().getId(), reg.getNation().getName()));
                            }
                            work = new LoadWorker(3, i, startWorkerLoad, stopWorkerLoad, cityList2,
                                                  cityPCL, entryList);
                            startWorkerLoad = stopWorkerLoad + 1;
                            stopWorkerLoad = ((startWorkerLoad + nPerWorker) < cities.size()) ? startWorkerLoad + nPerWorker : (cities.size() - 1);
                            executor.execute(work);
                        }

                        progress   = startProgress + (int)(0.7 * (100 - startProgress));
                        if (pr!=null) pr.report(AppUtils.intToString(progress), sLabel);
                        if (progressBar!=null) progressBar.setProgress(progress);

                        executor.shutdown();
                        while (!executor.isTerminated()) {
                            Thread.sleep(100);
                        }

                        progress   = startProgress + (int)(0.95 * (100 - startProgress));
                        if (pr!=null) pr.report(AppUtils.intToString(progress), sLabel);
                        if (progressBar!=null) progressBar.setProgress(progress);

                        resultItems.clear();
                        // Merging slots in worker order keeps routes in city index order, because
                        // the ranges ascend with the worker index.
                        for (int j = 0; j < 8; j++) {
                            ArrayList chunkItems = pathChunks[j];
                            for (int i = 0; i < chunkItems.size(); i++) {
                                Route pItem = (Route) chunkItems.get(i);
                                resultItems.add(pItem);
                            }
                        }
                        resultData.setRoutes(resultItems);

                        for (int i = 0; i < resultData.getRegions().size(); i++) {
                            final Region r = (Region) resultData.getRegions().get(i);
                            if (r != null) {
                                // Adds one Country per non-null region, each built with the same
                                // fixed values.
                                resultData.addCountry(new app.map.Country(r.getNation(), 10000, 0, 0));
                            }
                        }
                        // Only type 3 records run these steps, in this order, at load time.
                        if (rec.getType() == 3) {
                            resultData.update(3);
                            resultData.update(4);
                            resultData.setMode(rec.getMode());
                            resultData.arrange(0, null);
                            resultData.buildOrder();
                            resultData.arrange(1, null);
                        }
                    }

                    done =1;

                    // A fraction of 1.0 always reports exactly 100.
                    progress   = startProgress + (int)(1.0 * (100 - startProgress));
                    if (pr!=null)   pr.report(AppUtils.intToString(progress), sLabel);
                    if (progressBar!=null) progressBar.setProgress(progress);

                }

            } catch(Exception exc) {

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            reportProgress(progress);
        }

        @Override
        protected void onPostExecute(Void progress) {
            String message="";
            try {
                if (progressBar!=null)
                    ((View)progressBar).setVisibility(View.GONE);

                // A cancelled task changes no data and calls no listener.
                if (isCancelled()==true) return;

                message+="1;";
                // The built features and regions are stored before chaining. startLoadFromData
                // then finds hasData true, or reports "no map data" if either list is empty, and
                // continues progress from 70.
                if (mode==1) {
                    if (data!=null) {
                        message += "a;";
                        data.setFeatures(cities);
                        data.setRegions(entries);
                        data.update(2);
                        message += "b;";
                        startLoadFromData(context, pr, progressBar, mapIndex, regionID, 2, forceKill, rebuildData, 70);
                        message += "c;";
                    }
                }
                message+="2;";

                if (mode==2) {
                    // A load that stopped midway copies nothing and is reported as an error.
                    if (done == 0) throw new IllegalStateException("load stopped");
                    // Update the current data from temp
                    data.setId(resultData.getId());
                    data.setMode(resultData.getMode());
                    data.setTurn(resultData.getTurn());
                    // Regions are replaced only when rebuilding or when data has none; otherwise
                    // the existing ones are kept.
                    if ((rebuildData) || (data.getRegions().isEmpty())) {
                        data.setRegions(entries);
                        data.update(2);
                    }
                    data.setRoutes(resultData.getRoutes());
                    data.setCountries(resultData.getCountries());
                    data.setOrder(resultData.getOrder());
                    data.setDirections(resultData.getDirections());
                    data.setMoves(resultData.getMoves());
                    data.setPositions(resultData.getPositions());
                    // The player region is copied only when resultData has map info.
                    if (resultData.getMapInfo() != null) data.setPlayerRegion(resultData.getMapInfo().getId(), resultData.getMapInfo().getNationId());
                    message+="g1;";

                    // These update calls run after every field has been copied.
                    data.update(1);
                    message+="g2;";


                    data.update(3);
                    message+="g3;";

                    data.update(4);
                    message+="h;";

                    // A regionID of 0 or less sends a null record with message 31.
                    app.country.Country rec =
                            (regionID > 0) ? DatabaseOps.findRegionById(app, regionID)
                                    : null;

                    message+="i;";
                    // With forceKill, the handler receives 31 with the region record before the
                    // listener's onComplete, and 61 after it.
                    if (forceKill) sendProgress(31, rec);
                    if (listener!=null) listener.onComplete();

                    message+="j;";

                    if (forceKill) sendProgress(61, null);
                }
            } catch(Exception exc) {
                // For example, "1;2;g1;" in the message means the failure came after the copy and
                // inside data.update(1).
                if (listener!=null) listener.onError("onPostExecute="+message+"$="+exc.getMessage());
            }



        }

        /**
         * Passes the values to AsyncTask's own onProgressUpdate.
         */
        protected void reportProgress(String... progress) {
            super.onProgressUpdate(progress);
        }

        /**
         * Returns the first region whose nation name equals name, or null.
         */
        private Region findEntry(ArrayList L1, String name)
        {
            Region result = null;
            Region curItem;
            for (int i=0;i<L1.size();i++) {
                curItem = (Region)L1.get(i);
                if (curItem.getNation().getName().equals(name)) {
                    result = curItem;
                    break;
                }
            }

            return result;
        }

        /**
         * Returns the first label whose text equals name, or null.
         */
        private Label findSegment(ArrayList L1, String name)
        {
            Label result = null;
            Label curItem;
            for (int i=0;i<L1.size();i++) {
                curItem = (Label)L1.get(i);
                if (curItem.getText().equals(name)) {
                    result = curItem;
                    break;
                }
            }

            return result;
        }

        /**
         * Matches tag against each feature's place name and returns the first hit, or null.
         */
        private Feature findCity(ArrayList L1, String tag)
        {
            Feature result = null;
            Feature curItem;
            for (int i=0;i<L1.size();i++) {
                curItem = (Feature)L1.get(i);
                if (curItem.getPlace().getName().equals(tag)) {
                    result = curItem;
                    break;
                }
            }

            return result;
        }

        /**
         * Returns the first trip whose title equals tag, or null.
         */
        private Trip findPoint(ArrayList L1, String tag)
        {
            Trip result = null;
            Trip curItem;
            for (int i=0;i<L1.size();i++) {
                curItem = (Trip)L1.get(i);
                if (curItem.getTitle().equals(tag)) {
                    result = curItem;
                    break;
                }
            }

            return result;
        }

        /**
         * Returns the first record whose prCode equals tag. An exception during the scan also
         * yields null, because a match breaks the loop before any later element is read.
         */
        private PcRecord findLinkedSegment(List L1, String tag)
        {
            PcRecord result = null;
            PcRecord curItem;
            try {
                for (int i=0;i<L1.size();i++) {
                    curItem = (PcRecord) L1.get(i);
                    if (curItem.getPrCode().equals(tag)) {
                        result = curItem;
                        break;
                    }
                }
            } catch(Exception exc) {
            }
            return result;
        }

    }


    @Override
    public String toString() {
        // Reports only the number of countries in data.
        String result = "";
        result+="count="+data.getCountries().size();
        return result;
    }

}
