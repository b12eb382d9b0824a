package eu.valriza.game.southamericamap;

import a2.c_2;
import a2.d_2;
import a2.e_2;
import a2.f_2;

import android.app.Activity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.util.AppUtils;

/**
 * Wraps the ad and consent calls of the a2 library for one activity.
 */
public class AdHelper {

    private final Activity activity;
    private final c_2 adManager;

    public AdHelper(Activity context) {
        activity = context;
        adManager = f_2.a(context);
    }

    public interface Callback {
        void onResult(e_2 error);
    }

    public boolean isReady() {
        return adManager.b();
    }

    public void showAds(Callback callback) {
        // The device id is MD5-hashed and upper-cased before it is handed to the settings builder.
        String deviceId = this.md5(AppUtils.getDeviceId(activity.getApplicationContext())).toUpperCase();
        // debug settings are built but not passed to the request
        new a2.a_2.a_3(activity)
            .c(1)
            .a(deviceId)
            .b();
        d_2 params = new d_2.a_2()
            .b(false)
            .a();
        // On success the interstitial is loaded next; on failure the error goes straight to the
        // callback.
        adManager.a(activity, params,
                () -> this.loadInterstitial(callback),
                error -> forwardClosed(callback, error));
    }

    /**
     * Returns the lowercase hex MD5 of the message in the platform default charset, or an empty
     * string if MD5 is unavailable.
     */
    public final String md5(String message) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(message.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Pads single-digit bytes so each byte is always two hex characters, giving 32
                // characters in all.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void loadInterstitial(Callback callback) {
        // The callback receives whatever error object the load reports.
        f_2.b(activity, error -> forwardResult(callback, error));
    }

    private static void forwardResult(Callback callback, e_2 error) {
        callback.onResult(error);
    }

    private static void forwardClosed(Callback callback, e_2 error) {
        callback.onResult(error);
    }

    public void showConsentForm(Activity activity, a2.b_2.a_2 callback) {
        f_2.c(activity, callback);
    }

}
