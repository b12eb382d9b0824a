// Stand-in for the Google Mobile Ads SDK under its short names (not served by any registry): initialization listener.
package O0;

public interface c_2 {
    void a(b_2 status);
}
