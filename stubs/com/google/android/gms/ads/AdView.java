// Stand-in for the Google Mobile Ads SDK (not served by any registry): AdView; shows no ad, reaches no network;
// every load ends in its listener's failure callback (no fill) on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The view stays empty, so neither size nor unit id is used. */
    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** No fill. A view destroyed before the answer gets none. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener current = listener;
            if (current != null) {
                current.onAdFailedToLoad(new LoadAdError("No fill"));
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    /** Nothing runs. */
    public void pause() {
    }

    /** Nothing runs. */
    public void resume() {
    }
}
