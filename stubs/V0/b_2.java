// Stand-in for the Google Mobile Ads SDK under its short names (not served by any registry): interstitial callback.
package V0;

import I0.m_2;

public abstract class b_2 {

    /** Failed to load. */
    public void a(m_2 error) {
    }

    /** Loaded. */
    public void b(a_2 ad) {
    }
}
