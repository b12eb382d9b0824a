// Stand-in for the Google Mobile Ads SDK (not served by any registry): initialization is done at once and reported on
// the main thread, as the SDK does; no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** No request ever leaves the stand-in, so there is nothing to configure. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
