// Stand-in for the Google Mobile Ads SDK's internals (not served by any registry): an ad loader that loads nothing and
// reaches no network.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class no {

    public no(Context context, Object config, Object signal, String adUnit) {
    }

    /** Starts the load: no ad is served, and the callback type has no member to answer through. */
    public void b(Object callback) {
    }
}
