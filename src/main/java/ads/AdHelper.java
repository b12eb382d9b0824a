package ads;

import android.content.Context;

import app.util.AppUtils;

/**
 * Decides whether an app-open ad may be requested now.
 */
public class AdHelper {

    /**
     * A request is only worth making while a network is there; otherwise the load is paused and
     * only an ad already held may be shown.
     */
    public static boolean isAdRequestAllowed(Context context) {
        // Network presence is the only test here; whether the ad server can be reached is not
        // checked.
        return AppUtils.isNetworkAvailable(context);
    }
}
