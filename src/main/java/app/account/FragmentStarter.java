/*
 * The same as ActivityStarter, except that the intent is started for a result through a
 * LifecycleFragment rather than an Activity.
 */
package app.account;

import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleFragment;

final class FragmentStarter extends Starter {
    final Intent intent;
    final LifecycleFragment fragment;
    final int requestCode;

    FragmentStarter(Intent intent, LifecycleFragment host, int requestCode) {
        super();
        this.intent = intent;
        this.fragment = host;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        // Without an intent there is nothing to start, so run returns without calling the
        // fragment.
        if (intent != null) {
            this.fragment.startActivityForResult(intent, this.requestCode);
        }
    }
}
