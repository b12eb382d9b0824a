package ads;

/**
 * What happened to an ad: the app-open ad flow's results (TMApplication) and the banner and
 * interstitial events (AdsManager).
 */
public enum AdEvent {
    ON_AD_LOADED,
    ON_AD_FAILED_TO_LOAD,
    ON_AD_IS_ALREADY_SHOWING,
    ON_AD_CAN_NOT_REQUEST_ADS,
    NOT_AD_AVAILABLE,
    ON_AD_PAUSE_LOAD,
    AD_DISMISSED_FULL_SCREEN_CONTENT,
    AD_FAILED_TO_SHOW_FULL_SCREEN_CONTENT,
    A_LOADED,
    B_NOT_FILLED,
    C_SHOW_SCREEN,
    D_LOAD
}
