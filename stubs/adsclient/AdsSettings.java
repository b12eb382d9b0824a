// Stand-in for the Google Mobile Ads SDK's internals (not served by any registry): the flag store; no flag is
// overridden, so each answers its own value.
package adsclient;

import com.google.android.gms.internal.ads.Mg;

public final class AdsSettings {

    private static final AdsSettings instance = new AdsSettings();

    public static AdsSettings getInstance() {
        return instance;
    }

    public Object getValue(Mg flag) {
        return flag.e();
    }
}
