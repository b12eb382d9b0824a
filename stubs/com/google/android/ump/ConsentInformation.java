// Stand-in for the consent SDK (not served by any registry): ConsentInformation; an update answers at once that no
// consent form is required; from then on ads may be requested. No network.
package com.google.android.ump;

import android.app.Activity;

public final class ConsentInformation {

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private volatile boolean updated;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        updated = true;
        // Never fails here; the real SDK may call failure.
        success.onConsentInfoUpdateSuccess();
    }

    /** True once an update has said that no consent is required. */
    public boolean canRequestAds() {
        return updated;
    }
}
