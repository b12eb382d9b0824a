package eu.valriza.game.southamericamap;

import base.BaseApplication;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import app.country.GameCore;
import app.country.GameDatabase;
import app.country.MapDatabaseHelper;
import app.prefs.LocaleUtil;
import app.choice.GameStats;

import ads.AdEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class of the game's application.
 */
public abstract class BaseGameApplication extends BaseApplication {
    /**
     * Receives the ad outcome reported by the app-open ad flow; called once per event, so a single
     * show can produce several calls.
     */
    public interface ResultCallback {
        void onResult(AdEvent event);
    }

    private boolean initialized;
    private GameCore gameCore;
    private GameStats gameStats;
    private MapDataManager dataManager;

    /**
     * Keyed by an activity's canonical class name; each value is read as a List.
     */
    private Map pendingByActivity = new HashMap();

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context before any resources are loaded, so every later lookup in the
        // application uses the locale applied here.
        super.attachBaseContext(LocaleUtil.setLocale(base, "IH"));
    }
    
    public void attachActivity(Activity activity, Handler h) {
        // A missing entry for the activity's class leaves this a no-op.
        List bindings = (List) pendingByActivity.get(activity.getClass().getCanonicalName());
        if (bindings != null) {
            Iterator itr = bindings.iterator();
            // nothing is ever put into this map, so any entry is a failure
            if (itr.hasNext()) {
                android.support.v4.media.session.b_2.a(itr.next());
                throw null;
            }
        }
    }

    public void saveActivityState(Activity activity) {
        List bindings = (List) pendingByActivity.get(activity.getClass().getCanonicalName());
        if (bindings != null) {
            Iterator itr = bindings.iterator();
            // nothing is ever put into this map, so any entry is a failure
            if (itr.hasNext()) {
                android.support.v4.media.session.b_2.a(itr.next());
                throw null;
            }
        }
    }

    public void registerCallback(SplashActivity.LoadDataTask.ProgressReporter callback) {
        if(this.gameCore != null) {
        	this.gameCore.initialize(callback);
        }
    }

    public void detachActivity(Activity activity) {
        List bindings = (List) pendingByActivity.get(activity.getClass().getCanonicalName());
        if (bindings != null) {
            Iterator itr = bindings.iterator();
            // nothing is ever put into this map, so any entry is a failure
            if (itr.hasNext()) {
                android.support.v4.media.session.b_2.a(itr.next());
                throw null;
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }
    
    public GameCore getGameCore() {
        return this.gameCore;
    }

    /**
     * Requires a prior initGameCore or initGameCoreWithListener; before that gameCore is null and
     * this throws.
     */
    public SQLiteDatabase getDatabase() {
        return this.gameCore.getDatabase();
    }
    
    public GameStats getGameStats() {
        return this.gameStats;
    }
    
    /**
     * Called when the application is starting, before any other application objects have been created.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.gameStats = new GameStats();
        // Uses the application context so the manager does not hold on to an activity.
        this.dataManager = new MapDataManager(this.getApplicationContext());
    }
    
    public MapDataManager getDataManager() {
        return this.dataManager;
    }

    public void initGameCore(Context context, Handler handler) {
        // Any previous core is dropped before the new one is built.
        this.gameCore = null;
        this.gameCore = new GameDatabase(context, handler, null);
    }

    public void setInitialized(boolean b) {
        this.initialized = b;
    }

    /**
     * The listener is told onStart right after the core is built; a null listener is allowed and
     * skipped.
     */
    public void initGameCoreWithListener(Context context, Handler handler, MapDataManager.LoadListener listener) {
        this.gameCore = new GameDatabase(context, handler, listener);
        if(listener != null) listener.onStart();
    }

    /**
     * The start screen's update: fills or migrates the data on the core's connection in the
     * background, then sends 201 to the handler.
     */
    public void requestUpdate(Context context, Handler handler, MapDataManager.LoadListener listener) {
        new MapDatabaseHelper(context, handler, listener).startUpdateTask(context, getDatabase(), 2);
    }

    public void removeCallback(SplashActivity.LoadDataTask.ProgressReporter callback) {
        if(this.gameCore != null) {
        	this.gameCore.update(callback);
        }
    }
}
