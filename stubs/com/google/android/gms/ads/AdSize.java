// Stand-in for the Google Mobile Ads SDK (not served by any registry): AdSize.
package com.google.android.gms.ads;

/**
 * These sizes hold no width or height, unlike the SDK's AdSize.
 */
public class AdSize {
    /** 320x50. */
    public static final AdSize BANNER = new AdSize();
    /** 468x60. */
    public static final AdSize FULL_BANNER = new AdSize();
    /** 320x100. */
    public static final AdSize LARGE_BANNER = new AdSize();
}
