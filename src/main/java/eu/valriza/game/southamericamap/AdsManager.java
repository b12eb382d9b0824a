/*
 * Manages ads for one activity through the Mobile Ads SDK. A consent helper gates the work: once
 * it reports ready, the SDK is initialized once per application on a background thread, and then a
 * banner and a full-screen interstitial are created and loaded. Banner loads retry after repeated
 * failures and refresh when the screen changes. Interstitials load only when AdScheduler allows it
 * and a short cooldown has passed, and they are shown from onScreenChanged. Timestamps and
 * counters shared by the callbacks drive the throttling and the logAdStats line. initialize must
 * run before the banner, consent or logging methods, because they use the application and activity
 * it stores.
 */
package eu.valriza.game.southamericamap;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.RequestConfiguration;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.google.android.ump.FormError;

import ads.AdEvent;
import ads.AdScheduler;
import ads.AdType;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.util.AppUtils;
import app.util.DateFormats;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.prefs.Preferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdsManager {

	Activity activity;
	/**
	 * Receives the ad type and event only; the extra message text given to notifyAdEvent goes to
	 * the log, not to the listener.
	 */
	public interface AdEventListener {
		void  onAdEvent(AdType bs, AdEvent event);
	}
	// START COMMONS --------------------------------------------------------
	public enum DeviceType { DEVICE_TYPE };

	// BANNER SECTION --------------------------------------------------------
	public enum BannerState { UNDEFINED("UNDEFINED"), STARTED("STARTED"), CLOSED("CLOSED"), FAILED_TO_LOAD("FAILED_TO_LOAD"), IMPRESSION("IMPRESSION"), OPENED("OPENED"), LOADED("LOADED"), CLICKED("CLICKED");
		private String stringValue;
		BannerState(String toString) { stringValue = toString; }
		@Override public String toString() { return stringValue; }
	}
	/**
	 * Wait before the automatic banner retry that onAdFailedToLoad schedules after more than five
	 * failed loads in a row.
	 */
	private static long bannerRetryDelay = 45000L;  // After 45 seconds
	/**
	 * Wait before the banner reload that onScreenChanged schedules once the banner is stale.
	 */
	private static long bannerReloadDelay = 5000L;  // After 5 seconds
	// END COMMONS --------------------------------------------------------
	private AdHelper consentForm;
	private TMApplication application;
	private boolean testMode = false;
	private AdEventListener eventListener = null;
	private ConsentListener consentListener = null;
	private Display display = null;
	private AdView bannerView = null;
	private RelativeLayout bannerContainer = null;
	/**
	 * Set on each successful banner load and read by onScreenChanged; a value of 0 means no load
	 * yet, so the first screen change always passes the 150 second test.
	 */
	private long lastBannerLoadTime = 0L;
	/**
	 * Stamped at the start of every loadBannerAd call, loaded or not, and used by onScreenChanged
	 * to keep reloads at least 45 seconds apart.
	 */
	private long lastBannerRequestTime = 0L;
	/**
	 * Selects the banner size in applyBannerSize: 1 standard, 2 large, 3 full; initialize fills it
	 * in.
	 */
	private int bannerSizeMode = 0;
	private long bannerLoadErrorCount = 0L;
	private long bannerFailureCount = 0L;
	private long bannerLoadedCount = 0L;
	private BannerState bannerState = BannerState.UNDEFINED;
	private boolean stateFlag = false;
	
	/**
	 * Detaches the banner from the container without destroying it, so loadBannerAd can add it
	 * again. It returns early when no banner exists, so bannerContainer is only touched when a
	 * banner view is present.
	 */
	private void removeBanner()
	{
		if(bannerView == null)
		{
			return;
		}
		if(bannerContainer.getChildCount() > 0)
		{
			if(bannerView != null) { bannerContainer.removeView(bannerView); }
		}
		if(bannerContainer.getChildCount()>0)
		{
			bannerContainer.removeAllViews();
		}
	}

	/**
	 * Builds the banner view and its listener once; with force, any existing view is destroyed and
	 * rebuilt. Nothing is created until the container is set. Every exception is swallowed, so the
	 * callers' later loadBannerAd simply finds no view.
	 */
	final void createBanner(boolean force)
	{
		try {
			log("$BAD createAdMobBaner=start",1);
			if (bannerContainer != null) {
				try {
					if (bannerView != null && (force)) {
						bannerView.destroy();
						bannerView = null;
					}
					if(bannerView==null) {
						log("$BAD new AdView=start", 1);
						// The application context is used so the view does not hold the activity
						// that created it.
						bannerView = new AdView(activity.getApplicationContext());
						bannerView.setAdListener(new AdListener() {
							@Override
							public void onAdClosed() {
								bannerState = BannerState.CLOSED;
							}

							@Override
							public void onAdFailedToLoad(LoadAdError errorCode) {
								bannerState = BannerState.FAILED_TO_LOAD;
								// The container is hidden so a failed load leaves no empty space;
								// onAdLoaded shows it again.
								bannerContainer.setVisibility(View.GONE);
								notifyAdEvent(AdType.B_BANER, AdEvent.B_NOT_FILLED, errorCode.getMessage());
								// bannerFailureCount is a lifetime total for stats;
								// bannerLoadErrorCount is reset by retries and by
								// onScreenChanged.
								bannerFailureCount++;
								bannerLoadErrorCount++;
								log("$BAD onAdFailedToLoad amsBanerLocalErrorLoadCount=" + bannerLoadErrorCount, 1);
								// A retry is scheduled only on the sixth consecutive failure. The
								// counter is reset at once, so failures 7 to 11 do not schedule
								// more retries, and the twelfth failure schedules the next one.
								if (bannerLoadErrorCount > 5) {
									log("$BAD start loadAdBaner after error load", 1);
									bannerLoadErrorCount = 0;
									// The handler is bound to the main looper because the banner
									// view must be loaded on the UI thread. Consent is checked
									// again when the delay ends.
									Handler handler = new Handler(Looper.getMainLooper());
									handler.postDelayed(new Runnable() {
										public void run() {
											if (canRequestAds()) {
												loadBannerAd();
											}
										}
									}, bannerRetryDelay);
								}
							}

							@Override
							public void onAdImpression() {
								bannerState = BannerState.IMPRESSION;
							}

							@Override
							public void onAdLoaded() {
								bannerState = BannerState.LOADED;
								bannerLoadedCount++;
								bannerContainer.setVisibility(View.VISIBLE);
								lastBannerLoadTime = DateFormats.currentTimeMillis();
								notifyAdEvent(AdType.B_BANER, AdEvent.A_LOADED, "");
							}

							@Override
							public void onAdOpened() {
								bannerState = BannerState.OPENED;
							}

							@Override
							public void onAdClicked() {
								bannerState = BannerState.CLICKED;
							}
						});
						// Size and ad unit are applied only to a newly created view.
						applyBannerSize();
					}
				} catch (Exception e) {
				}
			} else if (bannerContainer != null) {
				bannerContainer.setVisibility(View.GONE);
			}
			log("$BAD createAdMobBaner=end",1);
		} catch (Exception e) { }	
	}

	/**
	 * Both branches build the same plain request. In test mode the difference is a global request
	 * configuration that registers test device IDs, including the MD5 of this device's ID in
	 * uppercase hex, and that configuration affects every later request.
	 */
	private AdRequest buildAdRequest() {
		AdRequest adRequest;
		if(testMode) {
			List<String> testDeviceIds = new ArrayList<>();
			testDeviceIds.add("YOUR_TEST_DEVICE_ID");
			testDeviceIds.add(md5(AppUtils.getDeviceId(activity.getApplicationContext())).toUpperCase());
			MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());

			adRequest = new AdRequest.Builder().build();
		}
		else {
			adRequest = new AdRequest.Builder().build();
		}
		return adRequest;
	}

	/**
	 * Computes the physical diagonal in inches from pixels over dots per inch. Example: 1200 by
	 * 1600 pixels at 200 dpi gives 6 and 8 inches, a diagonal of 10, so the device counts as a
	 * tablet; 7 inches is the threshold. Any failure reads as not a tablet.
	 */
	private static boolean isTablet(Context context) {
	    try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			float screenWidth = dm.widthPixels / dm.xdpi;
			float screenHeight = dm.heightPixels / dm.ydpi;
			double size = Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);
			if (size >= 7) {
				return true;
			} else {
				return false;
			}
	    }
		catch(Exception e) { }
	    return false;
	}

	/**
	 * True only when the screen layout is at least large and the measured diagonal is at least 7
	 * inches; it returns false on any exception.
	 */
	public static boolean isDeviceOfType(Context context, DeviceType deviceType) {
	    try {
			if (deviceType == DeviceType.DEVICE_TYPE) {
				if (isLargeScreen(context)) {
					if (isTablet(context)) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		}
		catch (Exception e) { e.printStackTrace(); }
		return false;
	}
	/**
	 * Delegates to AdScheduler with the current adInterval. Its answer is the first gate in
	 * loadInterstitial, and an exception is logged and counts as not allowed.
	 */
	private boolean isLoadScreenVisible() {
		boolean res = false;
		try {
			res = AdScheduler.isScreenAdAllowed(activity.getApplicationContext(), false, adInterval);
			if(res) { log("$SAD is load screen T act.=",2); } else { log("$SAD is load screen F act.=",2); }
		}
		catch (Exception e) { log("$SAD Exception screen=" + e.getMessage(),2); }
		return res;
	}

	private static boolean isLargeScreen(Context context) {
		// Masks out the size bits of screenLayout. Both large and extra large pass, because the
		// size constants rise with size.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	// END BANNER SECTION ---------------------------------------------------

	// START INTERSTITIAL/SCREEN SECTION --------------------------------------------------------
	public enum InterstitialState { UNDEFINED, STARTED, LOADED, FAILED_TO_LOAD, OPENED, DISMISSED_FULL_SCREEEN_CONTENT, FAILED_TO_SHOW_FULL_SCREEN_CONTENT }
	/**
	 * loadInterstitial compares against this with <=, so a call exactly 15000 ms after the last
	 * request is still refused.
	 */
	private static long interstitialCooldown = 15000L; // Minimum 15 seconds between load calls
	/**
	 * Static and shortened to one minute by initialize in test mode, so the change lasts for the
	 * whole process and every instance.
	 */
	private static long adInterval = 1800000L; // 30 min
	InterstitialAd interstitial = null;
	InterstitialState interstitialState = InterstitialState.UNDEFINED;
	long interstitialLoadTime = 0L;
	private long interstitialShowTime = 0L;
	private long lastInterstitialRequestTime = 0L; 
	long interstitialLoadedCount = 0L;

	/**
	 * The request is built on the calling thread, which is a background thread from
	 * loadInterstitial, while the load itself is posted to the UI thread.
	 */
	private void requestInterstitialOnUi() {
		AdRequest adRequest = new AdRequest.Builder().build();
		activity.runOnUiThread(() -> loadInterstitialAd(adRequest));
	}

	private void loadInterstitialAd(AdRequest adRequest) {
		// On failure the reference is cleared, so onScreenChanged loads again instead of showing.
		// On success the ad is kept for onScreenChanged and the load time is stamped for
		// logAdStats.
		InterstitialAd.load(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				interstitial = null;
				interstitialState = InterstitialState.FAILED_TO_LOAD;
				notifyAdEvent(AdType.C_SCREEN, AdEvent.B_NOT_FILLED, "");
			}

			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				interstitial = interstitialAd;
				interstitialState = InterstitialState.LOADED;
				interstitialLoadedCount++;
				interstitialLoadTime = DateFormats.currentTimeMillis();
				notifyAdEvent(AdType.C_SCREEN, AdEvent.A_LOADED, "");
			}
		});
	}

	// MOBILE ADS SDK initialization and anability to request ads
	public void configureAdSdk() {
		try {
			log("$TECH ADM configureAdMobSDK isCanRequestAds=" + canRequestAds(),4);
			if (!application.initStarted.getAndSet(true)) {
				new Thread(this::initMobileAds).start();
			} else {
				createBanner(false);
				loadBannerAd();
				loadInterstitial();
				log("$TECH ADM createAdMobBaner",4);
			}
		}
		catch (Exception e) { }
	}

	private void initMobileAds() {
		// The completion callback hops to the UI thread before creating views, because the banner
		// view and its container belong to it.
		MobileAds.initialize(activity.getApplicationContext(), new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				log("$TECH ADM onInitializationComplete=1",4);
				activity.runOnUiThread(() -> createBannerAfterInit());
			}

			private void createBannerAfterInit() {
				createBanner(false);
				loadBannerAd();
				loadInterstitial();
				log("$TECH ADM onInitializationComplete and createAdMobBaner",4);
			}
		});
	}

	/**
	 * Drops the loaded interstitial, so the next onScreenChanged triggers a load instead of
	 * showing it.
	 */
	public void clearInterstitial()
	{
		if(interstitial != null)
		{
			try {
				interstitial = null;
			}
			catch (Exception e) { }
		}
	}

	// START CONSENTS SECTION --------------------------------------------------------	
	public boolean canRequestAds() {
		boolean result = false;
		String resultMsg = "?";
		if(consentForm != null)
		{
			result = consentForm.isReady();
			resultMsg = (result ? "1" : "0");
		}
		log("$TECH isCanRequestAds=" + resultMsg,4);
		return result;
	}
	
	public Boolean alwaysTrue() {
		return Boolean.valueOf(true);
	}
	
	// END CONSENTS SECTION --------------------------------------------------------	
	// -----------------------------------------------------------------------------------------------------------------	
	public final String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Constructor
	 */
	public AdsManager() { }
	private final AtomicBoolean sdkInitStarted = new AtomicBoolean(false);

	/**
	 * Stores the activity, views and banner settings and requests consent information
	 */
	public void initialize(Activity activity, Display display, RelativeLayout bannerContainer, boolean isTest, int bannerSizeMode) {
		try {
			this.application = ((TMApplication)(activity.getApplication()));
			this.activity = activity;
			this.display = display;
			this.bannerContainer = bannerContainer;
			this.testMode = isTest;
			if(isTest) {
				adInterval = 60000L;
			}

			log("$TECH ONCREATE START initializeMobileAdsSdk=", 4);
			if(bannerSizeMode == 0) {
				Preferences appPreferences = new Preferences(this.activity);
				int initialLayoutSize = (isDeviceOfType(activity, DeviceType.DEVICE_TYPE) ? 3 : 2);
				int bannerSizeIndex = appPreferences.getInt(Preferences.admobBannerLastShow);
				if(bannerSizeIndex >= initialLayoutSize) {
					bannerSizeIndex = 1;
				} else {
					bannerSizeIndex += 1;
				}
				this.bannerSizeMode = bannerSizeIndex;
				AdScheduler.saveBannerSizeMode(activity, this.bannerSizeMode);
			} else {
				this.bannerSizeMode = bannerSizeMode;
			}
			requestConsentInfo(null);
			log("$TECH ONCREATE END isCanRequestAds=" + canRequestAds(), 4);
		}
		catch (Exception e) { }
	}
	/**
	 * Detaches the banner before destroying it and also drops any loaded interstitial. Failures
	 * are ignored.
	 */
	public void destroyBanner()
	{
		if(bannerView != null) { try { removeBanner(); bannerView.destroy(); bannerView = null; clearInterstitial(); }	catch (Exception e) { } }
	}
	public void pauseBanner() { if(bannerView!=null) { try { bannerView.pause(); } catch (Exception e) { } } }
	/**
	 * When the activity or container has changed, the banner is detached from the old container,
	 * rebound and loaded into the new one. It is then resumed, and consent is requested again if
	 * ads still cannot be requested.
	 */
	public void resumeBanner(Activity activity, RelativeLayout bannerContainer)
	{
		try {
			if(this.activity != activity || this.bannerContainer != bannerContainer) {
				removeBanner();
				this.activity = activity;
				this.bannerContainer = bannerContainer;
				if(canRequestAds())
				{
					loadBannerAd();	
				}
			}
			if(bannerView != null)
			{
				bannerView.resume();	
			}
			if(!canRequestAds())
			{
				requestConsentInfo(null);	
			}
		}
        catch(Exception e) { }
	}
	
	public void setActivity(Activity act) { activity = act; }
	
	public interface ConsentListener { void onConsentRequired(); }
	
	public void setConsentListener(ConsentListener consentListener)
	{
		this.consentListener = consentListener;
	}
	
	public void setAdEventListener(AdEventListener adEventListener)
	{
		this.eventListener = adEventListener;
	}

	public BannerState getStatus() { return bannerState; }
	
	/**
	 * The argument only refreshes the application reference; the helper is always built from the
	 * stored activity, and each call replaces the previous helper. If consent is ready at once, a
	 * registered listener takes over the next step; without one, the SDK is configured directly.
	 */
	public void requestConsentInfo(Activity act)
	{
		if(act != null)
		{
			application = ((TMApplication)(act.getApplication()));
		}
		log("$TECH showConsetInformationDialog=START", 4);
		consentForm = new AdHelper(activity);
		consentForm.showAds(error -> onConsentUpdate(error));
		log("$TECH showConsetInformationDialog=" + canRequestAds() + " = " + (consentListener == null), 4);
		if(canRequestAds())
		{
			if(consentListener != null)
			{
				consentListener.onConsentRequired();
			}
			else 
			{
				configureAdSdk();
			}			
		}
	}

	/**
	 * On a form error with consent still not ready, the listener is notified. Separately, when
	 * consent is ready, the same listener-or-configure choice as in requestConsentInfo follows.
	 */
	private void onConsentUpdate(FormError loadAndShowError) {
		if (loadAndShowError != null) {
			if(!canRequestAds()) {
				if (consentListener != null) {
					consentListener.onConsentRequired();
				}
			}
		}
		if(canRequestAds())
		{
			if(consentListener != null)
			{
				consentListener.onConsentRequired();
			}
			else 
			{
				configureAdSdk();
			}
		}
	}

	/**
	 * Does nothing before requestConsentInfo has created the helper. A form error is shown to the
	 * user as a short toast.
	 */
	public void showConsentForm()
	{
		if(consentForm == null) { return; }
		consentForm.showConsentForm(activity, error -> showConsentError(error));
	}

	private void showConsentError(FormError error) {
		if (error != null) {
			Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The state and the request time are set before the view check, so a call with no banner view
	 * still counts as a request for the 45 second gate in onScreenChanged. The view is detached
	 * from any parent before it is added, because an Android view can have only one parent.
	 */
	public void loadBannerAd() { 
		if (bannerContainer == null) {
			return;
		}
		
		log("$BAD loadAdBaner=start",1);
		bannerState = BannerState.STARTED;
		lastBannerRequestTime = DateFormats.currentTimeMillis();
		AdRequest adRequest = buildAdRequest();
		removeBanner();
		if(bannerView != null)
		{			
			if (bannerView.getParent() != null) { ((ViewGroup)bannerView.getParent()).removeView(bannerView); }
			bannerContainer.addView(bannerView);	
			log("$BAD loadAdBaner=load start",1);
			bannerView.loadAd(adRequest);
			log("$BAD loadAdBaner=load end",1);
		} 
	}	
	
	/**
	 * Loads only when AdScheduler allows it and more than 15 seconds have passed since the last
	 * request. The request time is stamped before the thread starts, so repeated calls within the
	 * cooldown return early. D_LOAD is reported when the load is started, not when it finishes.
	 */
	final void loadInterstitial() {
		try
		{
			log("$SAD loadInterstitial=A",2);
			if(!isLoadScreenVisible()) {
				return;
			}
			if (DateFormats.currentTimeMillis() - lastInterstitialRequestTime <= interstitialCooldown) {
				return;
			}
			if(testMode) {
				List<String> testDeviceIds = new ArrayList<>();
				testDeviceIds.add("YOUR_TEST_DEVICE_ID");
				testDeviceIds.add(md5(AppUtils.getDeviceId(activity.getApplicationContext())).toUpperCase());
				MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
			}
			lastInterstitialRequestTime = DateFormats.currentTimeMillis();
			log("$SAD loadInterstitial=B",2);
			new Thread(this::requestInterstitialOnUi).start();
			notifyAdEvent(AdType.C_SCREEN, AdEvent.D_LOAD, "");
			interstitialState = InterstitialState.STARTED;
		}
		catch (Exception e) { }
	}

	/**
	 * Creates a separate, untracked banner each time, replacing the container's children.
	 * bannerContainer is checked only as a sign that initialize has run. Types 1 to 3 pick an ad
	 * unit; any other value sets none.
	 */
	public void loadBannerForListView (final LinearLayout container, Integer bannerType ){
		if(bannerContainer==null) return;

		log("$BLVAD loadAdBanerForListView=load start",1);
		final AdView adView = new AdView(activity.getApplicationContext());
		adView.setTag("ads_item");
		adView.setAdSize(AdSize.BANNER);
		if(bannerType == 1) {
			adView.setAdUnitId("YOUR_LIST_AD_UNIT_ID_1");
		}
		else if( bannerType == 2){
			adView.setAdUnitId("YOUR_LIST_AD_UNIT_ID_2");
		}
		else if(bannerType == 3)
		{
			adView.setAdUnitId("YOUR_LIST_AD_UNIT_ID_3");
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		adView.setLayoutParams(params);
		container.removeAllViews();
		container.addView(adView);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError errorCode) {
				container.setVisibility(View.GONE);
				log("$BLVAD onAdFailedToLoad=" + errorCode.getMessage(),1);
			}
			@Override
			public void onAdLoaded() {
				container.setVisibility(View.VISIBLE);
				log("$BLVAD onAdLoaded",1);
			}
		});
		final AdRequest adRequestListBottom = new AdRequest.Builder().build();
		adView.loadAd(adRequestListBottom);
	}
	
	/**
	 * The listener is called first, then the log line. Banner events log with prefix BAD at level
	 * 1 and screen events with SAD at level 2; any other type logs with an empty prefix at level
	 * 0.
	 */
	final void notifyAdEvent(AdType bs, AdEvent event, String extra) {
		if(eventListener != null) { eventListener.onAdEvent(bs, event); }
		String logPrefix = "";
		int logLevel = 0;
		if(bs == AdType.B_BANER){ logPrefix = "BAD"; logLevel = 1; }
		else if(bs == AdType.C_SCREEN) { logPrefix = "SAD"; logLevel = 2; }
		log("$" + logPrefix + "=" + bs.toString() + " " + event.toString() + " m=" + extra,logLevel);
	}
	
	/**
	 * Mode 1 and any unknown value fall through to the standard banner, 2 selects the large banner
	 * and 3 the full banner, all with the same ad unit.
	 */
	private void applyBannerSize() {
		if(bannerView != null) {
			switch (bannerSizeMode) {
				case 1:
				default:
					bannerView.setAdSize(AdSize.BANNER);
					bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
					break;
				case 2:
					bannerView.setAdSize(AdSize.LARGE_BANNER);
					bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
					break;
				case 3:
					bannerView.setAdSize(AdSize.FULL_BANNER);
					bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
					break;
			}
		}
	}
	
	/**
	 * Needs the application set by initialize or requestConsentInfo; before that, logging throws.
	 */
	final void log(String msg, int type)
	{
		application.getGameStats().log(msg,type);
	}
	// END COMMONS --------------------------------------------------------	
	
	public boolean onScreenChanged()
	{
		boolean res = true;
		try
		{
			if (interstitial != null)
			{
				// The callback is attached just before show. On display the reference is cleared
				// so the same ad is never shown twice, and AdScheduler records the show, which
				// drives the interval check in isLoadScreenVisible.
				interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						interstitialState = InterstitialState.DISMISSED_FULL_SCREEEN_CONTENT;
						// A dismissal is reported with the same event as a failed load.
						notifyAdEvent(AdType.C_SCREEN, AdEvent.B_NOT_FILLED, "");
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						interstitialState = InterstitialState.FAILED_TO_SHOW_FULL_SCREEN_CONTENT;
						notifyAdEvent(AdType.C_SCREEN, AdEvent.B_NOT_FILLED, adError.getMessage());
					}

					@Override
					public void onAdShowedFullScreenContent() {
						interstitial = null;
						interstitialState = InterstitialState.OPENED;
						interstitialShowTime = DateFormats.currentTimeMillis();
						AdScheduler.markScreenAdShown(activity);
						notifyAdEvent(AdType.C_SCREEN, AdEvent.C_SHOW_SCREEN, "");
					}
				});
				interstitial.show(activity);
			}
			else
			{
				loadInterstitial();
				res = false;
			}
			if(DateFormats.currentTimeMillis()-lastBannerLoadTime > 150000L) // 2,5 minutes from last ad show from banner
			{
				if(DateFormats.currentTimeMillis() - lastBannerRequestTime > 45000L )
				{
					log("$BAD start loadAdBaner after showInterstitial", 1);
					// Resetting the error count means the failure-retry path in onAdFailedToLoad
					// needs six fresh failures again.
					bannerLoadErrorCount = 0;
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() { public void run() { if (canRequestAds()) { loadBannerAd(); } } }, bannerReloadDelay);
				}
			}
		}
		catch (Exception e) { }
		return res;
	}
	/**
	 * Logs remaining waits in seconds, which go negative once a wait has passed. Example: cooldown
	 * 15000 ms with the last request 5000 ms ago gives sfl=10. ssa measures adInterval from the
	 * show time stored in preferences, and sls from this instance's last show. These are followed
	 * by formatted timestamps and the load counters.
	 */
	public void logAdStats(Activity act)
	{
		long delay = interstitialCooldown - (DateFormats.currentTimeMillis()-lastInterstitialRequestTime);
		String sfl = "sfl=" + AppUtils.longToString(delay / 1000L);
		long lastScreenLoadTime = new Preferences(activity).getLong(Preferences.admobLastShow);
		delay = adInterval - (DateFormats.currentTimeMillis() - lastScreenLoadTime);
		String ssa = "ssa=" + AppUtils.longToString(delay / 1000L);
		delay = adInterval - (DateFormats.currentTimeMillis() - interstitialShowTime);
		String sls = "sls=" + AppUtils.longToString(delay / 1000L);
		String blf = "blf=" + DateFormats.formatTime(lastBannerRequestTime);
		String bll = "bll=" + DateFormats.formatTime(lastBannerLoadTime);
		String slf = "slf=" + DateFormats.formatTime(lastInterstitialRequestTime);
		String sll = "sll=" + DateFormats.formatTime(interstitialLoadTime);
		String sls2 = "sls=" + DateFormats.formatTime(interstitialShowTime);
		String bgl_ok = "BGL_OK=" + AppUtils.longToString((bannerLoadedCount));
		String bgl_er = "BGL_ER=" + AppUtils.longToString((bannerFailureCount));
		String bll_er = "BLL_ER=" + AppUtils.longToString((bannerLoadErrorCount));
		String sgl_ok = "SGL_OK=" + AppUtils.longToString((interstitialLoadedCount));
		log("$STAT=" + sfl + " " + ssa + " " + sls + " " + blf + "," + bll + " " + slf + "," + sll + "," + sls2 + " " + bgl_ok + "," + bgl_er + "," + bll_er + "," + sgl_ok, 4);
	}
	// END INTERSTITIAL SECTION --------------------------------------------------------	
}
