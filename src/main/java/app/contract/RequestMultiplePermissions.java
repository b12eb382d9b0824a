/*
 * Requests a set of runtime permissions and reports each one's outcome as a map from permission to
 * granted flag. When every requested permission is already held, or none is requested,
 * getSynchronousResult answers at once and no activity is started. Otherwise it returns null, and
 * the caller launches the intent from createIntent. That intent's action and permission extra
 * match the keys parseResult reads back from the returned intent.
 */
package app.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

@SuppressWarnings({"unused", "RedundantSuppression", "WeakerAccess"})
public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {
    // Single shared instance; the private constructor keeps any other instance from being created.
    public static final Companion Companion = new Companion();

    @Override
    public Intent createIntent(Context context, String[] input) {
        // The context is not used; the intent depends only on the permission array.
        return createIntentForPermissions(context, input);
    }

    @Override
    public SynchronousResult<Map<String, Boolean>> getSynchronousResult(
            Context context,
            String[] input
    ) {
        return getSynchronousResultForPermissions(context, input);
    }

    public Intent createIntentForPermissions(Context context, String[] input) {
        return Companion.createRequestIntent(input);
    }

    public SynchronousResult<Map<String, Boolean>> getSynchronousResultForPermissions(
            Context context, String[] input) {
        // An empty request is answered at once with an empty map rather than by starting an
        // activity.
        if (input.length == 0) return new SynchronousResult<>(MapsKt.emptyMap());
        boolean allGranted = true;
        for(String p : input) {
            // One permission that is not granted is enough to stop checking, and the null return
            // at the end then tells the caller to launch the request.
            if(ContextCompat.checkSelfPermission(context, p) !=
                    PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if(allGranted) {
            // Sizes the map from Kotlin's mapCapacity but never below 16; for example, two
            // permissions give 3, which is raised to 16.
            final int mapCapacity = RangesKt.coerceAtLeast(
                    (MapsKt.mapCapacity(input.length)), 16);
            // LinkedHashMap keeps the input order, and a repeated permission collapses into a
            // single entry.
            Map<String, Boolean> map = new LinkedHashMap<>(mapCapacity);
            for(String element : input) {
                map.put(element, true);
            }
            return new SynchronousResult<>(map);
        }
        return null;
    }

    @Override
    public Map<String, Boolean> parseResult(
            int resultCode,
            Intent intent) {
        // A cancelled request or missing data gives an empty map, not a map of false values.
        if(resultCode != Activity.RESULT_OK) return MapsKt.emptyMap();
        if(intent == null) return MapsKt.emptyMap();
        String[] permissions = intent.getStringArrayExtra(
                "androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra(
                "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if(grantResults == null || permissions == null) return MapsKt.emptyMap();
        int i = 0;
        ArrayList<Boolean> grantResultsList = new ArrayList<>(grantResults.length);
        int j = grantResults.length;
        while(i < j) {
            // Any code other than PERMISSION_GRANTED counts as denied.
            grantResultsList.add(grantResults[i] == PackageManager.PERMISSION_GRANTED);
            ++i;
        }
        // zip stops at the shorter list, and toMap keeps the last value for a repeated permission;
        // for example, permissions [A, B] with results [0, -1] give {A=true, B=false}.
        return MapsKt.toMap(CollectionsKt.zip(ArraysKt.asList(permissions), grantResultsList));
    }

    public static final class Companion {
        public final Intent createRequestIntent(String[] input) {
            return new Intent(
                    "androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra(
                            "androidx.activity.result.contract.extra.PERMISSIONS", input);
        }

        private Companion() {
        }
    }
}
