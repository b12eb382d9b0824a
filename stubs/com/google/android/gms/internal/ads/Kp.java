// Stand-in for the Google Mobile Ads SDK's internals (not served by any registry): a rewarded-ad loader that loads
// nothing and reaches no network.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class Kp {

    public Kp(Context context, String adUnitId) {
    }

    /** Starts the load: no ad is served, and the callback type has no member to answer through. */
    public void d(Object signal, Object callback) {
    }
}
