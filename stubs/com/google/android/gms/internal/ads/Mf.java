// Stand-in for the Google Mobile Ads SDK's internals (not served by any registry): flag set; nothing to load.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class Mf {

    /** A second switch for background loading: off. */
    public static final Mg xb = new Mg(Boolean.FALSE);

    /** Loads the flags; the stand-in's flags are fixed, so there is nothing to read. */
    public static void a(Context context) {
    }
}
