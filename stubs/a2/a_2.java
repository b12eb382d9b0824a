// Stand-in for the consent SDK (ConsentDebugSettings, not served by any registry): a plain value.
package a2;

import android.content.Context;

public class a_2 {

    public static class a_3 {
        public a_3(Context context) {
        }

        /** setDebugGeography: there is no geography to fake, so it is not kept. */
        public a_3 c(int geography) {
            return this;
        }

        /** addTestDeviceHashedId: not kept either. */
        public a_3 a(String hashedId) {
            return this;
        }

        /** build */
        public a_2 b() {
            return new a_2();
        }
    }
}
