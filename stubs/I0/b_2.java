// Stand-in for the Google Mobile Ads SDK under its short names (not served by any registry): AdError.
package I0;

public class b_2 {

    private final String message;

    public b_2(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
