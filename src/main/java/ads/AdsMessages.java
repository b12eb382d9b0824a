package ads;

import eu.valriza.game.southamericamap.AdsManager;

/**
 * The text MainActivity shows as a toast on resume for the banner's state; "" shows nothing.
 */
public class AdsMessages {

    /**
     * The banner area already shows every state by itself (the ad when loaded, nothing when the
     * load failed), so no state needs a text of its own.
     */
    public static String getMessage(AdsManager.BannerState state) {
        // Every state gives the empty string, so no state ever raises a toast.
        return "";
    }
}
