/*
 * Receives the completion of the Google Mobile Ads SDK initialization started by TMApplication and
 * records it through the application's log, without inspecting the status it is given.
 */
package eu.valriza.game.southamericamap;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class MobileAdsInitListener implements OnInitializationCompleteListener {
    final TMApplication application;
    MobileAdsInitListener(TMApplication application) {
        this.application = application;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        application.log("$TECH TMA MobileAds.initialize Complete=", 4);
    }
};
