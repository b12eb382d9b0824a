/*
 * Binder callback with three notifications: a service connection with its status code, binder and
 * extras; a bare status; and completion of post-init.
 */
package app.account;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface ServiceCallback extends IInterface {
    void onServiceConnected(int statusCode, IBinder binder, Bundle extras);
    void onStatus(int code, Bundle subcode);
    void onPostInitComplete(int connectionId, IBinder binder, PostInitCallback postInitCallback);
}
