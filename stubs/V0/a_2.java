// Stand-in for the Google Mobile Ads SDK under its short names (not served by any registry): InterstitialAd; a load
// ends in no fill on the main thread, so no interstitial ever exists; no network.
package V0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import I0.g_2;
import I0.l_2;
import I0.m_2;

public abstract class a_2 {

    /** load */
    public static void b(Context context, String adUnitId, g_2 request, b_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(new m_2("No fill")));
    }

    /** setFullScreenContentCallback */
    public abstract void c(l_2 callback);

    /** show */
    public abstract void e(Activity activity);
}
