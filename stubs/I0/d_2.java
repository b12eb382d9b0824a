// Stand-in for the Google Mobile Ads SDK under its short names (not served by any registry): AdListener, no-op events.
package I0;

public abstract class d_2 {

    /** Closed. */
    public void e() {
    }

    /** Failed to load. */
    public void f(m_2 error) {
    }

    /** Impression. */
    public void h() {
    }

    /** Loaded. */
    public void k() {
    }

    /** Opened. */
    public void n() {
    }

    /** Clicked. */
    public void V() {
    }
}
