// Stand-in for the Google Mobile Ads SDK under its short names (not served by any registry): FullScreenContentCallback.
package I0;

public abstract class l_2 {

    /** Dismissed. */
    public void b() {
    }

    /** Failed to show. */
    public void c(b_2 error) {
    }

    /** Showed. */
    public void e() {
    }
}
