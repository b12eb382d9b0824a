// Stand-in for the consent SDK (not served by any registry): ConsentRequestParameters, a plain value.
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {
        /** Nothing is sent anywhere, so the tag is not kept. */
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
