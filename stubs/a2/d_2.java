// Stand-in for the consent SDK (ConsentRequestParameters, not served by any registry): a plain value.
package a2;

public class d_2 {

    public static class a_2 {
        /** setTagForUnderAgeOfConsent: nothing is sent anywhere, so the tag is not kept. */
        public a_2 b(boolean underAge) {
            return this;
        }

        /** build */
        public d_2 a() {
            return new d_2();
        }
    }
}
