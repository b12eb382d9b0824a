// Stand-in for the Google Mobile Ads SDK under its short names (not served by any registry): LoadAdError.
package I0;

public class m_2 extends b_2 {

    public m_2(String message) {
        super(message);
    }
}
