/*
 * Reads the cached default Google sign-in account from a dedicated SharedPreferences file, through
 * a single instance shared by the process. getDefaultGoogleSignInAccount looks up the stored
 * account id, then the JSON saved under a key built as prefix:id, and parses it. An empty id,
 * missing JSON or a JSON parse error each give null. A static lock guards creation of the
 * instance, and a per-instance lock makes reads run one at a time.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class SignInCache {
    private static final Lock instanceLock = new ReentrantLock();
    private static SignInCache instance;
    private final Lock lock = new ReentrantLock();
    private final SharedPreferences preferences;

    SignInCache(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, and the file name is fixed, so every instance reads the
        // same store.
        preferences = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    /**
     * The first caller's application context is kept instead of the passed context; later calls
     * return that same instance whatever context they pass.
     */
    public static SignInCache getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                instance = new SignInCache(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    private static String buildKey(String prefix, String id) {
        // The capacity fits "prefix:id" exactly; a null id counts as the four characters of
        // "null".
        StringBuilder sb = new StringBuilder(prefix.length() + 1 + String.valueOf(id).length());
        // For example, prefix "googleSignInAccount" with id "42" gives "googleSignInAccount:42",
        // with capacity 19 + 1 + 2 = 22.
        sb.append(prefix);
        sb.append(":");
        sb.append(id);
        return sb.toString();
    }

    public GoogleSignInAccount getDefaultGoogleSignInAccount() {
        GoogleSignInAccount googleSignInAccount = null;
        String accountId = readString("defaultGoogleSignInAccount");
        // TextUtils.isEmpty covers both a missing id, read as null, and an empty one.
        if (!TextUtils.isEmpty(accountId)) {
            String accountJson = readString(buildKey("googleSignInAccount", accountId));
            if (accountJson != null) {
                try {
                    // A JSONException from parsing is caught and leaves the result null.
                    googleSignInAccount = GoogleSignInAccount.zab(accountJson);
                } catch (JSONException e) {
                }
            }
        }
        return googleSignInAccount;
    }

    /**
     * Returns null when the key is absent.
     */
    protected final String readString(String key) {
        this.lock.lock();
        try {
            return this.preferences.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }
}
