// Stand-in for the consent SDK (UserMessagingPlatform, not served by any registry): no form is ever required or shown.
package a2;

import android.app.Activity;
import android.content.Context;

public final class f_2 {

    private static c_2 consentInformation;

    /** getConsentInformation: one per process. */
    public static synchronized c_2 a(Context context) {
        if (consentInformation == null) {
            consentInformation = new c_2();
        }
        return consentInformation;
    }

    /** loadAndShowConsentFormIfRequired: no form is required, so it is dismissed at once without error. */
    public static void b(Activity activity, b_2.a_2 listener) {
        listener.a(null);
    }

    /** showPrivacyOptionsForm: there is no form to show; dismissed at once without error. */
    public static void c(Activity activity, b_2.a_2 listener) {
        listener.a(null);
    }
}
