/*
 * Runs the app inside Robolectric's emulated Android and saves one screenshot of the main screen.
 * `main` runs the single test method through JUnitCore. `start` drives SplashActivity until it
 * launches MainActivity, then waits for the map view. It then lays out the window at a fixed
 * 480×800 size, prints the visible texts and hands the map its surface. Finally it draws the
 * window plus the map into a bitmap and writes it as PNG. The system property `launcher.png` is
 * set by `main` and read at the end of `start`; it carries the output path from one to the other.
 */
package eu.valriza.game.southamericamap;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.FileOutputStream;
import java.lang.reflect.Method;

import app.map.MapView;

/**
 * The start command (not a test): runs the app in its host, Robolectric. Starts SplashActivity,
 * lets it run to MainActivity, prints the texts on screen and writes a screenshot of MainActivity
 * to target/main-screen.png (or the path given as the first argument).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * The exit status follows the JUnit result: 0 when the single test passed, 1 on any failure.
     * This lets a shell script tell whether the screenshot was written.
     */
    public static void main(String[] args) {
        // A property is used because JUnitCore builds its own instance of the test class, so a
        // command-line argument can only reach `start` through global state.
        if (args.length > 0) System.setProperty("launcher.png", args[0]);
        // Running the class through JUnitCore makes RobolectricTestRunner set up the emulated
        // Android environment before `start` runs.
        Result result = new JUnitCore().run(Launcher.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The whole launch happens in one test method, so it runs in one Robolectric sandbox with one
     * application instance from the splash to the screenshot.
     */
    @Test
    public void start() throws Exception {
        // A device always has an ANDROID_ID; the host has none until it is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a1e0d3c9b7f2468");
        // `setup()` takes the splash through create, start and resume; its own work then runs on
        // the main looper, which is idled below.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = null;
        // Polls at most 600 times with 50 ms sleeps, about 30 seconds, for the splash to start its
        // next activity. The sleep gives background threads time to run, and idling the main
        // looper delivers what they post back to it.
        for (int i = 0; i < 600 && main == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(splash).getNextStartedActivity();
        }
        // Without the splash's intent MainActivity would not get the extras it normally receives,
        // so the run stops here instead of shooting an unrelated screen.
        if (main == null) throw new IllegalStateException("the splash did not open MainActivity");
        // The recorded intent is passed on so MainActivity starts exactly as the splash asked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        View decor = activity.getWindow().getDecorView();
        // Gives up to another 30 seconds for the map to be attached. If it never appears, the run
        // still goes on and the output line notes that no map was on screen.
        for (int i = 0; i < 600 && find(decor, MapView.class) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The exact 480×800 specs match the `w480dp-h800dp-mdpi` qualifier. At mdpi one dp is one
        // pixel, so the layout fills the whole bitmap created below.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Layout must follow measure, before any text visibility or window location is read;
        // without it every view would have zero size.
        decor.layout(0, 0, 480, 800);
        printTexts(decor);
        // The host hands MapView its surface, as a device does: its render thread then centres
        // the map on the player's province.
        MapView surfaceView = (MapView) find(decor, MapView.class);
        // Robolectric's shadow SurfaceView keeps a fake holder whose registered callbacks are
        // never told of a surface unless the code here calls them.
        ShadowSurfaceView.FakeSurfaceHolder holder = surfaceView == null ? null
                : ((ShadowSurfaceView) Shadow.extract(surfaceView)).getFakeSurfaceHolder();
        if (holder != null) {
            // Each callback registered on the holder gets `surfaceCreated`, the event a device
            // sends when the surface becomes usable.
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
            // Twenty rounds of 50 ms, about one second, for the render thread to act on the new
            // surface and post its results to the main looper.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        // ARGB_8888 at the same 480×800 as the layout, so the screenshot is pixel for pixel the
        // laid-out window.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws the ordinary view hierarchy. A SurfaceView's content is not part of this pass.
        decor.draw(canvas);
        // MapView is a SurfaceView: the host owns its surface, so its own drawing is added here.
        View map = find(decor, MapView.class);
        // The map is looked up again so that `map == null` also drives the note printed after the
        // file is written.
        if (map != null) {
            int[] at = new int[2];
            map.getLocationInWindow(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            // Clipping to the map's own width and height keeps its drawing from spilling over the
            // views around it. `save` and `restore` undo the translate and clip afterwards.
            canvas.clipRect(0, 0, map.getWidth(), map.getHeight());
            // `onDraw` is protected in View, so reflection is the only way to call it on the map
            // from here.
            Method onDraw = View.class.getDeclaredMethod("onDraw", Canvas.class);
            onDraw.setAccessible(true);
            // The map draws in its own coordinates, so the canvas was first translated to its
            // window position.
            onDraw.invoke(map, canvas);
            canvas.restore();
        }
        // Falls back to `target/main-screen.png` when `main` set no path, which is also the case
        // when the test is run directly by a test runner.
        String png = System.getProperty("launcher.png", "target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png + (map == null ? " (no map on screen)" : ""));
        // Ends the surface's life as a device would, with `surfaceDestroyed` sent to the same
        // callbacks that got `surfaceCreated`.
        if (holder != null) {
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
        }
    }

    /**
     * Prints in depth-first order, parents before children, one line per non-empty TextView.
     */
    private static void printTexts(View v) {
        // `getGlobalVisibleRect` is false for a view with no on-screen area. Returning here also
        // skips its whole subtree, so texts inside hidden containers are not printed.
        if (!v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * Depth-first search that can return the root itself. It returns the first view of the type in
     * child order, or null when none matches.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
