// Stand-in for the Google Mobile Ads SDK under its short names (not served by any registry): InitializationStatus.
package O0;

public class b_2 {
}
