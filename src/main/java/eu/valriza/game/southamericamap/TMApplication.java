/*
 * Starts the Google Mobile Ads SDK, tracks the foreground activity and manages one app-open ad.
 * onCreate begins SDK initialization on a background thread, registers for activity and process
 * lifecycle events, and creates the ad manager and the consent manager. When the process comes to
 * the foreground and consent allows requests, the inner manager shows a held ad on the current
 * activity or loads a new one; the splash screen reaches the same path through showAppOpenAd with
 * its own callback. The manager keeps the single ad, its load and show times, and flags that stop
 * overlapping loads and shows.
 */
package eu.valriza.game.southamericamap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;

import ads.AdEvent;
import ads.AdHelper;

import app.util.DateFormats;
import app.util.SettingsHelper;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class TMApplication  extends BaseGameApplication implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Forwards to the GameStats created by the base class, so it works only after super.onCreate
     * has run.
     */
    final void log(String message, int type) {
        this.getGameStats().log(message, type);
    }

    /**
     * getAndSet makes SDK initialization start once per instance even if onCreate runs again.
     */
    public final AtomicBoolean initStarted = new AtomicBoolean(false);

    private void initMobileAds() {
        MobileAds.initialize(this, new MobileAdsInitListener(this));
    }

    private Activity currentActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    /**
     * While an ad is showing, started activities are not recorded, so currentActivity keeps the
     * one started before the ad; before adManager exists nothing is recorded.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if(adManager != null && !adManager.showing )
            currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onCreate() {
        // Must run first, since the base onCreate creates the GameStats that log uses.
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        log("$TECH TMA MobileAds.initialize=START", 4);
        if (!initStarted.getAndSet(true)) {
            // Initialize the Google Mobile Ads SDK on a background thread.
            new Thread(
                    () -> {
                        initMobileAds();
                    })
                    .start();
        } else {
            log("$TECH TMA MobileAds.initialize completed earlier=", 4);
        }
        // From here on, process-level ON_START events reach onMoveToForeground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // adManager is created after the observer is added; onMoveToForeground and showAppOpenAd
        // check it for null.
        adManager = new AppOpenAdManager();
        consentManager = new AdsManager();
    }

    /** LifecycleObserver method that shows the app open ad when the app moves to foreground. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // currentActivity may still be null if no activity start was recorded; it is passed on as
        // is.
        if(getConsentManager().canRequestAds()) {
            if(adManager != null) adManager.showOnForeground(currentActivity);
        }
    }

    private AdsManager consentManager;
    public AdsManager getConsentManager() {
        return consentManager;
    }

    /**
     * The caller's callback receives availability, load outcome and dismissal events.
     */
    public void showAppOpenAd(Activity activity, ResultCallback callback) {
        if (adManager != null) adManager.showAdIfAvailable(activity, callback);
    }

    private AppOpenAdManager adManager;
    /**
     * Holds at most one loaded ad. loading blocks overlapping requests, showing blocks a second
     * show, loadTime and showTime feed isAdFresh, and lastLoadAttempt throttles repeated loads.
     */
    private class AppOpenAdManager {

        private boolean isAdAvailable() {
            return ad != null && isAdFresh();
        }

        private AppOpenAd ad = null;
        private boolean loading = false;
        private boolean showing = false;
        private long loadTime = 0;
        private long showTime = 0;
        private long lastLoadAttempt = 0;
        /**
         * 4 h is 14,400,000 ms; an ad loaded longer ago than this is no longer available.
         */
        private final static long AVAILABLE_TIME = 4*60*60*1000;//ms
        /**
         * 20,000 ms that must pass after a show before an ad counts as available again.
         */
        private final static long MIN_INTERVAL_FROM_LAST_SHOW = 20*1000;

        //**** loading ....
        private void loadAd(Context context, final ResultCallback callback, boolean loadOnlyIfTimePassed) {
            // No new request while one is pending or a fresh ad is held.
            if (loading || isAdAvailable()) {
                return;
            }
            // With throttling, a request needs more than 30 s since the last attempt: last attempt
            // at 100,000 ms and now 125,000 ms gives 25,000 ≤ 30,000, so it returns.
            if(loadOnlyIfTimePassed) {
                if(DateFormats.currentTimeMillis() - lastLoadAttempt <= 30*1000//30 sec
                ) {
                    return;
                }
            }

            log("$OAD loadAd START", 3);

            // loading and lastLoadAttempt are set before the request, so calls made while it is
            // pending return early.
            loading = true;
            AdRequest request = new AdRequest.Builder().build();
            lastLoadAttempt = DateFormats.currentTimeMillis();
            AppOpenAd.load(
                    context,
                    "YOUR_AD_UNIT_ID",
                    request,
                    new AppOpenAd.AppOpenAdLoadCallback()  {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            // Stores the ad with the load time that isAdFresh checks, then informs
                            // the caller.
                            AppOpenAdManager.this.ad = ad;
                            loading = false;
                            loadTime = (new Date()).getTime();
                            callback.onResult(AdEvent.ON_AD_LOADED);
                            log("$OAD OPENADD onAdLoaded", 3);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            // Clears loading so a later call can retry; throttled calls still wait
                            // for the 30 s window.
                            loading = false;
                            callback.onResult(AdEvent.ON_AD_FAILED_TO_LOAD);
                            log("$OAD onAdFailedToLoad="+error.getMessage(), 3);

                        }
                    });
        }

        /**
         * Uses a callback that only logs, since no screen waits for the result of a foreground
         * show.
         */
        private void showOnForeground(Activity activity) {
            showAdIfAvailable(activity, new ResultCallback() {
                @Override
                public void onResult(AdEvent event) {
                    log("$OAD onShowAdComplete=", 3);
                }
            });
        }

        //************ show
        private void showAdIfAvailable(final Activity activity, final ResultCallback callback) {
            // Checks in order: a show in progress, consent, then availability. When no fresh ad
            // exists and requests are allowed, the caller gets NOT_AD_AVAILABLE and a throttled
            // load starts. Otherwise the caller first gets ON_AD_PAUSE_LOAD, and two settings
            // checks may still end the show without a further event.
            log("$OAD showAdIfAvailable START", 3);
            if (showing){
                callback.onResult(AdEvent.ON_AD_IS_ALREADY_SHOWING);
                return;
            }
            if(!getConsentManager().canRequestAds()) {
                callback.onResult(AdEvent.ON_AD_CAN_NOT_REQUEST_ADS);
                return;
            }
            if (!isAdAvailable() && AdHelper.isAdRequestAllowed(getApplicationContext())) {
                callback.onResult(AdEvent.NOT_AD_AVAILABLE);
                loadAd(activity, callback, true);
                return;
            }
            // Also reached when no fresh ad exists but AdHelper disallows requests; a null ad then
            // ends in NOT_AD_AVAILABLE below.
            callback.onResult(AdEvent.ON_AD_PAUSE_LOAD);

            if(SettingsHelper.isFeatureOn(activity)) return;
            if(SettingsHelper.isModeSet(activity)) return;
            Log.d("AppOpenAdManager", "Will show ad.");
            log("$OAD Will show ad", 3);

            // Reads the field once so the null check and the callback set-up use the same ad.
            AppOpenAd ad_ = ad;
            if (ad_ != null) {
                ad_.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            // Dismissal and failure both drop the used ad, clear showing, report
                            // to the caller and start an unthrottled load so a new ad can be
                            // ready.
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                ad = null;
                                showing = false;
                                callback.onResult(AdEvent.AD_DISMISSED_FULL_SCREEN_CONTENT);
                                loadAd(activity, callback, false);
                                log("$OAD onAdDismissedFullScreenContent=", 3);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                ad = null;
                                showing = false;
                                callback.onResult(AdEvent.AD_FAILED_TO_SHOW_FULL_SCREEN_CONTENT);
                                loadAd(activity, callback, false);
                                log("$OAD onAdFailedToShowFullScreenContent=", 3);

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // showTime makes any ad, including one loaded right after
                                // dismissal, count as unavailable for the next 20 s.
                                showTime = (new Date()).getTime();
                                log("$OAD onAdShowedFullScreenContent=", 3);

                            }
                        });
                // showing is set before show so calls arriving while the ad opens are turned away.
                showing = true;
                ad.show(activity);
            } else {
                callback.onResult(AdEvent.NOT_AD_AVAILABLE);
                log("$OAD NOT_AD_AVAILABLE=", 3);
            }
        }

        /**
         * Fresh means loaded under 4 h ago and last shown over 20 s ago. With showTime still 0 the
         * second test holds; an ad loaded 5 h ago (18,000,000 ms) fails the first.
         */
        private boolean isAdFresh() {
            boolean timeLiving = (new Date()).getTime() - loadTime < AVAILABLE_TIME;// loaded less than 4 hours ago
            boolean timeFromLastShowing = (new Date()).getTime() - showTime > MIN_INTERVAL_FROM_LAST_SHOW;
            return timeLiving && timeFromLastShowing;
        }
    }
}
