// Stand-in for the consent SDK (not served by any registry): ConsentForm, only its dismissed-listener type.
package com.google.android.ump;

public interface ConsentForm {

    /** error is null when the form closed without error. */
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
