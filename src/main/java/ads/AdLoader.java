/*
 * Static entry point for loading an ad from a config and an optional signal provider. loadAd first
 * calls Mf.a with the context. When both flags are true it queues an AdLoadTask on the background
 * executor; otherwise it builds the no directly on the calling thread. Both paths pass the same
 * values. An instance only forwards getResponseString to the AdSource it wraps.
 */
package ads;

import adsapi.AdConfig;
import adsapi.SignalProvider;

import adsclient.AdSource;
import adsclient.AdsSettings;

import adsutil.TaskExecutor;

import android.content.Context;

import com.google.android.gms.internal.ads.Mf;
import com.google.android.gms.internal.ads.Mg;
import com.google.android.gms.internal.ads.no;

public class AdLoader {
    private final AdSource delegate;

    public AdLoader(AdSource source) {
        this.delegate = source;
    }

    public static void load(Context context, AdConfig config, SignalProvider signalProvider, AdCallback callback) {
        // The ad unit is always null on this entry point.
        loadAd(context, config, signalProvider, null, callback);
    }

    private static void loadAd(Context context, AdConfig config, SignalProvider signalProvider, String adUnit, AdCallback callback) {
        Mf.a(context);
        // Load on the background executor when both flags are enabled
        if (((Boolean) Mg.j.e()).booleanValue() && ((Boolean) AdsSettings.getInstance().getValue(Mf.xb)).booleanValue()) {
            TaskExecutor.background.execute(new AdLoadTask(context, config, signalProvider, adUnit, callback));
            return;
        }
        new no(context, config, signalProvider == null ? null : signalProvider.getSignal(), adUnit).b(callback);
    }

    public String getResponseString() {
        return this.delegate.getResponseString();
    }
}
