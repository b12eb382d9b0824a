// Stand-in for the Google Mobile Ads SDK under its short names (not served by any registry): AdView; shows no ad,
// reaches no network; every load ends in its listener's failure callback (no fill) on the main thread.
package I0;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class i_2 extends FrameLayout {

    private d_2 listener;

    public i_2(Context context) {
        super(context);
    }

    public void setAdListener(d_2 listener) {
        this.listener = listener;
    }

    /** The view stays empty, so neither size nor unit id is used. */
    public void setAdSize(h_2 size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** loadAd: no fill. A view destroyed before the answer gets none. */
    public void b(g_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            d_2 current = listener;
            if (current != null) {
                current.f(new m_2("No fill"));
            }
        });
    }

    /** destroy */
    public void a() {
        listener = null;
    }

    /** pause: nothing runs. */
    public void c() {
    }

    /** resume: nothing runs. */
    public void d() {
    }
}
