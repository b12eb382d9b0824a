/*
 * Draws a polygon game map on a SurfaceView with province labels, flags, an overlay panel of
 * buttons, harbor lists and a tutorial box, and turns touches into pans, region selections,
 * panel-button hits and pinch notifications for a FleetListener. The constructor reads scale
 * preferences and builds a MapLayer camera from the map's features and routes. When
 * includeHighlights is false it also attaches a ScaleGestureDetector, a touch listener and a
 * RenderThread that starts and stops with the surface. The touch listener, the public setters and
 * the render thread share the pan offsets, scale, focus point and the selected, touched and button
 * ids; drawMap copies these into snapshot fields, and the thread draws only while they differ or
 * its timer is recent. While idle with a selection or a tutorial, the thread flips renderPhase
 * between 2 and 3 every 500 ms, which drawRegions and drawInfoPanel turn into a blinking
 * highlight, and most setters end in invalidateMap so the thread draws again.
 */
package app.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import eu.valriza.game.southamericamap.Constants;
import eu.valriza.game.southamericamap.DimenIds;
import eu.valriza.game.southamericamap.DrawableIds;
import eu.valriza.game.southamericamap.StringIds;
import eu.valriza.game.southamericamap.StyleIds;
import eu.valriza.game.southamericamap.TMApplication;
import eu.valriza.game.southamericamap.TextWrapper;

import app.choice.ChoiceItem;
import app.choice.FlagRenderer;
import app.choice.Tutorial;
import app.data.CountryAlias;
import app.prefs.Preferences;
import app.util.AppUtils;
import app.util.DatabaseOps;
import app.util.DateFormats;

import java.util.ArrayList;
import java.util.List;

public class MapView extends SurfaceView {
    /**
     * Map modes compared with mapMode: MODE_ONE colours features by the owner flags that
     * selectRegion sets, MODE_TWO by DiplomacyState relations, and any other value falls back to
     * the plain type colours.
     */
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
    public static int MODE_THREE = 3;
    /**
     * Sub-mode values that selectRegion receives as its type in MODE_ONE: STATUS_ONE and
     * STATUS_TWO flag the selected feature itself, STATUS_TWO and STATUS_THREE flag the features
     * of its items.
     */
    public static int STATUS_ONE = 1;
    public static int STATUS_TWO = 2;
    public static int STATUS_THREE = 3;
    /**
     * Flag values stored on features in MODE_ONE; selectRegion writes OWNER_ONE to the selected
     * feature and OWNER_FOUR to its item features, and drawRegions reads all four to choose stroke
     * and fill colours.
     */
    public static int OWNER_ONE = 1;
    public static int OWNER_TWO = 2;
    public static int OWNER_THREE = 3;
    public static int OWNER_FOUR = 4;
    /**
     * Static, so each constructed view overwrites the name that every view shows in its top bar.
     */
    public static String currentMapName = "";

    /**
     * Set on each accepted ACTION_DOWN; ACTION_UP counts a tap only when less than 600 ms have
     * passed since then.
     */
    private long lastTouchTime;
    /**
     * Set through setOnItemClickListener; the touch listener and the render thread call it
     * directly for taps, pinches, off-map pans and the first centering.
     */
    private FleetListener itemClickListener = null;
    /**
     * downPoint follows every ACTION_MOVE so each pan step uses the movement since the previous
     * event, while startPoint stays at the ACTION_DOWN position to measure total travel against
     * dragSlop.
     */
    private PointF downPoint = new PointF(), startPoint = new PointF();
    private PointF movePoint = new PointF();
    /**
     * Frames drawn by the render thread since the last invalidateMap; while it is 0 the thread
     * cannot take its idle branch, so at least one full frame follows each invalidation.
     */
    private long frameCount = 0;
    /**
     * Limits the 1000000 notification sent after centering on a region to once per view.
     */
    private boolean boundsReported = false;

    // Current state
    private long touchedRegionId = 0;
    /**
     * touchedRegionId holds the region hit by the current ACTION_DOWN, 0 for none; the prev fields
     * here and prevSelectedRegionId are snapshots written by drawMap, which the render thread
     * compares with the live values to decide whether a new frame is needed.
     */
    private long prevTouchedRegionId = 0;
    private int prevHoveredId = 0;
    /**
     * Place id of the selected feature, 0 when nothing is selected; the blink frames and the
     * bottom panel details only run while it is positive.
     */
    private long selectedRegionId = 0, prevSelectedRegionId = 0;

    /**
     * Percentages kept within 0 to 100 by their setters and shown in the progress box of the
     * configured flag-selection view.
     */
    private int progress1 = 0;
    private int progress2 = 0;
    /**
     * Set together by setMapModes; mapSubMode is handed to selectRegion as its type and extraMode
     * picks the faction passed to drawInfoPanel.
     */
    private int mapMode = 0;
    private int mapSubMode = 0;
    private int extraMode = 0;
    /**
     * First non-zero measured size; 0 means not yet read, so a read before layout returns 0 and
     * the next call measures again.
     */
    private int cachedHeight = 0;
    private int cachedWidth = 0;
    /**
     * statusMap and polygonSelectedStatus choose the legend label and the status icon and decide
     * which strings a tap reports.
     */
    private int statusMap = 0, polygonSelectedStatus = 0;
    /**
     * configMode 0 or 1 chooses which button groups can be hit and enabled; configureMapSetType
     * picks the numbered text of the turn-info button.
     */
    private int configMode = 0, configureMapSetType = 0;
    /**
     * When false, a tap whose reported region id equals polygonRegion's nation id reports the
     * nation name of the "L_LX" region instead.
     */
    private boolean showInfo = true;
    /**
     * Preference thresholds in percent of scale for flags, province names and province borders; 0
     * selects the automatic rule based on visibleHeight or on the overlay height.
     */
    private int scaleFlag = 0;
    private int scaleProvinceName = 0;
    private int scaleProvinceBorder = 0;
    /**
     * Recomputed on every drawMap as 1 or 0; at 0 province borders are not stroked and province
     * fills are darkened.
     */
    private int showLabels = 1;

    /**
     * "" means no country is set; setPolygonCountry and setStatusMap change it together with
     * polygonRegion.
     */
    private String polygonCountryCode = "";
    private Region polygonRegion = null;
    /**
     * Guards against a second ACTION_DOWN before the gesture ends; cleared on ACTION_UP, on
     * ACTION_POINTER_UP and when the handler throws.
     */
    private boolean touchActive = false;
    /**
     * Holds the id of the panel ChoiceItem hit on ACTION_DOWN, or 0; a non-zero value stops
     * panning, skips map hit testing and is reported on ACTION_UP.
     */
    private int hoveredCountryId = 0;

    /**
     * ChoiceItem panel buttons, built by drawInfoPanel on the first frame after the list becomes
     * empty; invalidateMap(true) clears it so positions, labels and enabled states are rebuilt
     * from the current values.
     */
    public ArrayList highlights = new ArrayList();
    private int modeMapShow = ChoiceItem.MAP_MODE_DEFAULT, modeFlagShow = ChoiceItem.FLAG_MODE_DEFAULT, modeFlagSelected = ChoiceItem.FLAG_SELECT_DEFAULT;
    /**
     * currentCount is compared with limitA to enable the confirm button and with limitC to enable
     * the secondary button.
     */
    private int currentCount = 0, limitA = 0, limitB = 0, limitC = 0;
    /**
     * Empty while no tutorial runs; a non-empty tutorial restricts which buttons are enabled and
     * shows the tutorial box.
     */
    private Tutorial tutorial = new Tutorial();
    /**
     * 1 draws coloured regions on black; any other value draws black outlines on white.
     */
    private int backgroundMode = 0;
    /**
     * Asks the render thread to centre on the selected region on its next drawing pass; set by
     * setViewport and setPolygonCountry.
     */
    private boolean needsCenter = false;
    /**
     * Pixels a finger may travel from the ACTION_DOWN point and still count as a tap; ACTION_MOVE
     * uses <= and ACTION_UP uses <, so a travel of exactly 20 px neither pans nor taps.
     */
    private final int dragSlop = 20;
    private final int labelPadding = 50;
    /**
     * Screen point that zooming keeps fixed; 0 in either coordinate counts as unset in zoom and in
     * centering, which then use the view centre.
     */
    public float focusX = 0f, focusY = 0f;
    public boolean scaleInProgress = false;
    /**
     * Pan translation in screen pixels, applied by updateCamera after scaling around the focus
     * point.
     */
    public float offsetX = 0f, offsetY = 0f;
    /**
     * Offset and scale as of the last drawMap; clampPan maps the focus point through these old
     * values to find how far the new scale moves it.
     */
    private float appliedOffsetX = 0f, appliedOffsetY = 0f, targetScale = 5f;
    private float lastFocusX = 0f, lastFocusY = 0f;
    /**
     * At scale 10 or more drawMap uses layer 1 (outlines and paths), below it layer 2 (areas and
     * markers).
     */
    private float layerSwitchScale = 10f, layerSwitchScaleLarge = 50.1f, unusedScale = 10f;
    /**
     * dragDeltaX and dragDeltaY hold the movement since the previous ACTION_MOVE; pinchStartX
     * holds the x of the first two-finger move and is 0 while no pinch runs.
     */
    private float dragDeltaX = 0f, dragDeltaY = 0f, pinchStartX = 0;

    /**
     * Bounds that zoom clamps each new scale to.
     */
    private float minScale = 0.1f, maxScale = 1000f;
    public float scale = 5f;
    /**
     * Last scale factor reported by ScaleListener; a two-pointer ACTION_MOVE reports it when it
     * differs from 1.
     */
    private float pinchFactor = 1.0f;
    /**
     * Multiplier on the 1 or 2 px base stroke width of region borders.
     */
    public float strokeScale = 1.0f;

    /**
     * A zoom step is pending; zoom fills the three targets once, and the render thread copies them
     * into focus and scale and clears the flag.
     */
    private boolean animating = false;
    private float focusXTarget = 0f, focusYTarget = 0f, scaleTarget = 0f;
    /**
     * Set by a two-finger move or requestRedraw; while true, ACTION_MOVE computes no pan, and the
     * render thread clears it at the start of its next loop.
     */
    private boolean zooming = false;

    /**
     * 1 or 2, chosen by drawMap from scale; it selects the polygon set both for drawing and for
     * touch hit tests.
     */
    private int layerIndex = 1;
    private ScaleGestureDetector scaleDetector;

    /**
     * Camera holding the features; it transforms them by focus, scale and offset and reports the
     * map extent used for the pan limits.
     */
    private MapLayer mapCamera;
    private Constants gameMap;
    /**
     * Distance between the features of two reference routes, refreshed by drawMap; names and flags
     * switch on automatically once it reaches the view width.
     */
    private float visibleHeight = 0f;
    private float unitCenterGap = 0f;
    /**
     * Reference routes looked up once by fixed codes in the constructor; unitCenter uses the same
     * code as unitBottomRight.
     */
    private Route unitTopLeft = null, unitBottomRight = null, unitCenter = null;
    /**
     * Looked up on the first drawMap by its fixed code.
     */
    private Feature seaFeature = null;
    private RenderThread renderThread;
    /**
     * layoutScaled makes updateLayoutScale enlarge sizes only once; needsRefresh lets the idle
     * render thread draw the selection blink.
     */
    private boolean layoutScaled = false, needsRefresh = false;
    /**
     * Time of the previous zoom call, used by its applySafe check.
     */
    private long lastDrawTime;
    /**
     * 2 or 3; the idle thread flips it for each blink frame and drawRegions and drawInfoPanel pick
     * colours and borders from it.
     */
    private int renderPhase = 2;
    private SurfaceHolder surfaceHolder;
    /**
     * Process-wide cache from BitmapCache.getInstance; each constructor clears it, so flags and
     * icons cached by an earlier view are decoded again.
     */
    private BitmapCache bitmapCache = null;

    private int density;
    private Context context;
    private TMApplication app;
    /**
     * Icon and flag sizes in dp derived from dimension resources, enlarged once by
     * updateLayoutScale when small against the view height.
     */
    private int iconWidthDp, iconHeightDp, flagWidthDp, flagHeightDp;

