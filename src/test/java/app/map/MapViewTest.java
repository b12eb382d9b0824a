/*
 * Tests the map pipeline. First, outline strings are parsed into rings by PathLayout. Next,
 * Feature and Trip are written to and read from a Parcel. Then a MapView on the seeded start match
 * is checked for tap selection. Last, the view's pan and zoom limits are checked on a small
 * hand-made map. open builds and sizes a MapView, records its taps in reported, and draws it once.
 * touch sends single motion events to the view.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import app.util.DatabaseOps;
import eu.valriza.game.southamericamap.ArrayIds;
import eu.valriza.game.southamericamap.Constants;
import eu.valriza.game.southamericamap.MapDataManager;
import eu.valriza.game.southamericamap.SplashSeed;
import eu.valriza.game.southamericamap.TMApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    /**
     * Collects "code/country" for each tap the view reports. JUnit makes a new test instance per
     * test, so the list starts empty each time.
     */
    private final ArrayList<String> reported = new ArrayList<>();

    private static Feature feature(long id, String code, int type, String owner, String outline) {
        // Built the way MapDataManager.loadBundledItems builds a row of the geometry array.
        PathLayout path = new PathLayout(null, outline, "", "");
        path.layout(code, 0, 1);
        // The same segments and bounds are given for both outline slots.
        return new Feature(new Commodity(id, code, code), code, type, 400, 800, owner, 1, 1, 1, 1,
                path.segments, path.segmentBounds, path.segments, path.segmentBounds,
                path.referencePoint, path.bounds, 0, "", 0);
    }

    /** A map drawn by hand, with the sea overlay T_OC01 (120 x 180) that gives the map's extent. */
    private static Constants map() {
        Constants data = new Constants();
        ArrayList features = new ArrayList();
        features.add(feature(1, "L_PY16", Constants.TYPE_PROVINCE, "L_PY", "M60,80 70,80 70,100 60,100"));
        features.add(feature(2, "L_PY01", Constants.TYPE_PROVINCE, "L_PY", "M70,90 80,90 80,100 70,100"));
        features.add(feature(3, "T_OC01", Constants.TYPE_SEA, "L_LX", "M0,0 120,0 120,180 0,180"));
        data.setFeatures(features);
        ArrayList regions = new ArrayList();
        ArrayList routes = new ArrayList();
        // Features 0 and 1 belong to nation 1 (L_PY) and feature 2 to nation 2 (L_LX). Regions are
        // added only for i 0 and 2, so each nation gets one region, while every feature gets a
        // route.
        for (int i = 0; i < 3; i++) {
            Nation nation = new Nation(i < 2 ? 1 : 2, i < 2 ? "L_PY" : "L_LX", "", 0, "");
            if (i != 1) regions.add(new Region(nation, 3, "#808080", 0, "", ""));
            Commodity place = ((Feature) features.get(i)).getPlace();
            routes.add(new Route(nation.getId(), new Commodity(place), place.getName(), 0, 0, 0, 0, 0, 0, 0, null, 0));
        }
        data.setRegions(regions);
        data.setRoutes(routes);
        return data;
    }

    /** The seeded start match, seeded as the splash seeds it and loaded as MainActivity loads it. */
    private static Constants load() throws Exception {
        TMApplication app = SplashSeed.seed(null);
        MapDataManager manager = app.getDataManager();
        manager.createData(null, null, DatabaseOps.loadListByCode(app, 0).get(0).getId(), 0, true, true, false);
        // The data is loaded in the background. This polls up to 1000 times, 10 ms apart, running
        // the main looper's queued tasks until the routes appear.
        for (int i = 0; i < 1000 && manager.getGameData().getRoutes().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return manager.getGameData();
    }

    /** A MapView as GameMapFragment opens it, laid out at 480 x 800 and drawn once. */
    private MapView open(Constants data, float scale) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView view = new MapView(activity, activity, data, "s", scale, 0f, 0f, false, 1, 0f, 0f, "Map", 1,
                Constants.MAP_SHOW_STANDARD, Constants.FLAG_SHOW_STANDARD, 0, 0, 0, 0, true);
        // Only reports flagged as taps are recorded.
        view.setOnItemClickListener((f, action, pinch, tap, factor, status, selected, polygonStatus, code, country, config, setType) -> {
            if (tap) reported.add(code + "/" + country);
        });
        // Measuring and laying out exactly 480 x 800 gives the view its size without attaching it
        // to a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        view.setRotation(1);
        view.setRotation(2);
        view.setMapModes(MapView.MODE_ONE, MapView.STATUS_ONE, 1, 0, false, 0, Constants.SET_TYPE_PROVINCE);
        draw(view);
        return view;
    }

    private static void draw(MapView view) {
        view.onDraw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }

    private static void touch(MapView view, int action, float x, float y) {
        // Down time and event time are the same instant, and meta state is 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void outlineParsesIntoRingsWithExtentsAndCentre() {
        // The second M starts a second ring: (50,50), then H keeps y 50 and gives (60.5,50), then
        // V keeps x 60.5 and gives (60.5,60).
        PathLayout path = new PathLayout(null, "M10,20 30,20 30,40 10,40 M50,50 H60.5 V60", "", "");
        path.layout("L_XX01", 0, 1);

        assertEquals(2, path.segments.size());
        // H and V repeat the previous y and x, also when these have decimals.
        Point h = (Point) ((MapBorder) path.segments.get(1)).points.get(1);
        Point v = (Point) ((MapBorder) path.segments.get(1)).points.get(2);
        assertEquals(60.5f, h.x, 0f);
        assertEquals(50f, h.y, 0f);
        assertEquals(60.5f, v.x, 0f);
        assertEquals(60f, v.y, 0f);

        // The first ring spans x 10..30. Its largest x is first reached at index 1, (30,20), and
        // its largest y at index 2, (30,40).
        Marker first = (Marker) path.segmentBounds.get(0);
        assertEquals(10f, first.minX, 0f);
        assertEquals(30f, first.maxX, 0f);
        assertEquals(1, first.maxXIndex);
        assertEquals(2, first.maxYIndex);
        // The outline spans x 10..60.5; the reference point is the centre of the longer ring.
        assertEquals(10f, path.bounds.getLeft(), 0f);
        assertEquals(60.5f, path.bounds.getRight(), 0f);
        // The first ring has four points against the second's three. Its centre is ((10+30)/2,
        // (20+40)/2) = (20, 30).
        assertEquals(20f, path.referencePoint.originX, 0f);
        assertEquals(30f, path.referencePoint.originY, 0f);

        // Any mirror value lays out every point, each moved by the offset.
        PathLayout moved = new PathLayout(null, "M1,2 3,4", "5,0", "");
        moved.layout("L_XX01", 0, 0);
        // With offset "5,0", the point (3,4) moves to x 3 + 5 = 8.
        assertEquals(8f, ((Point) ((MapBorder) moved.segments.get(0)).points.get(1)).x, 0f);
    }

    @Test
    public void aFeatureAndATripReadBackFromAParcelWhatTheyWrote() {
        // Writes a feature, then a trip, then 42. Reading them back in order and landing on 42
        // shows each read consumed exactly what was written.
        Parcel parcel = Parcel.obtain();
        feature(1, "L_PY01", Constants.TYPE_PROVINCE, "L_PY", "M70,90 80,90 80,100 70,100").writeToParcel(parcel, 0);
        new Trip("t", "s", 1L, "", "", "", 1, 2, new Point(1, 2)).writeToParcel(parcel, 0);
        parcel.writeInt(42);
        parcel.setDataPosition(0);

        assertEquals("L_PY01", Feature.CREATOR.createFromParcel(parcel).getName());
        assertEquals(2, Trip.CREATOR.createFromParcel(parcel).getCapacity());
        assertEquals(42, parcel.readInt());
        parcel.recycle();
    }

    @Test
    public void theSeededMatchOpensWithEveryProvinceInTheViewAndATapSelectsTheOneUnderIt() throws Exception {
        Constants data = load();
        // The expected count is the length of the bundled provinces array, and every row needs
        // both a feature and a route.
        int rows = RuntimeEnvironment.getApplication().getResources().obtainTypedArray(ArrayIds.PROVINCES).length();
        assertEquals(rows, data.getFeatures().size());
        assertEquals(rows, data.getRoutes().size());
        // L_PY01's route carries the id of the nation behind region L_PY.
        assertEquals(data.getRegionByCode("L_PY").getNation().getId(), data.findRoute("L_PY01").getId());

        // A scale at which the whole map fits the 480 x 800 view.
        float maxX = 1, maxY = 1;
        for (Object f : data.getFeatures()) {
            for (Object p : ((MapBorder) ((Feature) f).getOutlines().get(0)).points) {
                maxX = Math.max(maxX, ((Point) p).originX);
                maxY = Math.max(maxY, ((Point) p).originY);
            }
        }
        MapView view = open(data, Math.min(480 / maxX, 800 / maxY));
        for (Object f : data.getFeatures()) {
            Feature province = (Feature) f;
            // The province name is the failure message. Every province is expected to have extra
            // 1.
            assertEquals(province.getName(), 1, province.getExtra());
            for (Object p : ((MapBorder) province.getOutlines().get(0)).points) {
                assertTrue(((Point) p).x >= 0 && ((Point) p).x <= 480 && ((Point) p).y >= 0 && ((Point) p).y <= 800);
            }
        }

        Point centre = data.findFeature("L_PY01").getCenter();
        // A down and an up at the same point make a tap on L_PY01's centre.
        touch(view, MotionEvent.ACTION_DOWN, centre.x, centre.y);
        touch(view, MotionEvent.ACTION_UP, centre.x, centre.y);
        // The selection is reported as the id of the province's route station.
        assertEquals(data.findRoute("L_PY01").getStation().getId(), view.getSelectedPolygon());
        assertEquals("[L_PY01/L_PY]", reported.toString());

        // The same province again deselects it.
        touch(view, MotionEvent.ACTION_DOWN, centre.x, centre.y);
        touch(view, MotionEvent.ACTION_UP, centre.x, centre.y);
        assertEquals(0L, view.getSelectedPolygon());

    }

    @Test
    public void panStopsAtTheMapEdgeAndZoomAtItsLimits() throws Exception {
        // At scale 8 the map is 960 px wide, twice the view.
        MapView view = open(map(), 8f);

        // A 100 px drag to the left moves the map offset by -100.
        touch(view, MotionEvent.ACTION_DOWN, 400, 300);
        touch(view, MotionEvent.ACTION_MOVE, 300, 300);
        assertEquals(-100f, view.offsetX, 0f);
        // Drawing between the moves lets the next move be checked against the drawn state.
        draw(view);
        // A further 450 px would bring the map's right edge (at 860) into the view: refused.
        touch(view, MotionEvent.ACTION_MOVE, -150, 300);
        touch(view, MotionEvent.ACTION_UP, -150, 300);
        // The refused move leaves the offset at -100, also after the up event.
        assertEquals(-100f, view.offsetX, 0f);

        // The render thread, started with the surface, applies each zoom step.
        SurfaceHolder.Callback surface = shadowOf(view).getFakeSurfaceHolder().getCallbacks().iterator().next();
        surface.surfaceCreated(view.getHolder());
        try {
            // A huge zoom factor must stop at the maximum scale. The wait is polled for up to 100
            // x 20 ms.
            view.zoom(true, false, 1000f);
            for (int i = 0; i < 100 && view.getScale() != view.getMaxScale(); i++) Thread.sleep(20);
            assertEquals(view.getMaxScale(), view.getScale(), 0f);
            // A near-zero factor must stop at the minimum scale.
            view.zoom(false, false, 0.00001f);
            for (int i = 0; i < 100 && view.getScale() != view.getMinScale(); i++) Thread.sleep(20);
            assertEquals(view.getMinScale(), view.getScale(), 0f);

            // A viewport set while the surface exists returns at once; the render thread draws it.
            Thread caller = new Thread(() -> view.setViewport(0f, 0f, 1f, 0f, 0f, 0L, true));
            caller.start();
            caller.join(2000);
            assertFalse(caller.isAlive());
        } finally {
            // Runs in finally, so the surface is ended even when an assertion fails.
            surface.surfaceDestroyed(view.getHolder());
        }
    }
}
