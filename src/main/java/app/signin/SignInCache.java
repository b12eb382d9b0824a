package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

/**
 * Reads cached sign-in data from the preferences file named below. There is one shared instance
 * per process.
 */
public class SignInCache {
    private static final Lock instanceLock = new ReentrantLock();
    private static SignInCache instance;
    private final Lock lock = new ReentrantLock();
    private final SharedPreferences preferences;

    SignInCache(Context context) {
        preferences = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static SignInCache getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        SignInCache signInCache;
        try {
            if (instance == null) {
                // Built from the application context, so the shared instance does not hold on to
                // an activity.
                instance = new SignInCache(context.getApplicationContext());
            }
            signInCache = instance;
        } finally {
            instanceLock.unlock();
        }
        return signInCache;
    }

    private static final String buildKey(String str, String str2) {
        // The capacity fits "str:str2" exactly; a null str2 counts as the four characters of
        // "null".
        StringBuilder sb = new StringBuilder(str.length() + 1 + String.valueOf(str2).length());
        sb.append(str);
        sb.append(":");
        sb.append(str2);
        return sb.toString();
    }

    public GoogleSignInAccount getDefaultGoogleSignInAccount() {
        GoogleSignInAccount googleSignInAccount = null;
        // Two lookups: the default entry holds an id, and that id keys the account record as
        // "googleSignInAccount:<id>".
        String readString = readString("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(readString)) {
            String readString2 = readString(buildKey("googleSignInAccount", readString));
            if (readString2 != null) {
                try {
                    // A record that throws JSONException leaves the result null, the same as a
                    // missing one.
                    googleSignInAccount = GoogleSignInAccount.zab(readString2);
                } catch (JSONException e) {
                }
            }
        }
        return googleSignInAccount;
    }

    protected final String readString(String str) {
        // Reads are serialized per instance. A missing key yields null.
        this.lock.lock();
        try {
            String string = this.preferences.getString(str, null);
            return string;
        } finally {
            this.lock.unlock();
        }
    }
}
