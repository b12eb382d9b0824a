/*
 * Runnable for one rewarded ad load. Run builds a Kp from the context and ad unit id and calls its
 * d with the provider's signal and the callback. An IllegalStateException thrown there is caught
 * and passed, with the label RewardedAd.load, to the object that to.c returns for the context, so
 * it does not escape the thread running the task.
 */
package rewardedad;

import adsapi.SignalProvider;

import android.content.Context;

import com.google.android.gms.internal.ads.Kp;
import com.google.android.gms.internal.ads.to;

public final class RewardedAdLoadTask implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final SignalProvider request;
    public final RewardedAdCallback callback;

    public RewardedAdLoadTask(Context context, String adUnitId, SignalProvider request, RewardedAdCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Context loadContext = this.context;
        String unitId = this.adUnitId;
        SignalProvider provider = this.request;
        RewardedAdCallback loadCallback = this.callback;
        try {
            new Kp(loadContext, unitId).d(provider.getSignal(), loadCallback);
        } catch (IllegalStateException e) {
            to.c(loadContext).b(e, "RewardedAd.load");
        }
    }
}