    /**
     * With includeHighlights false the view is interactive; with true it gets no detector, touch
     * listener or render thread, and methods that use renderThread, such as invalidateMap, rely on
     * the interactive form. Everything after super runs in one try whose catch is empty, so a
     * failure partway leaves the remaining fields at their defaults.
     */
    public MapView(
            Context context,
            Activity activity,
            Constants gameMap,
            String countryCode,
            float displayScale,
            float displayOffsetX,
            float displayOffsetY,
            boolean includeHighlights,
            int background,
            float initialFocusX,
            float initialFocusY,
            String mapName,
            int mode,
            int modeMapSet,
            int modeFlagSet,
            int statsCounter,
            int itemCount,
            int statsRank,
            int statsLevel,
            boolean showData) {

        super(context);

        try {
            this.context = context;
            this.app = (TMApplication) activity.getApplication();
            density = mode;

            scale = displayScale;
            offsetX = displayOffsetX;
            offsetY = displayOffsetY;
            backgroundMode = background;
            focusX = initialFocusX;
            focusY = initialFocusY;
            lastFocusX = initialFocusX;
            lastFocusY = initialFocusY;
            appliedOffsetX = displayOffsetX;
            appliedOffsetY = displayOffsetY;
            currentMapName = mapName;
            // Seeds the zoom throttle so the first applySafe zoom is measured against construction
            // time.
            lastDrawTime = DateFormats.currentTimeMillis();

            // Thresholds are stored as strings; if any of the three fails to parse, the catch
            // resets all three to 0, the automatic rule, including any that had already parsed.
            Preferences prefs = new Preferences(context);
            String scaleFlagText = prefs.getString(Preferences.scaleFlag, "0");
            String scaleProvinceNameText = prefs.getString(Preferences.scaleProvinceName, "0");
            String scaleProvinceBorderText = prefs.getString(Preferences.scaleProvinceBorder, "0");
            try {
                scaleFlag = AppUtils.parseInt(scaleFlagText);
                scaleProvinceName = AppUtils.parseInt(scaleProvinceNameText);
                scaleProvinceBorder = AppUtils.parseInt(scaleProvinceBorderText);
            } catch (Exception ex) {
                scaleFlag = 0;
                scaleProvinceName = 0;
                scaleProvinceBorder = 0;
            }

            int baseIconW = this.context.getResources().getDimensionPixelSize(DimenIds.ICON_WIDTH);
            int baseIconH = this.context.getResources().getDimensionPixelSize(DimenIds.ICON_HEIGHT);
            int baseFlagW = this.context.getResources().getDimensionPixelSize(DimenIds.FLAG_WIDTH);
            int baseFlagH = this.context.getResources().getDimensionPixelSize(DimenIds.FLAG_HEIGHT);
            this.context.getResources().getDimensionPixelSize(DimenIds.ICON_SPACING);
            this.context.getResources().getDimensionPixelSize(DimenIds.LABEL_SIZE);
            this.context.getResources().getDimensionPixelSize(DimenIds.PANEL_PADDING);

            // statsCounter goes to limitB, statsRank to limitA and statsLevel to limitC.
            this.modeMapShow = modeMapSet;
            this.modeFlagShow = modeFlagSet;
            this.limitB = statsCounter;
            this.limitA = statsRank;
            this.limitC = statsLevel;
            this.currentCount = itemCount;
            this.showInfo = showData;

            DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
            float densityScale = dm.density;
            // Pixel sizes are divided by display density and truncated, e.g. 50 px at density 1.5
            // gives 33 dp.
            iconWidthDp = (int) (baseIconW / densityScale);
            iconHeightDp = (int) (baseIconH / densityScale);
            flagWidthDp = (int) (baseFlagW / densityScale);
            flagHeightDp = (int) (baseFlagH / densityScale);

            layoutScaled = false;

            // Only the interactive form gets a detector; the touch listener that feeds it is
            // created under the same condition.
            if (!includeHighlights) {
                scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            }

            bitmapCache = BitmapCache.getInstance();
            bitmapCache.clear();

            int screenWidthPx = dm.widthPixels;
            int screenHeightPx = dm.heightPixels;
            // The camera is sized to the whole display, not to this view's measured size.
            mapCamera = new MapLayer(context, screenWidthPx, screenHeightPx);
            mapCamera.setData(gameMap.getFeatures(), gameMap.getRoutes());
            // layerIndex is still 1 here; drawMap may switch it to 2 on the first frame.
            mapCamera.includeMarkers(layerIndex);

            this.gameMap = gameMap;

            // The fixed route codes pick the reference features whose distance drawMap stores in
            // visibleHeight.
            unitTopLeft = gameMap.findRoute("L_PY16");
            unitBottomRight = this.gameMap.findRoute("L_PY01");
            unitCenter = this.gameMap.findRoute("L_PY01");

            // Clears every positive feature flag, so selection colours left on the shared map by
            // an earlier view do not show.
            resetSelectionState(0, 0);

            if (!includeHighlights) {
                // The thread and the surface callbacks exist only in the interactive form.
                renderThread = new RenderThread(getHolder(), this);
                surfaceHolder = getHolder();
                surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder sh) {
                        // The thread starts only once the surface exists, since its loop locks the
                        // holder's canvas.
                        renderThread.setRunning(true);
                        renderThread.setLastDrawTime(DateFormats.currentTimeMillis());
                        renderThread.start();
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder sh, int f, int width, int height) {
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder sh) {
                        // running false ends the loop; retry is cleared after the first join that
                        // returns, whether or not the thread ended within that second, and only an
                        // exception repeats the wait.
                        renderThread.setRunning(false);
                        boolean retry = true;
                        while (retry) {
                            try {
                                renderThread.join(1000);
                                retry = false;
                            } catch (Exception e) {
                            }
                        }
                    }
                });
                setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The detector sees every event first, so pinchFactor and scaleInProgress
                        // are current before ACTION_MOVE reads them.
                        scaleDetector.onTouchEvent(event);
                        try {
                            // Only the first pointer's position is used for hit tests and panning.
                            PointF touchPoint =
                                    new PointF(event.getX(0), event.getY(0));

                            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_DOWN:
                                    // A DOWN during an active gesture is consumed without
                                    // resetting any state.
                                    if (touchActive) {
                                        return true;
                                    }
                                    touchActive = true;
                                    touchedRegionId = 0;
                                    // Both points start at the touch; startPoint stays there while
                                    // downPoint follows the moves.
                                    downPoint.set(touchPoint.x, touchPoint.y);
                                    startPoint.set(downPoint.x, downPoint.y);

                                    // Panel buttons take precedence over map regions
                                    for (int i = 0; i < highlights.size(); i++) {
                                        ChoiceItem choiceItem = (ChoiceItem) highlights.get(i);
                                        int level = choiceItem.level;
                                        // The level test matches the rule drawInfoPanel uses to
                                        // decide which items are shown. Items on LEVEL_ALWAYS,
                                        // LEVEL_FLAG_SELECT while the flag selection is open,
                                        // LEVEL_TUTORIAL during a tutorial or another level above
                                        // modeMapShow can be hit, and only while enabled.
                                        if ((level == ChoiceItem.LEVEL_ALWAYS || (level == ChoiceItem.LEVEL_FLAG_SELECT && modeFlagSelected == ChoiceItem.FLAG_SELECT_OPEN) || (level == ChoiceItem.LEVEL_TUTORIAL ? !tutorial.isEmpty() : level > modeMapShow)) && choiceItem.enabled) {
                                            // validItem starts false and each group test below can
                                            // set it; the main-menu test after them can clear it
                                            // again.
                                            boolean validItem = false;

                                            if (choiceItem.group == ChoiceItem.GROUP_ALWAYS) {
                                                validItem = true;
                                            }

                                            if (choiceItem.group == ChoiceItem.GROUP_CONFIGURED && configMode == 1) {
                                                validItem = true;
                                            }

                                            if (choiceItem.group == ChoiceItem.GROUP_UNCONFIGURED && configMode == 0) {
                                                validItem = true;
                                            }

                                            if ((choiceItem.group != ChoiceItem.GROUP_ALWAYS) && ((choiceItem.group == ChoiceItem.GROUP_CONFIGURED) && (configMode == 1) || (choiceItem.group == ChoiceItem.GROUP_UNCONFIGURED) && (configMode == 0))) {

                                                if ((mapMode == MODE_ONE) && (choiceItem.group == ChoiceItem.GROUP_MODE_ONE)) {
                                                    validItem = true;
                                                }

                                                if ((mapMode == MODE_TWO) && (choiceItem.group == ChoiceItem.GROUP_MODE_TWO)) {
                                                    validItem = true;
                                                }

                                                if ((mapMode == MODE_THREE) && (choiceItem.group == ChoiceItem.GROUP_MODE_THREE)) {
                                                    validItem = true;
                                                }

                                                if (choiceItem.group == ChoiceItem.GROUP_ANY_MODE) {
                                                    validItem = true;
                                                }
                                            }

                                            // While configured with the flag selection locked, the
                                            // main-menu button ignores touches even though it is
                                            // still drawn.
                                            if ((configMode == 1) && (choiceItem.id == ChoiceItem.ID_MAIN_MENU) && (modeFlagSelected == ChoiceItem.FLAG_SELECT_LOCKED)) {
                                                validItem = false;
                                            }

                                            // The bounds are strict, so a touch exactly on an edge
                                            // misses; the first matching item in list order wins.
                                            if (validItem && touchPoint.x > choiceItem.left && (touchPoint.x < choiceItem.right) && (touchPoint.y > choiceItem.top) && (touchPoint.y < choiceItem.bottom)) {
                                                hoveredCountryId = choiceItem.id;
                                                break;
                                            }
                                        }
                                    }

                                    // Map regions are hit-tested only when no panel button was
                                    // hit, in three passes that stop at the first region id found.
                                    if (hoveredCountryId == 0) {
                                        // Pass 1 tests features with non-zero weight that are not
                                        // sea, territory, conquered or naval; inBounds rejects a
                                        // feature cheaply before the polygon test of the current
                                        // layer.
                                        for (int i = 0; i < mapCamera.features.size(); i++) {
                                            Feature feature = (Feature) mapCamera.features.get(i);
                                            if (touchedRegionId != 0) break;
                                            if ((feature.getWeight() != 0) && (feature.getType() != Constants.TYPE_SEA) && (feature.getType() != Constants.TYPE_TERRITORY) && (feature.getType() != Constants.TYPE_CONQUERED) && (feature.getType() != Constants.TYPE_NAVAL)) {
                                                if (!feature.inBounds(touchPoint.x, touchPoint.y))
                                                    continue;
                                                long regionId = feature.hitTest(layerIndex, touchPoint.x, touchPoint.y);
                                                if (regionId > 0) {
                                                    touchedRegionId = regionId;
                                                    break;
                                                }
                                            }
                                        }

                                        // Pass 2 tests features whose weight is not 1 and whose
                                        // extra flag is set, which drawRegions sets on features it
                                        // drew in the last frame; it ends at once when pass 1
                                        // already found a region.
                                        for (int i = 0; i < mapCamera.features.size(); i++) {
                                            Feature feature = (Feature) mapCamera.features.get(i);
                                            if (touchedRegionId != 0) break;
                                            if ((feature.getWeight() != 1) && (feature.getExtra() != 0) && (feature.getType() != Constants.TYPE_SEA) && (feature.getType() != Constants.TYPE_TERRITORY) && (feature.getType() != Constants.TYPE_CONQUERED) && (feature.getType() != Constants.TYPE_NAVAL)) {
                                                if (!feature.inBounds(touchPoint.x, touchPoint.y))
                                                    continue;
                                                long regionId = feature.hitTest(layerIndex, touchPoint.x, touchPoint.y);
                                                if (regionId > 0) {
                                                    touchedRegionId = regionId;
                                                    break;
                                                }
                                            }
                                        }

                                        // Pass 3 accepts types other than sea, province, conquered
                                        // and naval, territories included, and also needs the
                                        // extra flag, so a territory is chosen only when no
                                        // earlier pass matched.
                                        if (touchedRegionId == 0) {
                                            int i;
                                            for (i = 0; i < mapCamera.features.size(); i++) {
                                                Feature feature = (Feature) mapCamera.features.get(i);
                                                if (touchedRegionId != 0) break;
                                                if ((feature.getExtra() != 0) && (feature.getType() != Constants.TYPE_SEA) && (feature.getType() != Constants.TYPE_PROVINCE) && (feature.getType() != Constants.TYPE_CONQUERED) && (feature.getType() != Constants.TYPE_NAVAL)) {
                                                    if (!feature.inBounds(touchPoint.x, touchPoint.y))
                                                        continue;
                                                    long regionId = feature.hitTest(layerIndex, touchPoint.x, touchPoint.y);
                                                    if (regionId > 0) {
                                                        touchedRegionId = regionId;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Start time for the 600 ms tap limit.
                                    lastTouchTime = DateFormats.currentTimeMillis();
                                    break;

                                case MotionEvent.ACTION_MOVE:
                                    // These deltas are measured from the ACTION_DOWN point, not
                                    // from the previous event.
                                    int deltaX = 0, deltaY = 0;
                                    movePoint.set(touchPoint.x, touchPoint.y);
                                    deltaX = (int) Math.abs(touchPoint.x - startPoint.x);
                                    deltaY = (int) Math.abs(touchPoint.y - startPoint.y);
                                    // Example: moving 15 px right and 8 px down from the start
                                    // leaves nearTouch true, so the map does not pan yet.
                                    boolean nearTouch = ((deltaX <= dragSlop) && (deltaY <= dragSlop));
                                    boolean skipPan = (hoveredCountryId != 0) || nearTouch;

                                    // Holding a panel button or staying within the slop skips all
                                    // pan and pinch handling, but downPoint is still updated after
                                    // this block.
                                    if (!skipPan) {
                                        if (!zooming) {
                                            // When a pinch drops back to one finger, the deltas
                                            // are zeroed for this event so the jump between finger
                                            // positions does not pan the map; in the other cases
                                            // the delta since the previous event is used.
                                            if (event.getPointerCount() == 1 && pinchStartX != 0) {
                                                pinchStartX = 0;
                                                dragDeltaX = 0;
                                                dragDeltaY = 0;
                                            } else if (event.getPointerCount() >= 2 && pinchStartX == 0) {
                                                dragDeltaX = movePoint.x - downPoint.x;
                                                dragDeltaY = movePoint.y - downPoint.y;
                                            } else {
                                                dragDeltaX = movePoint.x - downPoint.x;
                                                dragDeltaY = movePoint.y - downPoint.y;
                                            }

                                            // A second pointer marks a pinch: pinchStartX records
                                            // where it began and zooming blocks further pans until
                                            // the render thread clears it.
                                            if (event.getPointerCount() >= 2) {
                                                if (pinchStartX == 0) {
                                                    pinchStartX = movePoint.x;
                                                }
                                                zooming = true;
                                            }

                                            // Map extent after the last camera update, in screen
                                            // pixels.
                                            float viewWidth = (float) getMeasuredWidth();
                                            float leftEdge = mapCamera.getMinX();
                                            float rightEdge = mapCamera.getMaxX();
                                            float viewHeight = (float) getMeasuredHeight();
                                            float topEdge = mapCamera.getMinY();
                                            float bottomEdge = mapCamera.getMaxY();

                                            // Pan only while the map edges allow movement in that direction
                                            if (pinchStartX == 0) {
                                                // Each flag classifies where the shifted left and
                                                // right edges fall against [0, width) with a 20 px
                                                // margin, and the vertical flags do the same for top
                                                // and bottom with 50 px. Example: width 1000, left
                                                // edge -100, right edge 800, drag -30: the left edge
                                                // gives -110 (outside), the right 790 (inside), so
                                                // leftOutRightIn is true and the leftward step below
                                                // is refused, while a rightward drag would be
                                                // applied.
                                                boolean bothInside = ((dragDeltaX + leftEdge + 20.0f) >= 0.0f && (dragDeltaX + leftEdge + 20.0f) < viewWidth && (dragDeltaX + rightEdge + 20.0f) >= 0.0f && (dragDeltaX + rightEdge + 20.0f) < viewWidth);

                                                boolean leftOutRightIn = ((dragDeltaX + leftEdge + 20.0f) < 0.0f && (dragDeltaX + leftEdge + 20.0f) < viewWidth && (dragDeltaX + rightEdge + 20.0f) >= 0.0f && (dragDeltaX + rightEdge + 20.0f) < viewWidth);

                                                boolean spanning = ((dragDeltaX + leftEdge + 20.0f) >= 0.0f && (dragDeltaX + leftEdge + 20.0f) < viewWidth && (dragDeltaX + rightEdge + 20.0f) >= 0.0f && (dragDeltaX + rightEdge + 20.0f) >= viewWidth);

                                                boolean leftOutRightOut = ((dragDeltaX + leftEdge + 20.0f) < 0.0f && (dragDeltaX + leftEdge + 20.0f) < viewWidth && (dragDeltaX + rightEdge + 20.0f) >= 0.0f && (dragDeltaX + rightEdge + 20.0f) >= viewWidth);

                                                boolean bothOutside = ((dragDeltaX + leftEdge + 20.0f) < 0.0f && (dragDeltaX + leftEdge + 20.0f) < viewWidth && (dragDeltaX + rightEdge + 20.0f) < 0.0f && (dragDeltaX + rightEdge + 20.0f) < viewWidth);

                                                boolean spanningOutside = ((dragDeltaX + leftEdge + 20.0f) >= 0.0f && (dragDeltaX + leftEdge + 20.0f) >= viewWidth && (dragDeltaX + rightEdge + 20.0f) >= 0.0f && (dragDeltaX + rightEdge + 20.0f) >= viewWidth);

                                                boolean vertBothInside = ((dragDeltaY + topEdge + 50.0f) >= 0.0f && (dragDeltaY + topEdge + 50.0f) < viewHeight && (dragDeltaY + bottomEdge + 50.0f) >= 0.0f && (dragDeltaY + bottomEdge + 50.0f) < viewHeight);

                                                boolean vertTopOut = ((dragDeltaY + topEdge + 50.0f) < 0.0f && (dragDeltaY + topEdge + 50.0f) < viewHeight && (dragDeltaY + bottomEdge + 50.0f) >= 0.0f && (dragDeltaY + bottomEdge + 50.0f) < viewHeight);

                                                boolean vertStraddle = ((dragDeltaY + topEdge + 50.0f) >= 0.0f && (dragDeltaY + topEdge + 50.0f) < viewHeight && (dragDeltaY + bottomEdge + 50.0f) >= 0.0f && (dragDeltaY + bottomEdge + 50.0f) >= viewHeight);

                                                boolean vertBottomOut = ((dragDeltaY + topEdge + 50.0f) < 0.0f && (dragDeltaY + topEdge + 50.0f) < viewHeight && (dragDeltaY + bottomEdge + 50.0f) >= 0.0f && (dragDeltaY + bottomEdge + 50.0f) >= viewHeight);

                                                boolean vertBothOut = ((dragDeltaY + topEdge + 50.0f) < 0.0f && (dragDeltaY + topEdge + 50.0f) < viewHeight && (dragDeltaY + bottomEdge + 50.0f) < 0.0f && (dragDeltaY + bottomEdge + 50.0f) < viewHeight);

                                                boolean vertBothOutBottom = ((dragDeltaY + topEdge + 50.0f) >= 0.0f && (dragDeltaY + topEdge + 50.0f) >= viewHeight && (dragDeltaY + bottomEdge + 50.0f) >= 0.0f && (dragDeltaY + bottomEdge + 50.0f) >= viewHeight);

                                                // When the map lies entirely beyond one side, the
                                                // listener gets code 1000001 with empty strings and
                                                // zero values.
                                                if (bothOutside || spanningOutside || vertBothOut || vertBothOutBottom) {
                                                    itemClickListener.onFleetUpdated(null, 1000001, false, false, 0.0f, 0, 0L, 0, "", "", 0, 0);
                                                }

                                                // Each direction accepts the step only in the cases
                                                // listed; in any other case offsetX keeps its value.
                                                if (dragDeltaX < 0) {
                                                    if (bothInside || spanning || leftOutRightOut || spanningOutside) {
                                                        offsetX += dragDeltaX;
                                                    }
                                                } else {
                                                    if (bothInside || leftOutRightIn || leftOutRightOut || bothOutside) {
                                                        offsetX += dragDeltaX;
                                                    }
                                                }
                                                // The same rule vertically: upward drags (negative
                                                // delta) and downward drags each accept their own
                                                // set of cases.
                                                if (dragDeltaY < 0) {
                                                    if (vertBothInside || vertStraddle || vertBottomOut || vertBothOutBottom) {
                                                        offsetY += dragDeltaY;
                                                    }
                                                } else {
                                                    if (vertBothInside || vertTopOut || vertBottomOut || vertBothOut) {
                                                        offsetY += dragDeltaY;
                                                    }
                                                }
                                            }
                                        }

                                        // With two pointers a changed pinchFactor is reported as
                                        // flag 1 when zooming in (e.g. 1.05) or 2 when zooming out
                                        // (e.g. 0.95); a factor of exactly 1 sends nothing. This
                                        // runs even while zooming is set, since it sits outside
                                        // that test.
                                        if (event.getPointerCount() >= 2) {
                                            int notifyFlag = ((pinchFactor > 1.0f) ? 1 : 3);
                                            if (pinchFactor < 1.0f) notifyFlag = 2;
                                            if (pinchFactor != 1.0f) {
                                                itemClickListener.onFleetUpdated(null, notifyFlag, true, false, pinchFactor, statusMap, selectedRegionId, polygonSelectedStatus, "", "", configMode, configureMapSetType);
                                            }
                                        }
                                    }
                                    // Updated after every move, including skipped ones, so the
                                    // next pan delta counts only movement since this event.
                                    downPoint.set(movePoint.x, movePoint.y);
                                    break;

                                case MotionEvent.ACTION_UP:
                                    // A tap needs less than dragSlop of travel on both axes and
                                    // less than 600 ms since ACTION_DOWN.
                                    deltaX = (int) Math.abs(touchPoint.x - startPoint.x);
                                    deltaY = (int) Math.abs(touchPoint.y - startPoint.y);
                                    long duration = DateFormats.currentTimeMillis() - lastTouchTime;
                                    boolean tapDetected = ((deltaX < dragSlop) && (deltaY < dragSlop) && (duration < 600));
                                    if (tapDetected) {
                                        // Tapping a region first clears all feature flags; tapping
                                        // a different region, or any region with nothing selected,
                                        // selects it and restarts the blink, while tapping the
                                        // selected one again clears the selection. Example: with
                                        // 12 selected, tapping 15 selects 15, and tapping 15 again
                                        // deselects it.
                                        if (touchedRegionId != 0) {
                                            long previousSelection = selectedRegionId;
                                            resetSelectionState(0, 0);
                                            if (previousSelection == 0 || (previousSelection > 0) && (previousSelection != touchedRegionId)) {
                                                selectedRegionId = touchedRegionId;
                                                needsRefresh = true;
                                                renderPhase = 2;
                                                selectRegion(mapMode, mapSubMode);
                                            } else {
                                                selectedRegionId = 0;
                                                touchedRegionId = 0;
                                                needsRefresh = false;
                                                invalidateMap(false);
                                            }
                                        } else {
                                            // A tap on empty map that did not hit a button clears
                                            // any selection.
                                            if ((selectedRegionId > 0) && (hoveredCountryId == 0)) {
                                                selectedRegionId = 0;
                                                touchedRegionId = 0;
                                                needsRefresh = false;
                                                invalidateMap(false);
                                            }
                                        }
                                        // Reports the tap as a click to the view system, which
                                        // routes it to performClick.
                                        v.performClick();
                                        String statusMessage = "";
                                        String countryCode = "";
                                        long regionId = 0;
                                        // With polygon status 0 the report carries the selected
                                        // route's station name and its country's nation name, or
                                        // polygonCountryCode when nothing is selected; with
                                        // another status it carries the station name and
                                        // polygonCountryCode in both cases.
                                        if (polygonSelectedStatus == 0) {
                                            if (selectedRegionId > 0) {
                                                Route selectedRoute = gameMap.getRouteById(selectedRegionId);
                                                statusMessage = selectedRoute.getStation().getName();
                                                countryCode = gameMap.getCountryById(selectedRoute.getId()).getNation().getName();
                                                regionId = selectedRoute.getId();
                                            } else {
                                                countryCode = polygonCountryCode;
                                            }
                                        } else {
                                            if (selectedRegionId > 0) {
                                                Route selectedRoute = gameMap.getRouteById(selectedRegionId);
                                                statusMessage = selectedRoute.getStation().getName();
                                                regionId = selectedRoute.getId();
                                            }
                                            countryCode = polygonCountryCode;
                                        }

                                        if (!showInfo) {
                                            if (polygonRegion != null) {
                                                if (polygonRegion.getNation().getId() == regionId) {
                                                    Region region = gameMap.getRegionByCode("L_LX");
                                                    if (region != null) {
                                                        countryCode = region.getNation().getName();
                                                    }
                                                }
                                            }
                                        }

                                        // The listener gets the hit button id (0 for the map), the
                                        // pinch factor and the current selection, mode and status
                                        // values.
                                        itemClickListener.onFleetUpdated(null, hoveredCountryId, false, true, pinchFactor, statusMap, selectedRegionId, polygonSelectedStatus, statusMessage, countryCode, configMode, configureMapSetType);
                                    }
                                    // This cleanup runs after every ACTION_UP, tap or not, and
                                    // ends the gesture.
                                    pinchStartX = 0;
                                    touchedRegionId = 0;
                                    hoveredCountryId = 0;
                                    touchActive = false;
                                    break;

                                case MotionEvent.ACTION_POINTER_UP:
                                    // Lifting a secondary finger also clears the gesture guard, so
                                    // a following ACTION_DOWN is accepted.
                                    touchActive = false;
                                    break;
                            }
                        } catch (Exception ex) {
                            // A failed gesture ends too, so the next DOWN is accepted.
                            touchActive = false;
                        }

                        // Each touch event refreshes the thread's timer so it leaves the
                        // one-second idle rule and draws the change.
                        renderThread.setLastDrawTime(DateFormats.currentTimeMillis());
                        return true;
                    }
                });
                renderThread.setLastDrawTime(DateFormats.currentTimeMillis());
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Draws up to four icons left to right on a translucent blue rounded box 4 px wider than their
     * summed widths and as tall as the last non-null icon; null icons take no space. Example: two
     * 30x30 icons at (100, 50) give a box from (100, 50) to (164, 80) with icons at x 102 and 132.
     * With all four null nothing is drawn.
     */
    private void drawIconRow(Canvas canvas, int originX, int originY, Bitmap bmp1, Bitmap bmp2, Bitmap bmp3, Bitmap bmp4) {
        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.BLUE);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAlpha(165);
        bgPaint.setAntiAlias(true);

        int totalWidth = 0;
        int totalHeight = 0;

        if (bmp1 != null) {
            totalWidth += bmp1.getWidth();
            totalHeight = bmp1.getHeight();
        }
        if (bmp2 != null) {
            totalWidth += bmp2.getWidth();
            totalHeight = bmp2.getHeight();
        }
        if (bmp3 != null) {
            totalWidth += bmp3.getWidth();
            totalHeight = bmp3.getHeight();
        }
        if (bmp4 != null) {
            totalWidth += bmp4.getWidth();
            totalHeight = bmp4.getHeight();
        }

        if (totalHeight == 0) return;

        RectF rect = new RectF(originX, originY, originX + totalWidth + 4, originY + totalHeight);
        canvas.drawRoundRect(rect, 4, 4, bgPaint);

        int offsetX = originX + 2;
        int offsetY = originY;

        if (bmp1 != null) {
            Paint p = new Paint();
            canvas.drawBitmap(bmp1, offsetX, offsetY + totalHeight / 2 - totalHeight / 2, p);
            offsetX += bmp1.getWidth();
        }
        if (bmp2 != null) {
            Paint p = new Paint();
            canvas.drawBitmap(bmp2, offsetX, offsetY + totalHeight / 2 - totalHeight / 2, p);
            offsetX += bmp2.getWidth();
        }
        if (bmp3 != null) {
            Paint p = new Paint();
            canvas.drawBitmap(bmp3, offsetX, offsetY + totalHeight / 2 - totalHeight / 2, p);
            offsetX += bmp3.getWidth();
        }
        if (bmp4 != null) {
            Paint p = new Paint();
            canvas.drawBitmap(bmp4, offsetX, offsetY + totalHeight / 2 - totalHeight / 2, p);
        }
    }

