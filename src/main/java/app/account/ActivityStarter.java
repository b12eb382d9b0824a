/*
 * A Starter that, when run, launches its intent for a result from the held Activity, using the
 * stored request code.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;

final class ActivityStarter extends Starter {
    final Activity activity;
    final Intent intent;
    final int requestCode;

    ActivityStarter(Intent data, Activity activity, int requestCode) {
        super();
        this.intent = data;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        // A null intent makes run do nothing, so no activity is started.
        if (intent != null) {
            this.activity.startActivityForResult(intent, this.requestCode);
        }
    }
}
