package app.account;

import android.content.Intent;

import app.api.FragmentHost;

final class FragmentStarter extends Starter {
    final Intent intent;
    final FragmentHost fragment;

    FragmentStarter(Intent intent, FragmentHost host, int requestCode) {
        super();
        this.intent = intent;
        this.fragment = host;
    }

    @Override
    public final void run() {
        Intent intent = this.intent;
        if (intent != null) {
            this.fragment.startActivityForResult(intent, 2);
        }
    }
}