    /**
     * Draws the name, flag, facility icons and leg flags of one route's province at its feature
     * centre. A threshold of 0 turns names or flags on once visibleHeight reaches the view width;
     * otherwise the threshold is in percent of scale, e.g. 250 turns them on from scale 2.5
     * upwards.
     */
    private void drawProvinceLabels(Canvas canvas, Route route) {
        boolean namesOn = false;
        if (scaleProvinceName == 0) {
            if (this.visibleHeight >= (float) getMapWidth(false)) {
                namesOn = true;
            }
        } else {
            if (scaleProvinceName <= this.scale * 100) {
                namesOn = true;
            }
        }

        boolean flagsOn = false;
        if (scaleFlag == 0) {
            if (this.visibleHeight >= (float) getMapWidth(false)) {
                flagsOn = true;
            }
        } else {
            if (scaleFlag <= this.scale * 100) {
                flagsOn = true;
            }
        }

        // Only provinces and territories get labels; territories skip the name box and icons below
        // and show only their legs.
        Feature feature = gameMap.getFeatureById(route.getStation().getId());

        boolean shouldDraw = (namesOn || flagsOn) && (feature.getType() == Constants.TYPE_PROVINCE || feature.getType() == Constants.TYPE_TERRITORY);

        if (!shouldDraw) return;

        // A centre with 0 in either coordinate counts as missing and leaves px and py at -1, which
        // returns below.
        int px = -1, py = -1;
        if (feature.getCenter().x != 0 && feature.getCenter().y != 0) {
            px = (int) feature.getCenter().x;
            py = (int) feature.getCenter().y;
        }

        // The same 20 px horizontal and 50 px vertical margins as the polygon visibility test in
        // drawRegions.
        boolean insideSvg = ((px + 20) > 0) && ((py + 50) > 0) &&
                ((px - 20) < getMapWidth(false)) &&
                ((py - 50) < getMapHeight(false, true));

        if (!insideSvg || px == -1 || py == -1) return;

        // Example: iconWidthDp 24 gives flags 36 wide, or 48 once visibleHeight is at least twice
        // the view width.
        float flagW = iconWidthDp * 1.5f;
        float flagH = iconHeightDp * 1.5f;
        if (this.visibleHeight >= getMapWidth(false) * 2) {
            flagW = iconWidthDp * 2.0f;
            flagH = iconHeightDp * 2.0f;
        }

        // Flag modes from FLAG_MODE_HIDE_LABELS upwards hide all labels.
        if (modeFlagShow >= ChoiceItem.FLAG_MODE_HIDE_LABELS) return;

        Region region = gameMap.getRegionById(route.getId());
        Bitmap flag = null;

        // getRegionBitmap decodes getPopulation() as a drawable resource for flag type 0, so that
        // type needs a positive value; flag type 1 is drawn only when the value is 0.
        if (flagsOn && ((region.getPopulation() > 0 && region.getNation().getFlagType() == 0) || (region.getPopulation() == 0 && region.getNation().getFlagType() == 1))) {
            flag = getRegionBitmap(region, (int) flagW, (int) flagH);
        }

        String text = route.getLabel();

        // MODE_TWO shows flags without names.
        if (mapMode == MODE_TWO) {
            text = "";
        }

        if (!namesOn) {
            text = "";
        }

        // The box is shifted left by half the flag width plus 1 so the flag centres on px; its
        // text width is four flag widths.
        if ((!text.equals("") || flag != null) && feature.getType() == Constants.TYPE_PROVINCE) {
            int halfFlag = (int) ((flagW + 2) / 2);
            drawLabelBox(canvas, px - halfFlag, py - (int) ((flagH + 2) / 2), (int) (flagW * 4), (int) (flagW * 2), (flagH / 1.5f), text, "", flag);

            // Each facility with a count above 0 adds a square icon of flag width to the row drawn
            // right of the flag.
            Bitmap depotIcon = null;
            if (route.getDepots() > 0) {
                depotIcon = getCachedIcon(2, DrawableIds.ICON_DEPOT, (int) flagW, (int) flagW);
            }
            Bitmap garrisonIcon = null;
            if (route.getGarrisons() > 0) {
                garrisonIcon = getCachedIcon(2, DrawableIds.ICON_GARRISON, (int) flagW, (int) flagW);
            }
            Bitmap harborIcon = null;
            if (route.getHarborCount() > 0) {
                harborIcon = getCachedIcon(2, DrawableIds.ICON_HARBOR, (int) flagW, (int) flagW);
            }
            Bitmap airportIcon = null;
            if (route.getAirports() > 0) {
                airportIcon = getCachedIcon(2, DrawableIds.ICON_AIRPORT, (int) flagW, (int) flagW);
            }
            drawIconRow(canvas, px + halfFlag, py - (int) ((flagH * 4 + 2) / 2), depotIcon, garrisonIcon, harborIcon, airportIcon);
        }

        // Each leg whose time value differs from the route id names another region, drawn as a
        // flag with its count; leg j sits (j + 2) rows below the centre. Example: flagH 36 puts
        // leg 0's box at py + 72 - 19.
        if (route.getLegs().size() > 0) {
            int rowHeight = (int) flagH;
            for (int j = 0; j < route.getLegs().size(); j++) {
                TimeRecord legItem = (TimeRecord) route.getLegs().get(j);
                if (legItem.getTime() != route.getId()) {
                    Region region2 = gameMap.getRegionById(legItem.getTime());
                    Bitmap icon2 = null;
                    if ((region2.getPopulation() > 0) && (region2.getNation().getFlagType() == 0) || (region2.getPopulation() == 0) && (region2.getNation().getFlagType() == 1)) {
                        icon2 = getRegionBitmap(region2, (int) flagW, rowHeight);
                    } else {
                        icon2 = null;
                    }
                    // An empty count string skips that leg.
                    String labelText = AppUtils.intToString(legItem.getCount());
                    if (!labelText.equals("")) {
                        drawLabelBox(canvas, px - (int) (((flagW + 2) / 2)), (j + 2) * rowHeight + py - (int) (((flagH + 2) / 2)), (int) flagW + 2, (int) flagW + 62, rowHeight + 2, labelText, "", icon2);
                    }
                }
            }
        }
    }

