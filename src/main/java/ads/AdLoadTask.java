/*
 * Runnable that carries one ad load request to another thread. Run gets the signal from the
 * provider, or uses null when no provider was given, then passes the context, config, signal and
 * ad unit to a new no and calls its b with the callback.
 */
package ads;

import adsapi.AdConfig;
import adsapi.SignalProvider;

import adsclient.AdSignal;

import android.content.Context;

import com.google.android.gms.internal.ads.no;

public final class AdLoadTask implements Runnable {
    public final Context context;
    public final AdConfig config;
    public final SignalProvider signalProvider;
    public final String adUnit;
    public final AdCallback callback;

    public AdLoadTask(Context context, AdConfig config, SignalProvider signalProvider, String adUnit, AdCallback callback) {
        this.context = context;
        this.config = config;
        this.signalProvider = signalProvider;
        this.adUnit = adUnit;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AdSignal signal;
        SignalProvider provider = this.signalProvider;
        if (provider == null) {
            signal = null;
        } else {
            // getSignal is called here, on whichever thread runs the task, not when the task is
            // constructed.
            signal = provider.getSignal();
        }
        new no(this.context, this.config, signal, this.adUnit).b(this.callback);
    }
}
