// Stand-in for the Google Mobile Ads SDK under its short names (not served by any registry): AdSize.
package I0;

public class h_2 {

    /** Banner, 320x50. */
    public static final h_2 i = new h_2();
    /** Full banner, 468x60. */
    public static final h_2 j = new h_2();
    /** Large banner, 320x100. */
    public static final h_2 k = new h_2();
}
