// Stand-in for the Google Mobile Ads SDK under its short names (not served by any registry): RequestConfiguration.
package I0;

import java.util.List;

public class t_2 {

    public static class a_2 {
        /** setTestDeviceIds: no request is made, so the ids are not kept. */
        public a_2 b(List<String> testDeviceIds) {
            return this;
        }

        /** build */
        public t_2 a() {
            return new t_2();
        }
    }
}
