// Stand-in for the Google Mobile Ads SDK's internals (not served by any registry): error reporter; writes to the log
// only, sends nothing.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public final class to {

    private static final to instance = new to();

    public static to c(Context context) {
        return instance;
    }

    public void b(Throwable error, String label) {
        Log.w("Ads", label, error);
    }
}
