// Stand-in for the Google Mobile Ads SDK under its short names (not served by any registry): AdRequest and its builder.
package I0;

public class g_2 {

    public static class a_2 {
        /** build */
        public g_2 g() {
            return new g_2();
        }
    }
}
