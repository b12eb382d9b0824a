// Stand-in for the consent SDK (not served by any registry): ConsentDebugSettings, a plain value.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {

    public static class Builder {
        public Builder(Context context) {
        }

        /** There is no geography to fake, so it is not kept. */
        public Builder setDebugGeography(int geography) {
            return this;
        }

        /** Not kept either. */
        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