    /**
     * Draws the polygons of one feature with fill and border colours that depend on the map mode.
     *
     * @param canvas      The Android canvas for drawing.
     * @param feature     The feature to be rendered.
     * @param selected    Whether this feature is the selected region.
     * @param hovered     Whether this feature is the touched region.
     * @param previewMode When true, polygons are drawn without the visibility check.
     * @param phase       The render phase (2 or 3 alternate the highlight colours).
     */
    private void drawRegions(Canvas canvas, Feature feature, boolean selected, boolean hovered, boolean previewMode, int phase) {
        // Every polygon of the feature on the current layer is tested, coloured and drawn with
        // freshly built paints; an exception ends the feature silently and leaves its extra flag
        // as it was.
        try {
            boolean anyVisible = false;

            ArrayList polygons = null;
            ArrayList labels = null;

            // Layer 1 uses outlines with their paths and layer 2 areas with their markers; the
            // second list runs parallel to the first, index for index.
            if (this.layerIndex == 1) {
                polygons = feature.getOutlines();
                labels = feature.getPaths();
            }
            if (this.layerIndex == 2) {
                polygons = feature.getAreas();
                labels = feature.getMarkers();
            }

            for (int i = 0; i < polygons.size(); i++) {
                MapBorder border = (MapBorder) polygons.get(i);
                Marker marker = (Marker) labels.get(i);

                // Marker i holds the indexes of the extreme points of polygon i; the polygon
                // counts as visible unless it lies wholly left of, above, right of or below the
                // view, with 20 px horizontal and 50 px vertical margins.
                boolean visible =
                    (((Point) border.points.get(marker.maxXIndex)).x + 20 > 0) &&
                    (((Point) border.points.get(marker.maxYIndex)).y + 50 > 0) &&
                    (((Point) border.points.get(marker.minXIndex)).x - 20 < getMapWidth(false)) &&
                    (((Point) border.points.get(marker.minYIndex)).y - 50 < getMapHeight(false, true));

                // Equivalent to visible || previewMode.
                if ((visible && !previewMode) || previewMode) {
                    // Base stroke colour by feature type; territories get 0, a transparent stroke.
                    int strokeColor = 0;
                    if ((feature.getType() == Constants.TYPE_PROVINCE) || (feature.getType() == Constants.TYPE_CONQUERED)) {
                        strokeColor = AppUtils.getColor(context, StringIds.COLOR_GRID_LINE);
                    }
                    if (feature.getType() == Constants.TYPE_SEA) {
                        strokeColor = AppUtils.getColor(context, StringIds.COLOR_WATER);
                    }
                    if (feature.getType() == Constants.TYPE_TERRITORY) {
                        strokeColor = 0;
                    }

                    Paint fill = new Paint();
                    Paint stroke = new Paint();
                    int fillColor = 0;
                    int strokeWidth = 1;

                    // Selected provinces and conquered features get a 2 px base stroke instead of
                    // 1.
                    if (selected && ((feature.getType() == Constants.TYPE_PROVINCE) || (feature.getType() == Constants.TYPE_CONQUERED))) {
                        strokeWidth = 2;
                    }

                    if (backgroundMode == 1) {
                        fill.setStyle(Paint.Style.FILL);
                        stroke.setStyle(Paint.Style.STROKE);

                        // The width is strokeScale times the base width plus scale / maxScale,
                        // e.g. 1 * 2 + 5 / 1000 = 2.005 for a selected province at scale 5.
                        if (scale > layerSwitchScale) {
                            if (scale > layerSwitchScaleLarge) {
                                stroke.setStrokeWidth(strokeScale * strokeWidth + scale / maxScale);
                            } else {
                                stroke.setStrokeWidth(strokeScale * strokeWidth + scale / maxScale);
                            }
                        } else {
                            stroke.setStrokeWidth(strokeScale * strokeWidth + scale / maxScale);
                        }

                        // The region is found through the route named after the feature's place; a
                        // null region leaves fillColor at 0 for the fallback below.
                        Route routeChild = gameMap.findRoute((feature.getPlace().getName()));
                        Region region = gameMap.getRegionById(routeChild.getId());

                        if (region != null) {
                            if (region.getKind() == Constants.TYPE_TERRITORY || region.getKind() == Constants.TYPE_PROVINCE || region.getKind() == Constants.TYPE_COLONY || region.getKind() == Constants.TYPE_CONQUERED) {
                                // MODE_ONE during either blink phase: the stroke becomes the
                                // highlight colour for OWNER_ONE and OWNER_THREE and the grid line
                                // for OWNER_TWO and OWNER_FOUR, since the later test overrides
                                // OWNER_TWO.
                                if (this.mapMode == MODE_ONE && (phase == 2 || phase == 3) && feature.getFlags() != 0) {
                                    fillColor = 0;
                                    if ((feature.getFlags() == OWNER_ONE) || (feature.getFlags() == OWNER_THREE)) {
                                        strokeColor = AppUtils.getColor(context, StringIds.COLOR_HIGHLIGHT);
                                    }
                                    if (feature.getFlags() == OWNER_TWO) {
                                        strokeColor = AppUtils.getColor(context, StringIds.COLOR_HIGHLIGHT);
                                    }
                                    if ((feature.getFlags() == OWNER_TWO) || (feature.getFlags() == OWNER_FOUR)) {
                                        strokeColor = AppUtils.getColor(context, StringIds.COLOR_GRID_LINE);
                                    }
                                    if ((feature.getFlags() == OWNER_ONE) || (feature.getFlags() == OWNER_TWO) || (feature.getFlags() == OWNER_FOUR)) {
                                        // Owned and item features blink between the region colour
                                        // in phase 2 and the same colour darkened by 0.8 in phase
                                        // 3; OWNER_THREE keeps fill 0 and gets the fallback colour
                                        // below.
                                        if (phase == 2) {
                                            fillColor = region.getColor();
                                        } else {
                                            fillColor = 0;
                                        }
                                        if (phase == 3) {
                                            fillColor = AppUtils.darken(region.getColor(), 0.8);
                                        }
                                    }
                                } else {
                                    fillColor = 0;
                                }

                                // MODE_TWO: unflagged features use the active colour; flagged ones
                                // map their flag to a DiplomacyState, and the selected feature
                                // (dsSelfA) blinks between the self-active and self-pressure
                                // colours.
                                if (mapMode == MODE_TWO) {
                                    if (feature.getFlags() == 0) {
                                        fillColor = AppUtils.getColor(context, StringIds.COLOR_ACTIVE);
                                    }
                                    if ((phase == 2 || phase == 3) && feature.getFlags() != 0) {
                                        DiplomacyState relation = DiplomacyState.fromValue(feature.getFlags());
                                        if (relation == DiplomacyState.dsSelfA) {
                                            strokeColor = AppUtils.getColor(context, StringIds.COLOR_HIGHLIGHT);
                                            if (phase == 2) {
                                                fillColor = AppUtils.getColor(context, StringIds.COLOR_SELF_ACTIVE);
                                            }
                                            if (phase == 3) {
                                                fillColor = AppUtils.getColor(context, StringIds.COLOR_SELF_PRESSURE);
                                            }
                                        }
                                        if (relation == DiplomacyState.dsSelfB) fillColor = AppUtils.getColor(context, StringIds.COLOR_SELF_PRESSURE);
                                        if (relation == DiplomacyState.dsPact) fillColor = AppUtils.getColor(context, StringIds.COLOR_PACT);
                                        if (relation == DiplomacyState.dsPeace) fillColor = AppUtils.getColor(context, StringIds.COLOR_PEACE);
                                        if (relation == DiplomacyState.dsAlliance) fillColor = AppUtils.getColor(context, StringIds.COLOR_ALLIANCE);
                                        if (relation == DiplomacyState.dsWar) fillColor = AppUtils.getColor(context, StringIds.COLOR_WAR);
                                    }
                                }
                            }

                            // Sea and territory kinds override the mode colours; a territory
                            // flagged OWNER_FOUR uses the accent colour.
                            if (region.getKind() == Constants.TYPE_SEA) fillColor = AppUtils.getColor(context, StringIds.COLOR_WATER);
                            if (region.getKind() == Constants.TYPE_TERRITORY) {
                                if (feature.getFlags() == OWNER_FOUR) {
                                    fillColor = AppUtils.getColor(context, StringIds.COLOR_ACCENT);
                                } else {
                                    fillColor = AppUtils.getColor(context, StringIds.COLOR_PLAIN_REGION);
                                }
                            }
                            if (feature.getType() == Constants.TYPE_NAVAL) fillColor = AppUtils.getColor(context, StringIds.COLOR_NAVY_REGION);
                        } else {
                            fillColor = 0;
                        }

                        // 0 serves as "no colour yet", so a region colour of exactly 0 also counts
                        // as unset and falls back to a type default; provinces use the region
                        // colour, darkened by 0.1 while borders are hidden.
                        if (fillColor == 0) {
                            if (feature.getType() == Constants.TYPE_PROVINCE) {
                                if (region.getColor() != 0) {
                                    if (showLabels > 0) {
                                        fillColor = region.getColor();
                                    } else {
                                        fillColor = AppUtils.darken(region.getColor(), 0.1);
                                    }
                                } else {
                                    fillColor = AppUtils.getColor(context, StringIds.COLOR_EMPTY_REGION);
                                }
                            }
                            if (feature.getType() == Constants.TYPE_CONQUERED) {
                                fillColor = (region.getColor() != 0) ? region.getColor() : AppUtils.getColor(context, StringIds.COLOR_CONQUERED);
                            }
                            if (feature.getType() == Constants.TYPE_TERRITORY) {
                                if (region.getColor() != 0) {
                                    fillColor = region.getColor();
                                } else {
                                    fillColor = AppUtils.getColor(context, StringIds.COLOR_ACCENT);
                                }
                            }
                        }

                        // The touched feature overrides the fill: MODE_ONE and MODE_TWO use their
                        // hover colours, or the border colour for sea and territory regions, while
                        // other modes clear the fill to 0.
                        if (hovered) {
                            if (mapMode == MODE_ONE) {
                                fillColor = AppUtils.getColor(context, StringIds.COLOR_SPECIAL_REGION);
                                if (region != null && (region.getKind() == Constants.TYPE_SEA || region.getKind() == Constants.TYPE_TERRITORY)) {
                                    fillColor = AppUtils.getColor(context, StringIds.COLOR_BORDER);
                                }
                            } else {
                                fillColor = 0;
                            }
                            if (mapMode == MODE_TWO) {
                                fillColor = AppUtils.getColor(context, StringIds.COLOR_HOVERED_REGION);
                                if (region != null && (region.getKind() == Constants.TYPE_SEA || region.getKind() == Constants.TYPE_TERRITORY)) {
                                    fillColor = AppUtils.getColor(context, StringIds.COLOR_BORDER);
                                }
                            }
                        }
                    } else {
                        // Outline mode: the fill paint becomes a 1 px stroke, and its colour is
                        // replaced below by the black stroke colour.
                        fill.setColor(Color.BLACK);
                        fill.setStyle(Paint.Style.STROKE);
                        fill.setStrokeWidth(1);
                        fillColor = AppUtils.getColor(context, StringIds.COLOR_STROKE_BLACK);
                    }

                    fill.setColor(fillColor);
                    stroke.setColor(strokeColor);

                    // The polygon becomes an Android Path in the camera's current screen
                    // coordinates.
                    Path shape = GeoMath.toPath(border);

                    boolean ocean = (feature.getType() == Constants.TYPE_SEA);
                    boolean land = (feature.getType() == Constants.TYPE_PROVINCE || feature.getType() == Constants.TYPE_CONQUERED);

                    // Sea gets a vertical gradient from the water colour to the gradient end
                    // across the view height, mirrored beyond it.
                    if (ocean) {
                        fill.setShader(new LinearGradient(0, 0, 0, getHeight(), AppUtils.getColor(context, StringIds.COLOR_WATER), AppUtils.getColor(context, StringIds.COLOR_GRADIENT_END), Shader.TileMode.MIRROR));
                        canvas.drawPath(shape, fill);
                    }

                    // Provinces and conquered features are filled, then stroked only while
                    // showLabels is 1.
                    if (land) {
                        canvas.drawPath(shape, fill);
                        if (showLabels > 0) {
                            canvas.drawPath(shape, stroke);
                        }
                    }
                    if (feature.getType() == Constants.TYPE_TERRITORY) canvas.drawPath(shape, fill);
                    if (feature.getType() == Constants.TYPE_NAVAL) canvas.drawPath(shape, fill);

                    anyVisible = true;
                }
            }

            // The extra flag records whether any polygon of the feature was drawn; touch hit-test
            // passes 2 and 3 only consider features with it set.
            if (anyVisible) {
                feature.setExtra(1);
            } else {
                feature.setExtra(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws the information panels, the panel buttons, the harbor lists and the tutorial box.
     *
     * @param canvas     The Canvas to draw into.
     * @param faction    The faction for the current extra mode.
     * @param selectedId The ID of the currently selected map region (if any).
     * @param layer      The render phase (2 or 3 choose the tutorial border paint).
     */
    private void drawInfoPanel(Canvas canvas, Faction faction, long selectedId, int layer) {
        // Panel geometry comes from halving the view size. Example: width 1080 gives 540, 270, 135
        // and 67; a cached height of 1920 gives rows of 128, 64 and 42 px and text size 32.
        // canvasY is the live measured height while the others use the cached height.
        try {
            Paint panelFill = new Paint();
            panelFill.setStyle(Paint.Style.FILL);
            panelFill.setColor(AppUtils.getColor(context, StringIds.COLOR_INFO_PANEL));
            panelFill.setAlpha(125);

            int totalWidth = getMapWidth(false);
            int halfWidth = totalWidth / 2;
            int quarterWidth = halfWidth / 2;
            int eighthWidth = quarterWidth / 2;
            int sixteenthWidth = eighthWidth / 2;

            int totalHeight = getMapHeight(false, false);
            int wideRow = totalHeight / 15;
            int smallRow = totalHeight / 30;
            int mediumRow = totalHeight / 45;
            int textSize = totalHeight / 60;
            int canvasY = getMapHeight(false, true);

            Paint textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSize);

            // The top-bar flag comes from polygonCountryCode, not from the selected region.
            Region selectedRegion = !polygonCountryCode.equals("") ? gameMap.getRegionByCode(polygonCountryCode) : null;

            float iconW = flagWidthDp;
            float iconH = flagHeightDp;

            // Shrink the flag size so it fits in an eighth of the width
            float ratio = eighthWidth / iconW;
            // Example: a 200 px flag with eighthWidth 135 gives ratio 0.675, so the flag becomes
            // 200 * 0.675 * 0.9 = 121.5 px wide, with the height scaled alike.
            if (iconW > eighthWidth) {
                iconW = iconW * ratio * 0.9f;
                iconH = iconH * ratio * 0.9f;
            }

            Bitmap flagIcon = null;
            if (selectedRegion != null) {
                if ((selectedRegion.getPopulation() > 0 && selectedRegion.getNation().getFlagType() == 0)
                        || (selectedRegion.getPopulation() == 0 && selectedRegion.getNation().getFlagType() == 1)) {
                    flagIcon = getRegionBitmap(selectedRegion, (int) iconW, (int) iconH);
                }
            }

            // Top background
            if (modeMapShow < ChoiceItem.MAP_MODE_HIDE_PANELS) {
                // The top bar spans the full width and one wideRow, filled with the translucent
                // panel colour.
                Path topBackground = new Path();
                topBackground.moveTo(0, 0);
                topBackground.lineTo(totalWidth, 0);
                topBackground.lineTo(totalWidth, wideRow);
                topBackground.lineTo(0, wideRow);
                topBackground.lineTo(0, 0);
                canvas.drawPath(topBackground, panelFill);
            }

            // Width of the drawn top-bar flag, later subtracted from the name width in the bottom
            // panel; it stays 0 without a flag.
            int flagW = 0;

            if (modeMapShow < ChoiceItem.MAP_MODE_HIDE_PANELS) {
                if (flagIcon != null) {
                    Paint iconPaint = new Paint();
                    flagW = flagIcon.getWidth();
                    canvas.drawBitmap(flagIcon, eighthWidth + 2, 2, iconPaint);
                }

                // Map name in the top bar, then the scale as a percentage, e.g. scale 2.5 shows
                // "250.0%".
                String regionName = currentMapName + " ";
                TextWrapper textWrapper = createTextLayout(textPaint, regionName, halfWidth + 10, wideRow);
                textWrapper.draw(canvas, quarterWidth + 2, 2);

                // Scale display in percent
                String regionGap = AppUtils.formatFloat((scale * 100), "%.1f") + "%";
                // In configured mode the map's turn number follows the percentage in brackets.
                if (configMode == 1) {
                    regionGap = regionGap + " (" + AppUtils.intToString(gameMap.getTurn()) + ")";
                }
                TextWrapper textWrapper2 = createTextLayout(textPaint, regionGap, quarterWidth, wideRow);
                textWrapper2.draw(canvas, quarterWidth + 2, 2 + smallRow);
            }

            // Panel buttons are created once
            if (highlights.size() == 0) {
                // Buttons are laid out in rows of height wideRow: the first row holds the status
                // button at the left eighth, a spacer in the third eighth and the main menu in the
                // right quarter; the second row holds turn info, confirm, secondary, the two mode
                // buttons and the two trade buttons; the map-mode and flag-mode buttons fill the
                // right quarter of the last two rows.
                String legendLabel = "";
                // The legend label reflects the polygon status only while statusMap is 1.
                if (statusMap == 1) {
                    if (polygonSelectedStatus == 0) {
                        legendLabel = getResources().getString(StyleIds.LABEL_STATE_ZERO);
                    } else if (polygonSelectedStatus == 1) {
                        legendLabel = getResources().getString(StyleIds.LABEL_STATE_ONE);
                    }
                }

                // Legend icons are decoded and scaled to a wideRow square each time the list is
                // rebuilt.
                Bitmap icon2 = Bitmap.createScaledBitmap(
                        BitmapFactory.decodeResource(getResources(), DrawableIds.ICON_LEGEND_B),
                        wideRow, wideRow, true);
                Bitmap icon3 = Bitmap.createScaledBitmap(
                        BitmapFactory.decodeResource(getResources(), DrawableIds.ICON_LEGEND_A),
                        wideRow, wideRow, true);

                ChoiceItem highlight = new ChoiceItem(ChoiceItem.ID_STATUS, ChoiceItem.GROUP_ALWAYS, legendLabel,
                        ChoiceItem.LEVEL_PANEL, 0, 0, eighthWidth, wideRow, icon2, icon3, null, true);
                highlights.add(highlight);

                ChoiceItem highlight2 = new ChoiceItem(ChoiceItem.ID_SPACER, ChoiceItem.GROUP_ALWAYS, "",
                        ChoiceItem.LEVEL_PANEL, eighthWidth * 2, 0, eighthWidth, wideRow, null, null, null, true);
                highlights.add(highlight2);

                legendLabel = getResources().getString(StyleIds.LABEL_DEFAULT);
                if (configMode == 0) {
                    if (statusMap == 1) {
                        legendLabel = getResources().getString(StyleIds.LABEL_ALT_ONE);
                    }
                } else {
                    legendLabel = getResources().getString(StyleIds.LABEL_ALT_TWO);
                }

                Bitmap icon4 = Bitmap.createScaledBitmap(
                        BitmapFactory.decodeResource(getResources(), DrawableIds.ICON_LEGEND_C),
                        wideRow, wideRow, true);
                Bitmap icon5 = Bitmap.createScaledBitmap(
                        BitmapFactory.decodeResource(getResources(), DrawableIds.ICON_LEGEND_D),
                        wideRow, wideRow, true);
                Bitmap icon6 = Bitmap.createScaledBitmap(
                        BitmapFactory.decodeResource(getResources(), DrawableIds.ICON_LEGEND_E),
                        wideRow, wideRow, true);

                ChoiceItem highlight3 = new ChoiceItem(ChoiceItem.ID_MAIN_MENU, ChoiceItem.GROUP_ALWAYS, legendLabel,
                        ChoiceItem.LEVEL_PANEL, halfWidth + quarterWidth, 0, totalWidth, wideRow, icon4, icon5, icon6, true);
                highlights.add(highlight3);

                // When statusMap is 1 the turn-info text starts with the set type and a dot, then
                // a label pair chosen by type; types other than 0, 1 and 2 keep only the number.
                String markerText = "";
                if (statusMap == 1) {
                    String suffix = "";
                    markerText = AppUtils.intToString(configureMapSetType) + ".";
                    switch (configureMapSetType) {
                        case 0:
                            suffix = getResources().getString(StyleIds.LABEL_TURN_END);
                            markerText = markerText + getResources().getString(StyleIds.LABEL_TURN_PREFIX) + " " + suffix;
                            break;
                        case 1:
                            suffix = getResources().getString(StyleIds.LABEL_TURN_SUFFIX);
                            markerText = markerText + getResources().getString(StyleIds.LABEL_TURN_PREFIX) + " " + suffix;
                            break;
                        case 2:
                            suffix = getResources().getString(StyleIds.LABEL_TURN_SUFFIX);
                            markerText = markerText + getResources().getString(StyleIds.LABEL_STATE_ZERO) + " " + suffix;
                            break;
                    }
                }

                ChoiceItem highlight4 = new ChoiceItem(ChoiceItem.ID_TURN_INFO, ChoiceItem.GROUP_ALWAYS, markerText,
                        ChoiceItem.LEVEL_PANEL, 0, wideRow, quarterWidth, 2 * wideRow, null, null, null, true);
                highlights.add(highlight4);

                // Confirm is enabled only when unconfigured and currentCount has reached limitA;
                // otherwise it is blank and disabled. Example: count 3 with limitA 5 leaves it
                // blank.
                String btnText = getResources().getString(StyleIds.LABEL_CONFIRM);
                boolean enabled = false;
                if (configMode == 0) {
                    if (currentCount >= limitA) {
                        enabled = true;
                    } else {
                        btnText = "";
                    }
                } else {
                    btnText = "";
                }

                ChoiceItem highlight5 = new ChoiceItem(ChoiceItem.ID_CONFIRM, ChoiceItem.GROUP_ALWAYS, btnText,
                        ChoiceItem.LEVEL_PANEL, quarterWidth, wideRow, quarterWidth + eighthWidth, 2 * wideRow, null, null, null, enabled);
                highlights.add(highlight5);

                // Secondary is enabled only when unconfigured and currentCount is still below
                // limitC.
                btnText = getResources().getString(StyleIds.LABEL_ALT_TWO);
                enabled = false;
                if (configMode == 0) {
                    if (currentCount < limitC) {
                        enabled = true;
                    } else {
                        btnText = "";
                    }
                } else {
                    btnText = "";
                }

                ChoiceItem highlight6 = new ChoiceItem(ChoiceItem.ID_SECONDARY, ChoiceItem.GROUP_ALWAYS, btnText,
                        ChoiceItem.LEVEL_PANEL, quarterWidth + eighthWidth, wideRow, halfWidth, 2 * wideRow, null, null, null, enabled);
                highlights.add(highlight6);

                ChoiceItem highlight7 = new ChoiceItem(ChoiceItem.ID_MODE_ONE, ChoiceItem.GROUP_ALWAYS,
                        getResources().getString(StyleIds.LABEL_ROUTE_A),
                        ChoiceItem.LEVEL_PANEL, halfWidth, wideRow, halfWidth + eighthWidth, 2 * wideRow, null, null, null, true);
                highlights.add(highlight7);

                ChoiceItem highlight8 = new ChoiceItem(ChoiceItem.ID_MODE_TWO, ChoiceItem.GROUP_ALWAYS,
                        getResources().getString(StyleIds.LABEL_ROUTE_B),
                        ChoiceItem.LEVEL_PANEL, halfWidth + eighthWidth, wideRow, halfWidth + quarterWidth, 2 * wideRow, null, null, null, true);
                highlights.add(highlight8);

                ChoiceItem highlight9 = new ChoiceItem(ChoiceItem.ID_TRADE, ChoiceItem.GROUP_ALWAYS,
                        getResources().getString(StyleIds.LABEL_TRADE),
                        ChoiceItem.LEVEL_PANEL, halfWidth + quarterWidth, wideRow, halfWidth + quarterWidth + eighthWidth, 2 * wideRow, null, null, null, true);
                highlights.add(highlight9);

                ChoiceItem highlight10 = new ChoiceItem(ChoiceItem.ID_TRADE_ALT, ChoiceItem.GROUP_ALWAYS,
                        getResources().getString(StyleIds.LABEL_TRADE_ALT),
                        ChoiceItem.LEVEL_PANEL, halfWidth + quarterWidth + eighthWidth, wideRow, totalWidth, 2 * wideRow, null, null, null, true);
                highlights.add(highlight10);

                // These two sit on LEVEL_ALWAYS, so they are drawn and hittable whatever
                // modeMapShow is; their texts append A or B and the current mode number.
                ChoiceItem highlight11 = new ChoiceItem(ChoiceItem.ID_MAP_MODE, ChoiceItem.GROUP_ALWAYS,
                        getResources().getString(StyleIds.LABEL_UNIT_PREFIX) + " A" + AppUtils.intToString(modeMapShow),
                        ChoiceItem.LEVEL_ALWAYS, halfWidth + quarterWidth,
                        canvasY - 2 * wideRow, totalWidth, canvasY - wideRow, null, null, null, true);
                highlights.add(highlight11);

                ChoiceItem highlight12 = new ChoiceItem(ChoiceItem.ID_FLAG_MODE, ChoiceItem.GROUP_ALWAYS,
                        getResources().getString(StyleIds.LABEL_UNIT_PREFIX) + " B" + AppUtils.intToString(modeFlagShow),
                        ChoiceItem.LEVEL_ALWAYS, halfWidth + quarterWidth,
                        canvasY - wideRow, totalWidth, canvasY, null, null, null, true);
                highlights.add(highlight12);

                // The tutorial and flag-select buttons share one rectangle; their groups and
                // levels make them show in different states, one while a tutorial runs and the
                // other while the flag selection is open.
                ChoiceItem highlight13 = new ChoiceItem(ChoiceItem.ID_TUTORIAL_BUTTON, ChoiceItem.GROUP_UNCONFIGURED,
                        getResources().getString(StyleIds.LABEL_HARBOR_ROLE),
                        ChoiceItem.LEVEL_TUTORIAL, totalWidth - quarterWidth - 10,
                        canvasY - 3 * wideRow - 10, totalWidth - 10, canvasY - 2 * wideRow - 10, null, null, null, true);
                highlights.add(highlight13);

                ChoiceItem highlight14 = new ChoiceItem(ChoiceItem.ID_FLAG_SELECT_BUTTON, ChoiceItem.GROUP_CONFIGURED,
                        getResources().getString(StyleIds.LABEL_HARBOR_ROLE),
                        ChoiceItem.LEVEL_FLAG_SELECT, totalWidth - quarterWidth - 10,
                        canvasY - 3 * wideRow - 10, totalWidth - 10, canvasY - 2 * wideRow - 10, null, null, null, true);
                highlights.add(highlight14);

            } else {
                // On later frames only the two mode labels are refreshed; other texts and enabled
                // states keep the values from when the list was built.
                for (int i = 0; i < highlights.size(); i++) {
                    ChoiceItem choiceItem = (ChoiceItem) highlights.get(i);
                    if (choiceItem.id == ChoiceItem.ID_MAP_MODE) {
                        choiceItem.text = getResources().getString(StyleIds.LABEL_UNIT_PREFIX) + " A" + AppUtils.intToString(modeMapShow);
                    }
                    if (choiceItem.id == ChoiceItem.ID_FLAG_MODE) {
                        choiceItem.text = getResources().getString(StyleIds.LABEL_UNIT_PREFIX) + " B" + AppUtils.intToString(modeFlagShow);
                    }
                }
            }

            Paint fillPaint = new Paint();
            Paint strokePaint = new Paint();
            Paint tokenPaint = new Paint();

            fillPaint.setStyle(Paint.Style.FILL);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(2);
            strokePaint.setColor(AppUtils.getColor(context, StringIds.COLOR_BUTTON_BORDER));
            tokenPaint.setStyle(Paint.Style.STROKE);
            tokenPaint.setStrokeWidth(8);
            tokenPaint.setColor(AppUtils.getColor(context, StringIds.COLOR_HIGHLIGHT_BORDER));

            // The bottom two rows form a panel with the details of the selected province or
            // territory.
            if (modeMapShow < ChoiceItem.MAP_MODE_HIDE_PANELS) {
                int panelTop = canvasY - 2 * wideRow;
                Path bottomPanel = new Path();
                bottomPanel.moveTo(0, panelTop);
                bottomPanel.lineTo(totalWidth, panelTop);
                bottomPanel.lineTo(totalWidth, canvasY);
                bottomPanel.lineTo(0, canvasY);
                bottomPanel.lineTo(0, panelTop);
                canvas.drawPath(bottomPanel, panelFill);

                long selId = selectedRegionId;
                if (selId > 0) {
                    Feature selectedFeature = gameMap.getFeatureById(selId);
                    Region selectedRegion2 = null;
                    Country selectedCountry = null;
                    Route selectedRoute = null;

                    // A route without a region falls back to the "L_LX" region for the flag and
                    // nation.
                    if ((selectedFeature != null && selectedFeature.getType() == Constants.TYPE_PROVINCE) || (selectedFeature != null && selectedFeature.getType() == Constants.TYPE_TERRITORY)) {
                        selectedRoute = gameMap.getRouteById(selectedFeature.getPlace().getId());
                        selectedRegion2 = gameMap.getRegionById(selectedRoute.getId());
                        if (selectedRegion2 == null) {
                            selectedRegion2 = gameMap.getRegionByCode("L_LX");
                        }
                        selectedCountry = gameMap.getCountryById(selectedRegion2.getNation().getId());
                    }

                    if (selectedRoute != null) {
                        if ((selectedFeature.getType() == Constants.TYPE_PROVINCE) || (selectedFeature.getType() == Constants.TYPE_CONQUERED)) {
                            // Province name and the feature's rank on the first panel row; the
                            // country total goes on the second row.
                            createTextLayout(textPaint, selectedRoute.getLabel(), halfWidth - flagW, wideRow).draw(canvas, quarterWidth, wideRow / 4 + panelTop);
                            createTextLayout(textPaint, AppUtils.intToString(selectedFeature.getRank()), quarterWidth, wideRow).draw(canvas, halfWidth + eighthWidth, panelTop + wideRow / 4);
                        }
                        if (selectedCountry != null) {
                            createTextLayout(textPaint, AppUtils.intToString(gameMap.getCountryStats(selectedCountry).total), quarterWidth, wideRow).draw(canvas, eighthWidth + halfWidth, canvasY - wideRow + wideRow / 4);
                        }
                        // The nation's flag, or the "L_LX" region's flag when the nation has none
                        // drawable, sits left of the nation code.
                        Bitmap icon2 = null;
                        if ((selectedRegion2.getPopulation() > 0 && selectedRegion2.getNation().getFlagType() == 0) || (selectedRegion2.getPopulation() == 0 && selectedRegion2.getNation().getFlagType() == 1)) {
                            icon2 = getRegionBitmap(selectedRegion2, (int) iconW, (int) iconH);
                        } else {
                            icon2 = getRegionBitmap(gameMap.getRegionByCode("L_LX"), (int) iconW, (int) iconH);
                        }
                        if (icon2 != null) {
                            canvas.drawBitmap(icon2, 2, canvasY - wideRow - iconH / 2, new Paint());
                        }
                        // For provinces the nation code is followed by the nation count in
                        // brackets, e.g. "code (4)".
                        String regionName2 = selectedRegion2.getNation().getCode();
                        if ((selectedFeature.getType() == Constants.TYPE_PROVINCE) || (selectedFeature.getType() == Constants.TYPE_CONQUERED)) {
                            regionName2 += " (" + AppUtils.intToString(gameMap.getNationCount(selectedRegion2.getNation().getId())) + ")";
                        }
                        TextWrapper textWrapper2 = createTextLayout(textPaint, regionName2, halfWidth, wideRow);
                        textWrapper2.draw(canvas, quarterWidth, canvasY - wideRow + wideRow / 4);
                    }
                }
            }

            Paint alphaPaint = new Paint();
            alphaPaint.setAlpha(125);

            // During a tutorial only the current step's item and the tutorial button stay enabled
            Paint chosenPaint = tokenPaint;
            // During a tutorial, phase 2 draws the current step's border with the normal stroke
            // and phase 3 with the 8 px highlight stroke, so the button blinks.
            if (!tutorial.isEmpty()) {
                if (layer != 2 && layer != 3) {
                    chosenPaint = null;
                } else if (layer == 2) {
                    chosenPaint = strokePaint;
                }
                int act = tutorial.getCurrentItemId();
                // These enabled flags stay on the items after the tutorial ends, until
                // invalidateMap(true) rebuilds the list.
                for (int i = 0; i < highlights.size(); i++) {
                    ChoiceItem choiceItem = (ChoiceItem) highlights.get(i);
                    if (choiceItem.id == ChoiceItem.ID_TUTORIAL_BUTTON) {
                        choiceItem.enabled = true;
                    } else if (choiceItem.id == act) {
                        choiceItem.enabled = true;
                    } else {
                        choiceItem.enabled = false;
                    }
                }
            } else {
                chosenPaint = strokePaint;
            }

            // The same visibility rule as the touch hit test: always-level items, flag-select
            // items while the selection is open, tutorial items during a tutorial, and any other
            // level above modeMapShow.
            for (int i = 0; i < highlights.size(); i++) {
                ChoiceItem choiceItem = (ChoiceItem) highlights.get(i);
                int level = choiceItem.level;
                boolean draw = false;

                if ((level == ChoiceItem.LEVEL_ALWAYS) || (level == ChoiceItem.LEVEL_FLAG_SELECT && modeFlagSelected == ChoiceItem.FLAG_SELECT_OPEN)) {
                    draw = true;
                }
                if (level == ChoiceItem.LEVEL_TUTORIAL) {
                    if (!tutorial.isEmpty()) {
                        draw = true;
                    }
                } else if (level > modeMapShow) {
                    draw = true;
                }

                if (draw) {
                    Path path = new Path();
                    path.moveTo(choiceItem.left, choiceItem.top);
                    path.lineTo(choiceItem.right, choiceItem.top);
                    path.lineTo(choiceItem.right, choiceItem.bottom);
                    path.lineTo(choiceItem.left, choiceItem.bottom);
                    path.lineTo(choiceItem.left, choiceItem.top);

                    // GROUP_ALWAYS items are drawn; the hit one uses the selected fill and the
                    // button of the active map mode the hover fill.
                    boolean drawItem = false;
                    if (choiceItem.group == ChoiceItem.GROUP_ALWAYS) {
                        if (choiceItem.id == hoveredCountryId) {
                            fillPaint.setColor(AppUtils.getColor(context, StringIds.COLOR_SELECTED_FILL));
                        } else {
                            if ((mapMode == MODE_ONE && choiceItem.id == ChoiceItem.ID_MODE_ONE) ||
                                    (mapMode == MODE_TWO && choiceItem.id == ChoiceItem.ID_MODE_TWO) ||
                                    (mapMode == MODE_THREE && choiceItem.id == ChoiceItem.ID_MODE_THREE)) {
                                fillPaint.setColor(AppUtils.getColor(context, StringIds.COLOR_HOVER_FILL));
                            } else {
                                fillPaint.setColor(AppUtils.getColor(context, StringIds.COLOR_DEFAULT_FILL));
                            }
                        }
                        drawItem = true;
                    }

                    // Configured items are drawn only while the flag selection is open and the
                    // flag mode is below its default.
                    if (choiceItem.group == ChoiceItem.GROUP_CONFIGURED) {
                        if (choiceItem.id == hoveredCountryId) {
                            fillPaint.setColor(AppUtils.getColor(context, StringIds.COLOR_SELECTED_FILL));
                        } else {
                            fillPaint.setColor(AppUtils.getColor(context, StringIds.COLOR_DEFAULT_FILL));
                        }
                        if (modeFlagSelected == ChoiceItem.FLAG_SELECT_OPEN) {
                            if (modeFlagShow < ChoiceItem.FLAG_MODE_DEFAULT) {
                                drawItem = true;
                            }
                        }
                    }
                    if (choiceItem.group == ChoiceItem.GROUP_UNCONFIGURED) {
                        if (choiceItem.id == hoveredCountryId) {
                            fillPaint.setColor(AppUtils.getColor(context, StringIds.COLOR_SELECTED_FILL));
                        } else {
                            fillPaint.setColor(AppUtils.getColor(context, StringIds.COLOR_DEFAULT_FILL));
                        }
                        if (!tutorial.isEmpty()) {
                            drawItem = true;
                        }
                    }

                    // For every other group the fill is recomputed, and mode-group items are drawn
                    // when they match mapMode.
                    if (choiceItem.group != ChoiceItem.GROUP_ALWAYS) {
                        if (choiceItem.id == hoveredCountryId) {
                            fillPaint.setColor(AppUtils.getColor(context, StringIds.COLOR_SELECTED_FILL));
                        } else {
                            fillPaint.setColor(AppUtils.getColor(context, StringIds.COLOR_DEFAULT_FILL));
                        }

                        if ((mapMode == MODE_ONE && choiceItem.group == ChoiceItem.GROUP_MODE_ONE) ||
                                (mapMode == MODE_TWO && choiceItem.group == ChoiceItem.GROUP_MODE_TWO) ||
                                (mapMode == MODE_THREE && choiceItem.group == ChoiceItem.GROUP_MODE_THREE) ||
                                (choiceItem.group == ChoiceItem.GROUP_ANY_MODE)) {
                            drawItem = true;
                        }
                    }

                    // Buttons are translucent; the current tutorial step gets the blinking border
                    // chosen above, all others the normal border.
                    if (drawItem) {
                        fillPaint.setAlpha(125);
                        canvas.drawPath(path, fillPaint);
                        int tutorialToken = tutorial.getCurrentItemId();
                        if (choiceItem.id != tutorialToken) {
                            canvas.drawPath(path, strokePaint);
                        } else {
                            canvas.drawPath(path, chosenPaint);
                        }
                        TextWrapper textWrapper2 = createTextLayout(textPaint, choiceItem.text, (int) (choiceItem.right - choiceItem.left - 4), (int) (choiceItem.bottom - choiceItem.top - 4));
                        textWrapper2.draw(canvas, (int) choiceItem.left + 2, (int) choiceItem.top);

                        // The status button shows its first icon for polygon status 0 and its
                        // alternate icon for status 1, only while statusMap is 1.
                        if (choiceItem.id == ChoiceItem.ID_STATUS) {
                            Bitmap bmpUse = null;
                            if (statusMap == 1 && polygonSelectedStatus == 0) {
                                bmpUse = choiceItem.icon;
                            }
                            if (statusMap == 1 && polygonSelectedStatus == 1) {
                                bmpUse = choiceItem.altIcon;
                            }
                            if (bmpUse != null) {
                                canvas.drawBitmap(bmpUse, choiceItem.right - choiceItem.icon.getWidth(), choiceItem.top, alphaPaint);
                            }
                        }
                        // The main-menu icon is chosen by configMode and statusMap; all three were
                        // scaled to the same square, so the first icon's width places any of them.
                        if (choiceItem.id == ChoiceItem.ID_MAIN_MENU) {
                            Bitmap bmpUse = null;
                            if (configMode == 0) {
                                if (statusMap == 1) {
                                    bmpUse = choiceItem.altIcon;
                                } else {
                                    bmpUse = choiceItem.icon;
                                }
                            } else {
                                bmpUse = choiceItem.extraIcon;
                            }
                            canvas.drawBitmap(bmpUse, choiceItem.right - choiceItem.icon.getWidth(), choiceItem.top, alphaPaint);
                        }
                    }
                }
            }

            // Trade harbor list on the left side
            if (modeFlagShow < ChoiceItem.FLAG_MODE_HIDE_LIST) {
                // The list spans from two rows below the top to two rows above the bottom, one
                // quarter wide, and stops at the first row that would reach the bottom. Example:
                // listTop 256 and iconH 40 put harbor 0's row top at 258 and its flag's top at
                // 278.
                int listTop = 2 * wideRow;
                float listBottom = canvasY - listTop;
                Path background = new Path();
                background.moveTo(0, listTop);
                background.lineTo(quarterWidth, listTop);
                background.lineTo(quarterWidth, listBottom);
                background.lineTo(0, listBottom);
                background.lineTo(0, listTop);

                canvas.drawPath(background, panelFill);

                // Each harbor shows its nation's flag, or the "L_LX" region's flag when the nation
                // has none drawable.
                if (gameMap.getHarbors().size() > 0) {
                    int gap = 0;
                    for (int m = 0; m < gameMap.getHarbors().size(); m++) {
                        Harbor harbor = (Harbor) gameMap.getHarbors().get(m);
                        gap += 2;
                        float rowTop = listTop + gap;
                        if ((m + 2) * iconH + rowTop >= listBottom) {
                            break;
                        }
                        Region region = gameMap.getRegionByCode(harbor.getCode());
                        if (region != null) {
                            Bitmap icon2 = null;
                            if ((region.getPopulation() > 0 && region.getNation().getFlagType() == 0) || (region.getPopulation() == 0) && (region.getNation().getFlagType() == 1)) {
                                icon2 = getRegionBitmap(region, (int) iconW, (int) iconH);
                            } else {
                                icon2 = getRegionBitmap(gameMap.getRegionByCode("L_LX"), (int) iconW, (int) iconH);
                            }
                            if (icon2 != null) {
                                canvas.drawBitmap(icon2, 2, (m + 1) * iconH + rowTop - iconH / 2, new Paint());
                            }

                            String tradeText = harbor.getName();
                            // Configured mode appends the harbor level in brackets after the rank.
                            String marker = configMode == 1 ? " (" + AppUtils.intToString(harbor.getLevel()) + ")" : "";

                            tradeText = tradeText + " " + AppUtils.intToString(harbor.getRank()) + marker;
                            int iconWidth = (int) iconW;
                            TextWrapper textWrapper2 = createTextLayout(textPaint, tradeText, quarterWidth - 2 - iconWidth - 2, (int) (iconH * 1.0f));
                            textWrapper2.draw(canvas, iconWidth + 4, (int) (rowTop + (m + 1) * iconH - textPaint.getTextSize() / 2));
                        }
                    }
                }
            }

            // Tutorial box
            if (!tutorial.isEmpty()) {
                // The box spans from the left list to the right edge, between four and two rows
                // above the bottom, with 10 px insets.
                Path posters = new Path();
                float boxLeft = quarterWidth + 10;
                int boxTop = canvasY - wideRow * 4 + 10;
                float boxRight = totalWidth - 10;
                float boxBottom = canvasY - wideRow * 2 - 10;
                posters.moveTo(boxLeft, boxTop);
                posters.lineTo(boxRight, boxTop);
                posters.lineTo(boxRight, boxBottom);
                posters.lineTo(boxLeft, boxBottom);
                posters.lineTo(boxLeft, boxTop);
                canvas.drawPath(posters, panelFill);

                // The step index is zero-based, so the first step shows as 1/n before the title;
                // the step text goes one mediumRow lower.
                String progress = getResources().getString(StyleIds.LABEL_PROGRESS) + " " + AppUtils.intToString(tutorial.getStepIndex() + 1) + "/" + AppUtils.intToString(tutorial.getStepCount()) + " " + tutorial.getTitle();
                int boxTextWidth = totalWidth - quarterWidth - 2;
                int boxTextHeight = (int) (iconH * 1.0f);
                TextWrapper textWrapper2 = createTextLayout(textPaint, progress, boxTextWidth, boxTextHeight);
                int boxTextX = quarterWidth + sixteenthWidth - 2;
                textWrapper2.draw(canvas, boxTextX, boxTop);

                createTextLayout(textPaint, tutorial.getStepText(), boxTextWidth, boxTextHeight).draw(canvas, boxTextX, boxTop + mediumRow);
            }

            // Progress and land harbor list
            if (modeFlagShow < ChoiceItem.FLAG_MODE_DEFAULT && configMode == 1) {
                // Shown for both the locked and the open flag selection.
                if ((modeFlagSelected == ChoiceItem.FLAG_SELECT_LOCKED) || (modeFlagSelected == ChoiceItem.FLAG_SELECT_OPEN)) {
                    Path loading = new Path();
                    float boxLeft = quarterWidth + 10;
                    int listTop = wideRow * 2;
                    float boxTop = listTop + 10;
                    float boxRight = totalWidth - 10;
                    int listBottom = canvasY - listTop;
                    float boxBottom = listBottom - 10;
                    loading.moveTo(boxLeft, boxTop);
                    loading.lineTo(boxRight, boxTop);
                    loading.lineTo(boxRight, boxBottom);
                    loading.lineTo(boxLeft, boxBottom);
                    loading.lineTo(boxLeft, boxTop);
                    canvas.drawPath(loading, panelFill);

                    // Example: progress1 40 and progress2 10 give the counter label, "40 %" and "
                    // [#10 %]"; at 100 the counter label is dropped, and at progress2 0 the
                    // bracket part.
                    String progressText = progress2 > 0 ? " [#" + AppUtils.intToString(progress2) + " %]" : "";
                    String counterLabel = getResources().getString(StyleIds.LABEL_COUNTER) + " ";
                    progressText = (progress1 == 100 ? "" : counterLabel) + AppUtils.intToString(progress1) + " %" + progressText;
                    float rowHeight = 1.0f * iconH;
                    int rowHeightPx = (int) rowHeight;
                    createTextLayout(textPaint, progressText, halfWidth - 12, rowHeightPx)
                            .draw(canvas, halfWidth + sixteenthWidth - 2, (int) (listTop + rowHeight - textPaint.getTextSize() / 2) + 10);

                    if (gameMap.getLandHarbors().size() > 0) {
                        // Count how many rows fit, then show the last ones
                        int gap = 0;
                        // Counts the rows that fit the same way as the trade list, e.g. 10 land
                        // harbors with room for 6 show indexes 4 to 9.
                        int fitting = 0;
                        for (int k = 0; k < gameMap.getLandHarbors().size(); k++) {
                            gap += 2;
                            if (listTop + gap + (k + 2) * iconH >= listBottom) {
                                break;
                            }
                            fitting++;
                        }

                        int row = 0;
                        int rowGap = 0;
                        // Only the last fitting entries are drawn, so the most recently added
                        // harbors stay visible.
                        for (int k = gameMap.getLandHarbors().size() - fitting; k < gameMap.getLandHarbors().size(); k++) {
                            Harbor harbor = (Harbor) gameMap.getLandHarbors().get(k);
                            rowGap += 2;
                            float rowTop = listTop + rowGap;
                            if ((row + 2) * iconH + rowTop >= listBottom) {
                                // This return ends the whole method; nothing else is drawn after
                                // this box.
                                return;
                            }
                            Region region = gameMap.getRegionByCode(harbor.getCode());
                            // The country found by the harbor's code supplies the two numbers in
                            // brackets.
                            Country country = gameMap.getCountryByCode(harbor.getCode());

                            if (region != null) {
                                Bitmap icon2 = null;
                                if ((region.getPopulation() > 0 && region.getNation().getFlagType() == 0) || ((region.getPopulation() == 0) && (region.getNation().getFlagType() == 1))) {
                                    icon2 = getRegionBitmap(region, (int) iconW, (int) iconH);
                                } else {
                                    icon2 = getRegionBitmap(gameMap.getRegionByCode("L_LX"), (int) iconW, (int) iconH);
                                }
                                if (icon2 != null) {
                                    canvas.drawBitmap(icon2, quarterWidth + 12, (row + 1) * iconH + rowTop - iconH / 2 + 10.0f, new Paint());
                                }

                                // Rank text: 3 gives "+3", -2 gives "-2" and -9999 gives no
                                // number.
                                String marker = harbor.getRank() > 0 ? "+" : "";
                                marker += harbor.getRank() == -9999 ? "" : AppUtils.intToString(harbor.getRank());
                                String tradeText = harbor.getName() + " " + marker + " (+" + country.getCavalry() + "/-" + country.getArtillery() + ")";

                                AppUtils.logWithTimestamp("VON56", tradeText, false);

                                int iconWidth = (int) iconW;
                                TextWrapper textWrapper2 = createTextLayout(textPaint, tradeText, halfWidth - 2 - iconWidth - 2, rowHeightPx);
                                row++;
                                textWrapper2.draw(canvas, quarterWidth + 2 + iconWidth + 12, (int) (rowTop + row * iconH - textPaint.getTextSize() / 2) + 10);
                            }
                        }
                        return;
                    }
                }
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Enlarges the icon and flag sizes once when they are small compared to the view height.
     */
    private void updateLayoutScale() {
        // Icons compare with height / 40 and flags with height / 20, and both checks of a kind can
        // apply in one call. Example: iconHeightDp 10 on a 1600 px height (unit 40): 15 < 40 gives
        // 15, then 30 < 40 gives 30, three times the start. It runs on the first drawMap with the
        // cached height.
        if (!layoutScaled) {
            int baseUnit1 = (getMapHeight(false, false) / 20);
            int baseUnit2 = (getMapHeight(false, false) / 40);

            if ((iconHeightDp * 1.5) < baseUnit2) {
                iconWidthDp = (iconWidthDp * 150) / 100;
                iconHeightDp = (iconHeightDp * 150) / 100;
            }

            if ((iconHeightDp * 2.0) < baseUnit2) {
                iconWidthDp = (iconWidthDp * 200) / 100;
                iconHeightDp = (iconHeightDp * 200) / 100;
            }

            if ((flagHeightDp * 1.5) < baseUnit1) {
                flagWidthDp = ((flagWidthDp * 150) / 100);
                flagHeightDp = ((flagHeightDp * 150) / 100);
            }

            if ((flagHeightDp * 2.0) < baseUnit1) {
                flagWidthDp = (flagWidthDp * 200) / 100;
                flagHeightDp = (flagHeightDp * 200) / 100;
            }

            layoutScaled = true;
        }
    }

    /**
     * Loads an icon bitmap from the cache or decodes and caches it.
     *
     * @param type   1 selects the "b" cache prefix, anything else "s".
     * @param resId  The drawable resource ID.
     * @param width  Requested icon width.
     * @param height Requested icon height.
     * @return The icon bitmap.
     */
    private Bitmap getCachedIcon(int type, int resId, float width, float height) {
        // The key holds only the prefix and the resource id, so each icon keeps the size of its
        // first decode for later calls with other sizes; the bitmap is wrapped in a
        // RefCountedBitmapDrawable before it is stored.
        String prefix = (type == 1) ? "b" : "s";
        String key = prefix + AppUtils.intToString(resId);

        BitmapDrawable drawable = bitmapCache.get(key);
        Bitmap bitmap;

        if (drawable == null) {
            bitmap = AppUtils.decodeScaledBitmapSafely(
                context.getResources(), resId, 1,
                (int) width, (int) height, "aaa", true
            ).bitmap;

            RefCountedBitmapDrawable cached = new RefCountedBitmapDrawable(getResources(), bitmap);
            bitmapCache.put(key, cached);
        } else {
            bitmap = drawable.getBitmap();
        }

        return bitmap;
    }

    /**
     * Returns the flag bitmap of a region from the cache, or loads it and caches it.
     *
     * @param region The region whose flag is needed.
     * @param width  The width of the bitmap.
     * @param height The height of the bitmap.
     * @return The flag bitmap, or null when none could be loaded.
     */
    private Bitmap getRegionBitmap(Region region, float width, float height) {
        // The key joins width, height and nation id, so each size of a flag is cached separately;
        // a null bitmap is not stored, so the next call tries to load it again.
        String key = AppUtils.floatToString(width)
                + AppUtils.floatToString(height)
                + AppUtils.longToString(region.getNation().getId());

        RefCountedBitmapDrawable drawable = bitmapCache.get(key);
        Bitmap bitmap;

        if (drawable == null) {
            // Flag type 0 decodes the resource id held in getPopulation(); other types read the
            // nation's stored bitmap and render its flag description when none is stored.
            if (region.getNation().getFlagType() == 0) {
                // Flag from resource
                bitmap = AppUtils.decodeScaledBitmapSafely(
                    context.getResources(),
                    region.getPopulation(),
                    1,
                    (int) width, (int) height, "aaa", true
                ).bitmap;
            } else {
                // Stored custom flag, otherwise rendered
                FlagRenderer renderer = new FlagRenderer(context);
                TMApplication application = this.app;
                long nationId = region.getNation().getId();
                int w = (int) width;
                int h = (int) height;
                bitmap = DatabaseOps.loadBitmap(application, nationId, w, h, true);

                if (bitmap == null) {
                    bitmap = renderer.render(region.getNation().getFlag(), null, null, w, h);
                }
            }

            if (bitmap != null) {
                drawable = new RefCountedBitmapDrawable(getResources(), bitmap);
            }

            if (drawable != null) {
                bitmapCache.put(key, drawable);
            }
        } else {
            bitmap = drawable.getBitmap();
        }

        return bitmap;
    }

    /**
     * Lays out the text in the given box; when nothing fits, it retries with half the box size.
     *
     * @param paint  The paint to measure and draw with.
     * @param text   Original string.
     * @param width  Max width.
     * @param height Max height.
     * @return TextWrapper configured for layout.
     */
    private TextWrapper createTextLayout(Paint paint, String text, int width, int height) {
        // A layout of 0 lines is redone at half the width and height, e.g. 200x40 becomes 100x20;
        // the second result is not checked.
        TextWrapper wrapper = new TextWrapper(paint);
        int lineCount = wrapper.layout(text, width, height);

        if (lineCount == 0) {
            wrapper.layout(text, width / 2, height / 2);
        }

        return wrapper;
    }

    /**
     * Resets the map status and the selection.
     */
    private void resetSelection() {
        // Clears the status, the polygon country and both selection ids, then every positive
        // feature flag; needsRefresh and renderPhase 2 restart the blink cycle.
        statusMap = 0;
        polygonSelectedStatus = 0;
        configureMapSetType = 0;
        polygonCountryCode = "";
        polygonRegion = null;
        touchedRegionId = 0;
        selectedRegionId = 0;
        needsRefresh = true;
        renderPhase = 2;
        resetSelectionState(0, 0);
    }

    /**
     * Formats the zoom and pan parameters; the results are not used.
     *
     * @param tag Identifier of the caller.
     */
    private void logState(String tag) {
        AppUtils.floatToString(focusX);
        AppUtils.floatToString(focusY);
        AppUtils.floatToString(dragDeltaX);
        AppUtils.floatToString(dragDeltaY);
        AppUtils.floatToString(offsetX);
        AppUtils.floatToString(offsetY);
        AppUtils.formatFloat(scale, "%.2f");
        AppUtils.formatFloat(targetScale, "%.2f");
        AppUtils.floatToString(movePoint.x);
        AppUtils.floatToString(movePoint.y);
        AppUtils.floatToString(lastFocusX);
        AppUtils.floatToString(lastFocusY);
        AppUtils.floatToString(appliedOffsetX);
        AppUtils.floatToString(appliedOffsetY);
    }

    /**
     * Draws the map, the province labels and the information panels.
     */
    private Canvas drawMap(Canvas canvas, boolean includeHighlights, int phase) {
        try {
            // Layers are drawn back to front: sea and territories, weight-0 provinces other than
            // the selected one, the selected one, weight-1 provinces, naval features, route
            // labels, then the panel. An exception ends the frame silently after whatever was
            // already drawn.
            updateLayoutScale();

            String debugTag = "1" + "a";
            // updateLayoutScale has already run before this check, so it also runs for a null
            // canvas.
            if (canvas == null) {
                return null;
            }

            if (backgroundMode == 1) {
                canvas.drawRGB(0, 0, 0);
            } else {
                canvas.drawRGB(255, 255, 255);
            }

            debugTag += "b";

            // The layer is chosen before the camera update so the camera transforms the layer that
            // is drawn.
            layerIndex = (scale >= layerSwitchScale) ? 1 : 2;

            if (!includeHighlights) {
                updateCamera();
            }

            debugTag += "2";

            // Measured after the camera update, so visibleHeight grows with zoom.
            visibleHeight = mapCamera.gapBetween(
                    gameMap.getFeatureById(unitTopLeft.getStation().getId()),
                    gameMap.getFeatureById(unitBottomRight.getStation().getId())
            );
            Feature centerFeature = gameMap.getFeatureById(unitCenter.getStation().getId());
            unitCenterGap = mapCamera.gapBetween(centerFeature, centerFeature);

            logState("VON3");

            // Remember the drawn state so the render thread can detect changes
            appliedOffsetX = offsetX;
            appliedOffsetY = offsetY;
            targetScale = scale;
            lastFocusX = focusX;
            lastFocusY = focusY;
            prevTouchedRegionId = touchedRegionId;
            prevSelectedRegionId = selectedRegionId;
            prevHoveredId = hoveredCountryId;

            Feature selectedFeature = gameMap.getFeatureById(prevSelectedRegionId);

            if (seaFeature == null) {
                seaFeature = gameMap.findFeature("T_OC01");
            }

            int overlayHeight = getMapHeight(true, false);
            int viewHeight = getMapHeight(false, true);

            // Example: threshold 300 at scale 2.5 gives 300 <= 250 false, so borders hide;
            // threshold 0 shows them when the overlay is taller than the view.
            if (scaleProvinceBorder == 0) {
                showLabels = (overlayHeight > viewHeight) ? 1 : 0;
            } else {
                showLabels = (scaleProvinceBorder <= scale * 100) ? 1 : 0;
            }

            debugTag += "3";

            for (int i = 0; i < mapCamera.features.size(); i++) {
                Feature feature = (Feature) mapCamera.features.get(i);
                if ((feature != null && feature.getType() == Constants.TYPE_TERRITORY) || feature.getType() == Constants.TYPE_SEA) {
                    feature.getPlace().getName().equals("T_OC");
                    drawRegions(canvas, feature, feature.getPlace().getId() == selectedRegionId, feature.getPlace().getId() == touchedRegionId, includeHighlights, phase);
                }
            }

            debugTag += "3";

            for (int i = 0; i < mapCamera.features.size(); i++) {
                Feature feature = (Feature) mapCamera.features.get(i);
                // The selected province is skipped here by place name and drawn right after this
                // pass, so its 2 px border lies over its weight-0 neighbours.
                if (feature.getWeight() == 0 && ((feature.getType() == Constants.TYPE_PROVINCE) || (feature.getType() == Constants.TYPE_CONQUERED))
                        && (((selectedFeature != null) && !selectedFeature.getPlace().getName().equals(feature.getPlace().getName())) || (selectedFeature == null))) {
                    drawRegions(canvas, feature, feature.getPlace().getId() == selectedRegionId, feature.getPlace().getId() == touchedRegionId, includeHighlights, phase);
                }
            }

            debugTag += "4";

            // The selected region is drawn above its neighbours
            if ((selectedFeature != null) && ((selectedFeature.getType() == Constants.TYPE_PROVINCE) || (selectedFeature.getType() == Constants.TYPE_CONQUERED))) {
                drawRegions(canvas, selectedFeature, selectedFeature.getPlace().getId() == selectedRegionId, selectedFeature.getPlace().getId() == touchedRegionId, includeHighlights, phase);
            }

            debugTag += "3";

            for (int i = 0; i < mapCamera.features.size(); i++) {
                Feature feature = (Feature) mapCamera.features.get(i);
                // Weight-1 provinces come after the selected one and so are drawn over it.
                if (feature.getWeight() == 1 && ((feature.getType() == Constants.TYPE_PROVINCE) || (feature.getType() == Constants.TYPE_CONQUERED))
                        && (((selectedFeature != null) && !selectedFeature.getPlace().getName().equals(feature.getPlace().getName())) || (selectedFeature == null))) {
                    drawRegions(canvas, feature, feature.getPlace().getId() == selectedRegionId, feature.getPlace().getId() == touchedRegionId, includeHighlights, phase);
                }
            }

            debugTag += "5";

            for (int i = 0; i < mapCamera.features.size(); i++) {
                Feature f = (Feature) mapCamera.features.get(i);
                if (f.getType() == Constants.TYPE_NAVAL) {
                    drawRegions(canvas, f, f.getPlace().getId() == selectedRegionId, f.getPlace().getId() == touchedRegionId, includeHighlights, phase);
                }
            }

            debugTag += "6";

            // Each route's labels are drawn in their own try, so a failing route skips only its
            // own labels.
            if (!includeHighlights) {
                for (int i = 0; i < gameMap.getRoutes().size(); i++) {
                    Route p = (Route) gameMap.getRoutes().get(i);
                    try {
                        drawProvinceLabels(canvas, p);
                    } catch (Exception ex) {
                    }
                }
            }

            debugTag += "7";

            // The panel is drawn last so it covers the map.
            drawInfoPanel(canvas, gameMap.getFaction(extraMode), selectedRegionId, phase);

        } catch (Exception ex) {
        }

        return canvas;
    }

    /**
     * Keeps the zoom focus point in place when the scale changed or a pinch is running.
     */
    private void clampPan() {
        // Maps the focus point back to map coordinates with the last drawn offset, scale and
        // focus, then forward with the current ones; the difference is how far the point under the
        // focus moved, and subtracting it from the offset keeps that point under the focus. It is
        // applied only when the scale changed since the last draw or a pinch is running.
        float mappedFocusX = mapCamera.unmapCoord(focusX, appliedOffsetX, targetScale, lastFocusX);
        float mappedFocusY = mapCamera.unmapCoord(focusY, appliedOffsetY, targetScale, lastFocusY);

        float clampOffsetX = mapCamera.mapCoord(mappedFocusX, offsetX, scale, focusX);
        float clampOffsetY = mapCamera.mapCoord(mappedFocusY, offsetY, scale, focusY);

        if ((targetScale != scale) || (pinchStartX != 0)) {
            offsetX = offsetX - (clampOffsetX - focusX);
            offsetY = offsetY - (clampOffsetY - focusY);
        }
    }

    /**
     * Draws a label with an optional bitmap above the primary text and an optional secondary text box.
     *
     * @param canvas   The target drawing surface.
     * @param x        X coordinate of top-left of label box.
     * @param y        Y coordinate of top-left of label box.
     * @param flagW    Width available for the text.
     * @param flagH    Height available for the text.
     * @param textSize Text size for both labels.
     * @param text1    Primary label string.
     * @param text2    Secondary label string.
     * @param icon     Optional bitmap.
     */
    private void drawLabelBox(Canvas canvas, int x, int y, int flagW, int flagH, float textSize, String text1, String text2, Bitmap icon) {
        // The layout result is retried at two thirds of the height when it is 0; that result plus
        // 2 sets the icon's vertical offset and the size of the second box.
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        TextWrapper text1Layout = new TextWrapper(textPaint);
        TextWrapper text2Layout = new TextWrapper(textPaint);

        int iconW = 0, iconH = 0;
        if (icon != null) {
            iconW = icon.getWidth();
            iconH = icon.getHeight();
        }

        int truncated = text1Layout.layout(text1, flagW, flagH);
        if (truncated == 0) {
            truncated = text1Layout.layout(text1, flagW, (int) (flagH / 1.5f));
        }

        int textWidth = (int) textPaint.measureText(text1, 0, text1.length());

        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.BLUE);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAlpha(165);
        bgPaint.setAntiAlias(true);

        truncated += 2;
        int flagX = x + 2;
        int flagY = y + truncated / 2 - iconH / 2;
        if (icon != null) {
            canvas.drawBitmap(icon, flagX, flagY, new Paint());
        }

        // Text 1 is centered below the icon
        int textX = flagX + iconW / 2 - textWidth / 2;
        if (!text1.equals("")) {
            text1Layout.draw(canvas, textX, flagY + iconH + 1);
        }

        // The second box sits below the first at y plus that value and is as wide as the first
        // text.
        if (!text2.equals("")) {
            int boxTop = y + truncated;
            canvas.drawRoundRect(new RectF(
                    x, boxTop + 1,
                    textWidth + x + 2, truncated + boxTop + 1),
                    4, 4, bgPaint);
            text2Layout.draw(canvas, x + 4 + iconW, boxTop + 2);
        }
    }

    /**
     * Returns a height in pixels.
     *
     * @param fromOverride If true, the height of the "T_OC01" overlay (or the map extent) is returned.
     * @param override     If true, the current measured height is returned instead of the cached one.
     */
    public int getMapHeight(boolean fromOverride, boolean override) {
        // With fromOverride, points 0 and 2 of the overlay feature's first outline are taken as
        // opposite corners, e.g. y 100 and 900 give 800; without that feature the camera's maximum
        // y is used. The cached height is read once it is non-zero and then kept.
        int result;

        if (!fromOverride) {
            if (override) {
                result = getMeasuredHeight();
            } else {
                if (cachedHeight == 0) {
                    cachedHeight = getMeasuredHeight();
                }
                result = cachedHeight;
            }
        } else {
            Feature sea = gameMap.findFeature("T_OC01");
            float height;
            if (sea != null) {
                MapBorder shape = (MapBorder) sea.getOutlines().get(0);
                Point first = (Point) shape.points.get(0);
                Point third = (Point) shape.points.get(2);
                height = Math.abs(first.y - third.y);
            } else {
                height = mapCamera.getMaxY();
            }
            result = (int) height;
        }

        return result;
    }

    /**
     * Returns the screen bounds and code of the feature with the given place ID.
     *
     * @param placeId The place ID; -1 returns null.
     */
    public RegionBounds getRegionBounds(long placeId) {
        // The returned fields come from the feature's centre record, in the order x, y, originX, originY.
        if (placeId != -1) {
            // Linear scan; the first feature with the place id wins.
            for (int i = 0; i < mapCamera.features.size(); i++) {
                Feature feature = (Feature) mapCamera.features.get(i);
                if (placeId == feature.getPlace().getId()) {
                    return new RegionBounds(
                            feature.getCenter().x,
                            feature.getCenter().y,
                            feature.getCenter().originX,
                            feature.getCenter().originY,
                            feature.getPlace().getName()
                    );
                }
            }
        }
        return null;
    }

    /**
     * Returns a width in pixels.
     *
     * @param fromOverride If true, the width of the "T_OC01" overlay (or the map extent) is returned.
     */
    public int getMapWidth(boolean fromOverride) {
        // The same corner rule on x; the cached width is kept once non-zero, so a later resize
        // does not change it.
        int result;

        if (!fromOverride) {
            if (cachedWidth == 0) {
                cachedWidth = getMeasuredWidth();
            }
            result = cachedWidth;
        } else {
            Feature sea = gameMap.findFeature("T_OC01");
            float width;
            if (sea != null) {
                MapBorder shape = (MapBorder) sea.getOutlines().get(0);
                Point first = (Point) shape.points.get(0);
                Point third = (Point) shape.points.get(2);
                width = Math.abs(first.x - third.x);
            } else {
                width = mapCamera.getMaxX();
            }
            result = (int) width;
        }

        return result;
    }

    /**
     * Triggers a redraw pass.
     *
     * @param clearOverlay If true, the panel buttons are rebuilt.
     */
    public void invalidateMap(boolean clearOverlay) {
        // Resetting frameCount keeps the render thread out of its idle branch until it has drawn
        // one frame, and the fresh timestamp satisfies its one-second rule.
        if (clearOverlay) {
            highlights.clear();
        }
        renderThread.setLastDrawTime(DateFormats.currentTimeMillis());
        frameCount = 0;
    }

    public void setRotation(int degrees) {
        mapCamera.resetTransform(degrees);
    }

    /**
     * Applies new nation names and limits and rebuilds the panel.
     *
     * @param items     Nation alias list.
     * @param newLimitB Limit B.
     * @param newCount  Current count.
     * @param newLimitA Limit A.
     * @param newLimitC Limit C.
     * @param force     Whether the local name is used instead of the original one.
     */
    public void setItems(List items, int newLimitB, int newCount, int newLimitA, int newLimitC, boolean force) {
        // Names are applied per nation code before the limits, and invalidateMap(true) rebuilds
        // the buttons whose enabled states depend on those limits.
        for (int i = 0; i < items.size(); i++) {
            CountryAlias nation = (CountryAlias) items.get(i);
            String name = nation.getLocalName();
            if (!force) {
                name = nation.getOriginalName();
            }
            gameMap.setNationName(nation.getCode(), name);
        }
        limitB = newLimitB;
        limitA = newLimitA;
        limitC = newLimitC;
        currentCount = newCount;
        invalidateMap(true);
    }

    /**
     * Sets the configure map set type.
     *
     * @param mode   The new type.
     * @param label  Whether to rebuild the panel.
     */
    public void setConfigMode(int mode, boolean label) {
        // The turn-info text is set only when the buttons are built, so without a rebuild the new
        // type shows only after a later one.
        configureMapSetType = mode;
        if (label) {
            invalidateMap(true);
        }
    }

    /**
     * Applies an update to a nation (name, tag or item list).
     *
     * @param code       Nation code.
     * @param value      String value to apply.
     * @param type       Type of update: name, tag, or item list.
     * @param limitB     Limit B.
     * @param count      Current count.
     * @param limitA     Limit A.
     * @param limitC     Limit C.
     * @param updateUI   Whether to rebuild the panel.
     * @param stringList List to apply (for the item list type).
     */
    public void applyStatus(String code, String value, int type, int limitB, int count, int limitA, int limitC,
                            boolean updateUI, List stringList) {
        // Types other than the three leave the map unchanged but still apply the limits and
        // redraw.
        if (type == ChoiceItem.UPDATE_NAME) {
            gameMap.setNationName(code, value);
        } else if (type == ChoiceItem.UPDATE_TAG) {
            gameMap.setNationTag(code, value);
        } else if (type == ChoiceItem.UPDATE_ITEMS) {
            gameMap.setNationItems(value, stringList);
        }
        this.limitB = limitB;
        this.limitA = limitA;
        this.limitC = limitC;
        this.currentCount = count;
        invalidateMap(updateUI);
    }

    public void requestRedraw() {
        // zooming blocks panning until the render thread's next loop clears it; invalidate only
        // schedules onDraw through the view system.
        zooming = true;
        invalidate();
    }

    /**
     * Sets the country code used by the panel and clears the selection.
     *
     * @param countryCode Country code.
     * @param status      Polygon selected status.
     * @param fill        Whether to reset the render phase.
     * @param redraw      Whether to redraw.
     * @param setDefault  Whether to center on the selection on the next frame.
     */
    public void setPolygonCountry(String countryCode, int status, boolean fill, boolean redraw, boolean setDefault) {
        // An empty code keeps the previous polygonRegion; the selection ids are cleared but
        // feature flags stay as they are.
        polygonCountryCode = countryCode;
        if (!countryCode.equals("")) {
            polygonRegion = gameMap.getRegionByCode(polygonCountryCode);
        }
        polygonSelectedStatus = status;
        selectedRegionId = 0;
        touchedRegionId = 0;
        if (fill) {
            renderPhase = 2;
        }

        if (redraw) {
            invalidateMap(false);
        }

        if (setDefault) {
            needsCenter = true;
        }
    }

    /**
     * Sets the map status.
     *
     * @param statusValue The status value to apply.
     * @param redraw      Whether to rebuild the panel.
     */
    public void setStatusMap(int statusValue, boolean redraw) {
        // Status 0 also forgets the polygon country; the polygon status is reset for any value.
        statusMap = statusValue;
        polygonSelectedStatus = 0;
        if (statusValue == 0) {
            polygonCountryCode = "";
            polygonRegion = null;
        }
        if (redraw) {
            invalidateMap(true);
        }
    }

    public void setModeFlagShow(int flagMode, boolean redraw) {
        modeFlagShow = flagMode;
        if (redraw) {
            invalidateMap(true);
        }
    }

    public void setModeMapShow(int mapMode, boolean redraw) {
        modeMapShow = mapMode;
        if (redraw) {
            invalidateMap(true);
        }
    }

    /**
     * Starts a zoom step around the current focus point; the render thread applies it.
     *
     * @param activate  True zooms in, false zooms out.
     * @param applySafe Whether calls more than 100 ms after the previous one are skipped.
     * @param deltaZoom Zoom factor.
     */
    public void zoom(boolean activate, boolean applySafe, float deltaZoom) {
        // With applySafe, a call more than 100 ms after the previous one only records the time, so
        // only quick repeats zoom. Zooming in multiplies by deltaZoom * 1.2 and out by deltaZoom *
        // 0.9, clamped to the bounds, e.g. scale 5 with deltaZoom 1 becomes 6 or 4.5.
        if (applySafe && DateFormats.currentTimeMillis() - lastDrawTime > 100) {
            lastDrawTime = DateFormats.currentTimeMillis();
            return;
        }

        lastDrawTime = DateFormats.currentTimeMillis();

        float zoomMultiplier;
        float newScale;
        if (activate) {
            zoomMultiplier = deltaZoom * 1.2f;

            if (getScale() * zoomMultiplier < getMaxScale()) {
                newScale = getScale() * zoomMultiplier;
            } else {
                newScale = getMaxScale();
            }
        } else {
            zoomMultiplier = deltaZoom * 0.9f;

            if (getScale() * zoomMultiplier > getMinScale()) {
                newScale = getScale() * zoomMultiplier;
            } else {
                newScale = getMinScale();
            }
        }

        // Only one step can be pending; a call while one waits for the render thread changes
        // nothing but the timestamp.
        if (!animating) {
            // An unset focus coordinate makes the step zoom around the view centre.
            if ((focusX != 0) && (focusY != 0)) {
                focusXTarget = focusX;
                focusYTarget = focusY;
            } else {
                focusXTarget = getMapWidth(false) / 2;
                focusYTarget = getMapHeight(false, true) / 2;
            }
            scaleTarget = newScale;
            animating = true;
        }
    }

    /**
     * Flags the features around the selected region for the given map mode.
     */
    public void selectRegion(int mode, int type) {
        // Flags are written onto features of the shared map; an exception stops the work and keeps
        // the flags written so far.
        try {
            if (selectedRegionId > 0) {

                Feature polygon = gameMap.getFeatureById(selectedRegionId);

                gameMap.clearSelection(polygon.getPlace().getId());

                // MODE_ONE example: type STATUS_TWO flags both the feature with OWNER_ONE and each
                // of its item features with OWNER_FOUR.
                if (mode == MODE_ONE) {
                    if ((type == STATUS_ONE) || (type == STATUS_TWO)) {
                        polygon.setFlags(OWNER_ONE);
                    }
                    if (((type == STATUS_TWO) || (type == STATUS_THREE)) && (polygon.getItems().size() > 0)) {
                        for (int i = 0; i < polygon.getItems().size(); i++) {
                            CommodityStack item = (CommodityStack) polygon.getItems().get(i);
                            gameMap.getFeatureById(item.getCommodity().getId()).setFlags(OWNER_FOUR);
                        }
                    }
                } else if (mode == MODE_TWO) {
                    // MODE_TWO: the selected feature gets dsSelfA, other routes of the same nation
                    // dsSelfB, then each relation of the country paints its partner nation's
                    // routes with the relation state; these later writes win for a feature in both
                    // lists.
                    Country country = gameMap.getCountryByFeatureId(polygon.getPlace().getId());
                    ArrayList nations = gameMap.getRoutesByNation(country.getNation().getId());
                    gameMap.getFeatureById(polygon.getPlace().getId()).setFlags(DiplomacyState.dsSelfA.getValue());
                    for (int j = 0; j < nations.size(); j++) {
                        Route route = (Route) nations.get(j);
                        if (route.getStation().getId() != polygon.getPlace().getId()) {
                            gameMap.getFeatureById(route.getStation().getId()).setFlags(DiplomacyState.dsSelfB.getValue());
                        }
                    }

                    ArrayList relations = gameMap.getPeriodsOf(country);

                    for (int k = 0; k < relations.size(); k++) {
                        Period relation = (Period) relations.get(k);
                        ArrayList routes = gameMap.getRoutesByNation(relation.getEnd());
                        int status = relation.getState().getValue();

                        for (int j = 0; j < routes.size(); j++) {
                            Route route = (Route) routes.get(j);
                            gameMap.getFeatureById(route.getStation().getId()).setFlags(status);
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }

    }

    /**
     * Sets the map modes and status, then refreshes the selection flags.
     */
    public void setMapModes(int mode, int subMode, int extra, int status, boolean redraw, int config, int setType) {
        // Flags are cleared before selectRegion, so only the new mode's flags remain; status 0
        // also resets the polygon status.
        mapMode = mode;
        mapSubMode = subMode;
        extraMode = extra;
        statusMap = status;
        configMode = config;
        configureMapSetType = setType;
        if (status == 0) {
            polygonSelectedStatus = 0;
        }
        resetSelectionState(0, 0);
        selectRegion(mapMode, mapSubMode);
        if (redraw) {
            invalidateMap(false);
        }
    }

    public void setModeFlagSelected(int flagSelected, boolean redraw) {
        // 0 leaves the current value unchanged.
        if (flagSelected != 0) {
            modeFlagSelected = flagSelected;
        }
        if (redraw) {
            invalidateMap(false);
        }
    }

    /**
     * Sets the viewport and optionally selects a region.
     *
     * @param offX      X offset.
     * @param offY      Y offset.
     * @param newScale  New zoom level.
     * @param focusXVal Focus X position.
     * @param focusYVal Focus Y position.
     * @param placeId   Region to select, or 0.
     * @param animate   Whether to refresh the running render thread's timer.
     */
    public void setViewport(float offX, float offY, float newScale, float focusXVal, float focusYVal, long placeId, boolean animate) {
        // scale and targetScale become equal, so clampPan shifts the offset only while a pinch is
        // running. needsCenter makes the thread recentre on the selected region on its next
        // drawing pass, replacing these offsets when the region is found.
        needsCenter = true;
        offsetX = offX;
        offsetY = offY;
        scale = newScale;
        targetScale = newScale;
        focusX = focusXVal;
        focusY = focusYVal;
        lastFocusX = focusXVal;
        lastFocusY = focusYVal;

        clampPan();

        // Selecting a place switches to MODE_ONE and flags it with the current sub mode.
        if (placeId != 0) {
            selectedRegionId = placeId;
            needsRefresh = true;
            renderPhase = 2;
            mapMode = MODE_ONE;
            selectRegion(mapMode, mapSubMode);
        }

        if (animate) {
            // The render thread, running while the surface exists, draws the new viewport on
            // its next pass.
            renderThread.setLastDrawTime(DateFormats.currentTimeMillis());
        }
    }

    /**
     * Sets the rank of the first land harbor with the given code.
     *
     * @param code  Harbor code.
     * @param flags New rank.
     */
    public void setCountryStatus(String code, int flags) {
        // Only the first land harbor with the code is updated.
        for (int i = 0; i < gameMap.getLandHarbors().size(); i++) {
            Harbor harbor = (Harbor) gameMap.getLandHarbors().get(i);
            if (harbor.getCode().equals(code)) {
                harbor.setRank(flags);
                break;
            }
        }
    }

    public Tutorial getActualTutorial() {
        return tutorial;
    }

    public int getConfigureMapSetType() {
        return configureMapSetType;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getMinScale() {
        return minScale;
    }

    public int getModeFlagShow() {
        return modeFlagShow;
    }

    public int getModeMapShow() {
        return modeMapShow;
    }

    public String getPolygonCountryCodeSetMap() {
        return polygonCountryCode;
    }

    public int getPolygonSelectedStatusMap() {
        return polygonSelectedStatus;
    }

    public float getScale() {
        return scale;
    }

    public long getSelectedPolygon() {
        return selectedRegionId;
    }

    public int getStatusMap() {
        return statusMap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Uses the current renderPhase, so normal frames show the phase the last blink frame
            // left.
            drawMap(canvas, false, renderPhase);
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean performClick() {
        // Returns true whatever the superclass returns.
        super.performClick();
        return true;
    }

    /**
     * Adds a land harbor copied from the harbor of the region's nation, with the given rank.
     *
     * @param region Region whose nation harbor is copied.
     * @param state  Rank of the new harbor.
     */
    public void addHighlight(Region region, int state) {
        if (region != null) {
            Harbor template = gameMap.getHarborByName(region.getNation().getName());
            // The copy keeps the template's name, label and code. If no harbor has the nation's code,
            // this throws.
            Harbor harbor = new Harbor(template.getName(), template.getLabel(), template.getCode(), state);
            gameMap.getLandHarbors().add(harbor);
        }
    }

    public void setOnItemClickListener(FleetListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Sets the primary progress value, clamped to 0–100.
     */
    public void setProgress1(int val) {
        // Example: -5 stores 0 and 130 stores 100.
        if (val < 0) progress1 = 0;
        else if (val > 100) progress1 = 100;
        else progress1 = val;
    }

    /**
     * Sets the secondary progress value, clamped to 0–100.
     */
    public void setProgress2(int val) {
        if (val < 0) progress2 = 0;
        else if (val > 100) progress2 = 100;
        else progress2 = val;
    }

    /**
     * Applies the focus point, scale and offset to the camera.
     */
    public void updateCamera() {
        // Moving the focus to the origin, scaling, then moving back scales around the focus point;
        // the pan offset is added last, and the camera extent is then refreshed from the overlay
        // feature.
        mapCamera.applyOffset(layerIndex, -focusX, -focusY);
        mapCamera.scaleBy(layerIndex, scale);
        mapCamera.translateBy(layerIndex, focusX, focusY);
        mapCamera.translateBy(layerIndex, offsetX, offsetY);
        Feature overlay = gameMap.findFeature("T_OC01");
        mapCamera.updateExtent(overlay);
    }

    /**
     * Clears the land harbor list.
     */
    public void clearHighlights() {
        gameMap.getLandHarbors().clear();
    }

    /**
     * Clears feature flags.
     *
     * @param clearType  0 clears flags on all features, 1 on the selected feature and its items.
     * @param colorValue For type 0: 0 clears every flag, otherwise only flags equal to this value.
     */
    public void resetSelectionState(int clearType, int colorValue) {
        // Only positive flags are touched. Example for type 0: colorValue 3 clears features
        // flagged 3 and keeps those flagged 1.
        try {
            if (clearType == 0) {
                for (int i = 0; i < mapCamera.features.size(); i++) {
                    Feature feature = (Feature) mapCamera.features.get(i);
                    if (feature.getFlags() > 0) {
                        if (colorValue == 0) {
                            feature.setFlags(0);
                        } else {
                            if (feature.getFlags() == colorValue) {
                                feature.setFlags(0);
                            }
                        }
                    }
                }
            }

            // Type 1 clears the selected feature and its item features, the same set that MODE_ONE
            // selection flags.
            if (clearType == 1) {
                long polygonId = selectedRegionId;
                if (polygonId > 0) {
                    Feature polygon = gameMap.getFeatureById(polygonId);
                    if (polygon.getItems().size() > 0) {
                        for (int i = 0; i < polygon.getItems().size(); i++) {
                            CommodityStack item = (CommodityStack) polygon.getItems().get(i);
                            gameMap.getFeatureById(item.getCommodity().getId()).setFlags(0);
                        }
                    }
                    polygon.setFlags(0);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Clears the active tutorial and resets the selection.
     *
     * @param clearSelection whether to rebuild the panel
     */
    public void resetTutorial(boolean clearSelection) {
        // Clearing the tutorial also drops the selection and every positive feature flag; with
        // clearSelection the buttons are rebuilt, restoring the enabled states the tutorial
        // changed.
        if (tutorial != null) {
            tutorial.clear();
            resetSelection();
        }

        if (clearSelection) {
            invalidateMap(true);
        }
    }

    /**
     * Starts a tutorial with its title and steps.
     *
     * @param type Tutorial type identifier
     */
    public void setTutorialType(int type) {
        // Each step pairs a panel item id with its text; drawInfoPanel enables only that item and
        // the tutorial button while the step is current. Types without a case start with no steps
        // added.
        if (tutorial != null) {
            tutorial.clear();

            Tutorial.Type turnType = Tutorial.Type.fromId(type);
            this.tutorial.setType(turnType);

            switch (turnType) {
                case TUTORIAL_CONQUERING_SINGLE_PROVINCE:
                    tutorial.setTitle(getResources().getString(StyleIds.LABEL_TUTORIAL_TITLE_1));
                    tutorial.addStep(ChoiceItem.ID_MAIN_MENU, getResources().getString(StyleIds.LABEL_TUTORIAL_A));
                    tutorial.addStep(ChoiceItem.ID_STATUS, getResources().getString(StyleIds.LABEL_TUTORIAL_B));
                    tutorial.addStep(ChoiceItem.ID_MAP_AREA, getResources().getString(StyleIds.LABEL_TUTORIAL_E));
                    tutorial.addStep(ChoiceItem.ID_TUTORIAL_BUTTON, getResources().getString(StyleIds.LABEL_TUTORIAL_D));
                    break;

                case TUTORIAL_CONQUERING_COUNTRY_PROVINCES:
                    tutorial.setTitle(getResources().getString(StyleIds.LABEL_TUTORIAL_TITLE_2));
                    tutorial.addStep(ChoiceItem.ID_MAIN_MENU, getResources().getString(StyleIds.LABEL_TUTORIAL_A));
                    tutorial.addStep(ChoiceItem.ID_TURN_INFO, getResources().getString(StyleIds.LABEL_TUTORIAL_C));
                    tutorial.addStep(ChoiceItem.ID_STATUS, getResources().getString(StyleIds.LABEL_TUTORIAL_B));
                    tutorial.addStep(ChoiceItem.ID_MAP_AREA, getResources().getString(StyleIds.LABEL_TUTORIAL_F));
                    tutorial.addStep(ChoiceItem.ID_TUTORIAL_BUTTON, getResources().getString(StyleIds.LABEL_TUTORIAL_D));
                    break;

                default:
                    break;
            }

            this.tutorial.start();
            resetSelection();
        }
    }

    /**
     * Draw loop on the SurfaceHolder: applies pending zoom steps, redraws while the view changes
     * and repaints the highlight phases while it is idle.
     */
    protected class RenderThread extends Thread {
        private Canvas canvas;
        private SurfaceHolder holder;
        private MapView mapView;
        /**
         * volatile so setRunning from the UI thread is seen by the loop.
         */
        private volatile boolean running;
        /**
         * Refreshed by touches, invalidateMap, zoom steps and setViewport; more than one second
         * after it the thread stops drawing normal frames.
         */
        private long lastDrawTime;
        /**
         * Time of the last blink frame; blink frames come at least 500 ms apart.
         */
        private long lastRenderTime;
        /**
         * Time of the last normal frame, spaced by a scale-dependent interval.
         */
        private long lastFrameTime;

        /**
         * The thread starts with running false; surfaceCreated sets it true before calling start.
         */
        public RenderThread(SurfaceHolder holder, MapView mapView) {
            this.holder = holder;
            this.mapView = mapView;
            this.running = false;
            this.lastDrawTime = DateFormats.currentTimeMillis();
            this.lastRenderTime = 0;
        }

        public void setLastDrawTime(long time) {
            lastDrawTime = time;
        }

        public void setRunning(boolean run) {
            running = run;
        }

        @Override
        public void run() {
            while (running) {
                canvas = null;

                // Apply a pending zoom step
                if (animating) {
                    // targetScale still holds the last drawn scale here, so clampPan sees the
                    // change and shifts the offset to keep the new focus fixed.
                    scale = scaleTarget;
                    focusX = focusXTarget;
                    focusY = focusYTarget;
                    lastFocusX = focusX;
                    lastFocusY = focusY;
                    clampPan();
                    // The fresh timestamp makes the following pass draw the zoomed view.
                    renderThread.setLastDrawTime(DateFormats.currentTimeMillis());
                    animating = false;
                    logState("VON2");
                }

                // Cleared on every loop, so a pinch move or requestRedraw blocks panning only
                // until the next pass.
                if (zooming) {
                    zooming = false;
                }

                // True when nothing that drawMap snapshots has changed since the last frame.
                boolean viewUnchanged = (focusX == lastFocusX) && (focusY == lastFocusY)
                        && (offsetX == appliedOffsetX) && (offsetY == appliedOffsetY)
                        && (scale == targetScale)
                        && (prevTouchedRegionId == touchedRegionId)
                        && (selectedRegionId == prevSelectedRegionId)
                        && (prevHoveredId == hoveredCountryId);
                // Idle when a frame exists and either the timer is over a second old or nothing
                // changed. Example: after a pan stops, one more frame syncs the snapshots and the
                // next loop idles.
                boolean buffered = (frameCount != 0)
                        && (((DateFormats.currentTimeMillis() - lastDrawTime) > 1000) || viewUnchanged);

                if (buffered) {
                    try {
                        Thread.sleep(50);

                        // Blink frames need a refresh request with an existing selected feature,
                        // or a running tutorial, plus 500 ms since the previous blink; each one
                        // flips renderPhase before drawing.
                        if ((needsRefresh || !tutorial.isEmpty()) && (DateFormats.currentTimeMillis() - lastRenderTime > 500) && (selectedRegionId > 0 || !tutorial.isEmpty()) &&
                                ((gameMap.getFeatureById(selectedRegionId) != null) || !tutorial.isEmpty())) {
                            try {
                                if (!holder.getSurface().isValid()) {
                                    Thread.sleep(50);
                                } else {
                                    canvas = holder.lockCanvas(null);

                                    if (renderPhase == 2) {
                                        renderPhase = 3;
                                    } else {
                                        renderPhase = 2;
                                    }

                                    if (canvas != null) {
                                        synchronized (holder) {
                                            drawMap(canvas, false, renderPhase);
                                            lastRenderTime = DateFormats.currentTimeMillis();
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                            } finally {
                                if (canvas != null) {
                                    try {
                                        if (holder.getSurface().isValid()) {
                                            holder.unlockCanvasAndPost(canvas);
                                        }
                                    } catch (IllegalStateException ex) {
                                    }
                                }
                            }
                        }
                        // Skips the normal drawing path after each idle pass.
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // Center on the selected region
                    if (needsCenter) {
                        // Centering sets offset = (focus - region centre) * scale. Example: focus
                        // x 540, centre x 300, scale 2 gives offsetX 480. The listener hears
                        // 1000000 once per view.
                        RegionBounds bounds = null;
                        if (selectedRegionId > 0) {
                            bounds = getRegionBounds(selectedRegionId);
                        }

                        if (bounds != null) {
                            if ((focusX == 0) || (focusY == 0)) {
                                focusX = getMapWidth(false) / 2;
                                focusY = getMapHeight(false, true) / 2;
                                lastFocusX = focusX;
                                lastFocusY = focusY;
                            }
                            float distanceX = focusX - bounds.left;
                            float currentScale = scale;
                            offsetX = distanceX * currentScale;
                            offsetY = (focusY - bounds.top) * currentScale;

                            if (!boundsReported) {
                                itemClickListener.onFleetUpdated(null, 1000000, false, false, 0.0f, 0, 0L, 0, "", "", 0, 0);
                                boundsReported = true;
                            }
                        }
                        // Cleared even when no region was found, so each request is tried once.
                        needsCenter = false;
                    }

                    // An invalid surface skips the pass.
                    if (!holder.getSurface().isValid()) {
                        Thread.sleep(50);
                        continue;
                    }

                    // Wait while the focus point moves outside a pinch
                    if (!scaleInProgress && ((focusX != lastFocusX) || (focusY != lastFocusY))) {
                        // Drawing waits while the focus differs from its drawn value and no pinch
                        // runs.
                        Thread.sleep(50);
                        continue;
                    }

                    int renderInterval;

                    // Frame spacing: above scale 5, 10 ms; above 2, 20 ms; otherwise 50 ms, e.g.
                    // scale 3 allows at most 50 frames a second.
                    if (scale > 5.0f) {
                        renderInterval = 10;
                    } else if (scale > 2.0f) {
                        renderInterval = 20;
                    } else {
                        renderInterval = 50;
                    }

                    if ((DateFormats.currentTimeMillis() - lastFrameTime) < renderInterval) {
                        Thread.sleep(10);
                        continue;
                    }

                    canvas = holder.lockCanvas(null);
                    synchronized (holder) {
                        // frameCount rises here, which allows the idle branch from the next loop
                        // on.
                        frameCount++;
                        mapView.onDraw(canvas);
                        lastFrameTime = DateFormats.currentTimeMillis();
                    }

                } catch (Exception ex) {
                } finally {
                    // Unlocks only when a canvas was locked in this pass.
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }


    }

    /**
     * Only records the scale factor and whether a pinch is running; the touch listener and the
     * render thread act on these values.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            try {
                pinchFactor = detector.getScaleFactor();
            } catch (Exception ex) {
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaleInProgress = true;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            try {
                scaleInProgress = false;
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Screen bounds and code of a region.
     */
    public class RegionBounds {
        /**
         * Filled by getRegionBounds from a feature's centre record; the centering code reads left
         * and top as the region's screen position.
         */
        public float left, top, right, bottom;
        public String countryCode;

        public RegionBounds(float left, float top, float right, float bottom, String code) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.countryCode = code;
        }
    }
}
