package ads;

import android.app.Activity;
import android.content.Context;

import app.prefs.Preferences;
import app.util.DateFormats;

/**
 * Keeps the ad timing and banner size in the preferences: when the last screen ad was shown and
 * which banner size mode is in use.
 */
public class AdScheduler {

    /**
     * A screen ad is allowed once more than interval ms have passed since the last one was shown
     * (never shown counts as long ago), or always when force is set.
     */
    public static boolean isScreenAdAllowed(Context context, boolean force, long interval) {
        long lastShown = new Preferences(context).getLong(Preferences.admobLastShow);
        // Strictly greater, so exactly interval ms after the last show is still too soon. E.g.
        // shown at 1000 with interval 60000: allowed from 61001.
        return force || DateFormats.currentTimeMillis() - lastShown > interval;
    }

    /**
     * Call this when the ad is shown, because isScreenAdAllowed measures the interval from this
     * stored time.
     */
    public static void markScreenAdShown(Activity activity) {
        new Preferences(activity).putLong(Preferences.admobLastShow, DateFormats.currentTimeMillis());
    }

    public static void saveBannerSizeMode(Activity activity, int mode) {
        // This key holds the size mode, not a time.
        new Preferences(activity).putInt(Preferences.admobBannerLastShow, mode);
    }
}
