/*
 * Makes sure the app holds both external storage permissions. ensureStoragePermission checks read
 * and write together and asks only when either one is missing. requestStoragePermission then
 * either shows the system request or a toast, depending on whether Android suggests a rationale
 * for the permissions.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class ActivityUtils {
    public static void ensureStoragePermission(Activity activity) {
        if (!hasStoragePermission(activity.getApplicationContext())) {
            requestStoragePermission(activity);
        }
    }

    private static boolean hasStoragePermission(Context context) {
        boolean granted = false;

        try {
            int readResult = ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
            int writeResult = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            // 0 is PackageManager.PERMISSION_GRANTED, and both permissions must be granted. Any
            // exception counts as not granted, which leads to a request.
            if (readResult == 0 && writeResult == 0) {
                granted = true;
            }
        } catch (Exception e) {
        }

        return granted;
    }

    private static void requestStoragePermission(Activity activity) {
        // The system dialog is shown when a rationale is not suggested for at least one of the two
        // permissions. Only when both want a rationale is the toast shown instead.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_EXTERNAL_STORAGE") || !ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // Request code 1 is passed back to the activity's onRequestPermissionsResult with the
            // user's answers.
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        } else {
            // Mode 0 makes showConditionalToast show this text.
            AppUtils.showConditionalToast(activity.getApplicationContext(), 0, "Application needs permission to use your storage.");
        }

    }
}
