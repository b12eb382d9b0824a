// Stand-in for a helper the code shrinker left behind (no library serves it): called only on paths that are never
// reached (BaseGameApplication's map is never filled), so it does nothing.
package android.support.v4.media.session;

public final class b_2 {

    public static void a(Object value) {
    }
}
