package app.util;

import android.content.Context;

import app.prefs.Preferences;

// This class is for managing key/value pair programmatically
public abstract class SettingsHelper {

    // is feature mode on
    public static boolean isFeatureOn(Context context) {

        boolean ret = false;

        try {
            Preferences pref = new Preferences(context);
            // The int is widened to long, and any nonzero value counts as on.
            long value = pref.getInt(Preferences.sessionAdFlag);
            if (value != 0L) {
                ret = true;
            }
        } catch (Exception e) {
            // preference status is undefined
        }

        // Any exception reading preferences gives false.
        return ret;
    }

    // is mode set to 2
    public static boolean isModeSet(Context context) {

        boolean ret = false;

        try {
            Preferences pref = new Preferences(context);
            long value2 = pref.getInt(Preferences.mapDetailMode);
            // Only the exact value 2 counts; other modes give false.
            if (value2 == 2L) {
                ret = true;
            }
        } catch (Exception e) {
            // preference status is undefined
        }

        return ret;
    }

    // set feature value
    public static boolean setFeatureValue(Context context, int value) {

        try {

            Preferences pref = new Preferences(context);
            long current_value = pref.getInt(Preferences.sessionAdFlag);

            // The value is written only when it differs from the stored one.
            if (current_value != value) {
                // set the given value into preferences
                pref.putInt(Preferences.sessionAdFlag, value);
            }

        } catch (Exception e) {
            // info is not updated
            return false;
        }


        // return value
        return true;
    }
}
