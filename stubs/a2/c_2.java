// Stand-in for the consent SDK (ConsentInformation, not served by any registry): an update answers at once that no
// consent form is required; from then on ads may be requested. No network.
package a2;

import android.app.Activity;

public final class c_2 {

    public interface SuccessListener {
        void a();
    }

    public interface FailureListener {
        void a(e_2 error);
    }

    private volatile boolean updated;

    c_2() {
    }

    /** requestConsentInfoUpdate */
    public void a(Activity activity, d_2 parameters, SuccessListener success, FailureListener failure) {
        updated = true;
        success.a();
    }

    /** canRequestAds: true once an update has said that no consent is required. */
    public boolean b() {
        return updated;
    }
}
