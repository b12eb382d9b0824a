package ads;

/**
 * The kind of ad an AdsManager event is about: the banner or the full-screen interstitial.
 */
public enum AdType {
    B_BANER,
    C_SCREEN
}
