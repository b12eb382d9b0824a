/*
 * Runs the consent flow before ads. showAds first refreshes the consent status with the platform
 * and, on success, shows the consent form only if one is required. The failure path and the form
 * result both end in the caller's Callback, carrying the FormError the platform passes. isReady
 * reports whether ads may be requested now, and showConsentForm opens the privacy options form on
 * demand.
 */
package eu.valriza.game.southamericamap;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import android.app.Activity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.util.AppUtils;

/**
 * Wraps the ad and consent calls of the User Messaging Platform for one activity.
 */
public class AdHelper {

    private final Activity activity;
    /**
     * Fetched once in the constructor and read by isReady and showAds.
     */
    private final ConsentInformation adManager;

    public AdHelper(Activity context) {
        activity = context;
        adManager = UserMessagingPlatform.getConsentInformation(context);
    }

    public interface Callback {
        void onResult(FormError error);
    }

    public boolean isReady() {
        return adManager.canRequestAds();
    }

    public void showAds(Callback callback) {
        // The device id is hashed and uppercased for the test-device list below; a failed hash
        // yields an empty string.
        String deviceId = this.md5(AppUtils.getDeviceId(activity.getApplicationContext())).toUpperCase();
        // debug settings are built but not passed to the request
        new ConsentDebugSettings.Builder(activity)
            .setDebugGeography(1)
            .addTestDeviceHashedId(deviceId)
            .build();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build();
        // The success lambda moves on to the consent form, and the failure lambda goes straight to
        // the callback with the error.
        adManager.requestConsentInfoUpdate(activity, params,
                () -> this.loadInterstitial(callback),
                error -> forwardClosed(callback, error));
    }

    public final String md5(String message) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so for non-ASCII input the hash
            // depends on that charset.
            digest.update(message.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF reads the byte as unsigned: byte -1 becomes 255 and gives
                // "ff", while byte 5 gives "5", which the loop pads to "05". Each byte therefore
                // adds exactly two hex digits.
                String h = Integer.toHexString(0xFF & aMessageDigest);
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
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, error -> forwardResult(callback, error));
    }

    private static void forwardResult(Callback callback, FormError error) {
        callback.onResult(error);
    }

    private static void forwardClosed(Callback callback, FormError error) {
        callback.onResult(error);
    }

    /**
     * Uses the activity passed in here, not the one given to the constructor.
     */
    public void showConsentForm(Activity activity, ConsentForm.OnConsentFormDismissedListener callback) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, callback);
    }

}
