/*
 * Drives MainActivity and its GameMapFragment under Robolectric with native graphics, on the start
 * match SplashSeed writes before each test. Buttons are pressed by drawing the MapView once and
 * touching the centre of the highlight with the wanted id; provinces are tapped at the centre of
 * their feature in the screen's game data. Assertions compare each province's owner in the
 * database with the owner the map shows, along with ranks, rounds, display modes and tutorial
 * steps. The last test drives TripHelper directly with the calls the screen makes, without opening
 * the activity.
 */
package eu.valriza.game.southamericamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.choice.ChoiceItem;
import app.country.MatchEntity;
import app.country.PcRecord;
import app.data.CountryAlias;
import app.map.Harbor;
import app.map.MapView;
import app.map.Point;
import app.map.Route;
import app.util.DatabaseOps;
import eu.valriza.game.southamericamap.dialogs.MapItemAdapter;
import trip.TripHelper;

/**
 * The game screen as MainActivity opens it at start on the seeded start match: its panel
 * buttons pressed and its provinces tapped through the MapView, the dialogs it opens answered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameMapScreenTest {

    private TMApplication app;
    private MainActivity activity;
    private GameMapFragment screen;
    private MapView view;
    private Constants data;

    @Before
    public void seed() {
        app = (TMApplication) RuntimeEnvironment.getApplication();
        // a device always has one; MainActivity's ads consent reads it
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // No test reads the progress list, so none is passed.
        SplashSeed.seed(null);
    }

    private void open() throws Exception {
        // setup takes the activity to resumed; the loop then waits up to about ten seconds, idling
        // the main looper, until the fragment tagged fragment_const is the game screen and has a
        // view.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 1000 && !(screen() instanceof GameMapFragment && screen().getView() != null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        screen = (GameMapFragment) screen();
        // The MapView is taken as the first child of the map container.
        view = (MapView) ((ViewGroup) screen.getView().findViewById(IdIds.map_container)).getChildAt(0);
        data = app.getDataManager().getGameData();
        // what the render thread reports after its first centring
        screen.onFleetUpdated(null, 1000000, false, false, 0f, 0, 0L, 0, "", "", 0, 0);
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentByTag("fragment_const");
    }

    private void touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void draw() {
        // Renders one frame into a throwaway bitmap the size of the view; press and tap call it
        // before they read highlight bounds or touch.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void press(int id) {
        draw();
        // Only the first highlight with the id is touched, at the centre of its bounds; when none
        // has it, nothing is touched.
        for (Object o : view.highlights) {
            ChoiceItem item = (ChoiceItem) o;
            if (item.id == id) {
                touch((item.left + item.right) / 2, (item.top + item.bottom) / 2);
                return;
            }
        }
    }

    private void tap(String province) {
        draw();
        Point centre = data.findFeature(province).getCenter();
        touch(centre.x, centre.y);
    }

    // picks the row of the dialog's list that shows this country (by code) or this text
    private void pick(String key) {
        // Keys starting with "L_" are country codes looked up in the search list; any other key is
        // a label looked up in the sorted list.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(key.startsWith("L_") ? IdIds.search_list : IdIds.sorted_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows whose tag is a MapItemAdapter.ViewHolder are matched by country code, others by
            // the text of item_label; every matching row is clicked, not only the first.
            if (row.getTag() instanceof MapItemAdapter.ViewHolder ? ((MapItemAdapter.ViewHolder) row.getTag()).getItem().getCode().equals(key)
                    : ((TextView) row.findViewById(IdIds.item_label)).getText().toString().equals(key)) {
                list.performItemClick(null, i, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String ownerInDatabase(String province) {
        // Uses the id of the match the screen has loaded.
        return ownerInDatabase(data.getId(), province);
    }

    private String ownerInDatabase(long ma, String province) {
        return DatabaseOps.findPairByIds(app, DatabaseOps.findItemByName(app, province).getId(), ma).getCoCode();
    }

    private String ownerOnMap(String province) {
        // Reads the owner held in the screen's in-memory data, via the nation of the region behind
        // the province's route, so it can differ from the database until both are updated.
        return data.getRegionById(data.findRoute(province).getId()).getNation().getName();
    }

    private int round() {
        return DatabaseOps.findTripById(app, data.getId()).getRound();
    }

    private int rank(String country) {
        // Gives 0 for a code with no harbor entry.
        for (Object o : data.getHarbors()) {
            if (((Harbor) o).getCode().equals(country)) return ((Harbor) o).getRank();
        }
        return 0;
    }

    private List<String> provincesOf(String country) {
        List<String> provinces = new ArrayList<>();
        for (Object o : DatabaseOps.listItemsBetweenIds(app, data.getId(), DatabaseOps.getCountryByCode(app, country).getId())) {
            provinces.add(((PcRecord) o).getPrCode());
        }
        return provinces;
    }

    @Test
    public void assignmentsRoundsRankingAndCedeChangeTheOwnersInTheDatabaseAndOnTheMap() throws Exception {
        open();
        int ecuador = rank("L_EC");
        List<String> peru = provincesOf("L_PE");
        // Peru's rank starts equal to its province count, and the later checks expect a rank to
        // move by one per province gained or lost.
        assertEquals(peru.size(), rank("L_PE"));

        // assign mode, target Ecuador: the owner of a selected province
        press(ChoiceItem.ID_MAIN_MENU);
        // The tap selects L_EC01 before ID_STATUS is pressed, after which the view reports L_EC as
        // its target code.
        tap("L_EC01");
        press(ChoiceItem.ID_STATUS);
        assertEquals("L_EC", view.getPolygonCountryCodeSetMap());

        // province set type: one province
        tap("L_CO03");
        assertEquals("L_EC", ownerInDatabase("L_CO03"));
        assertEquals("L_EC", ownerOnMap("L_CO03"));
        assertEquals(ecuador + 1, rank("L_EC"));

        press(ChoiceItem.ID_SECONDARY);
        // ID_SECONDARY moves the saved match from round 0 to round 1.
        assertEquals(1, round());

        // country set type: every province Peru holds, recorded in round 1
        press(ChoiceItem.ID_TURN_INFO);
        tap("L_PE01");
        for (String p : peru) assertEquals("L_EC", ownerInDatabase(p));
        for (String p : peru) assertEquals("L_EC", ownerOnMap(p));
        // With n Peruvian provinces, Ecuador's rank is its start rank plus 1 for L_CO03 plus n,
        // and Peru's falls to 0.
        assertEquals(ecuador + 1 + peru.size(), rank("L_EC"));
        assertEquals(0, rank("L_PE"));

        // round back undoes round 1, round forward does it again
        press(ChoiceItem.ID_CONFIRM);
        // Round 0 gives Peru its provinces back, but L_CO03 stays with Ecuador, since that
        // assignment was made in round 0.
        assertEquals(0, round());
        for (String p : peru) assertEquals("L_PE", ownerInDatabase(p));
        for (String p : peru) assertEquals("L_PE", ownerOnMap(p));
        assertEquals("L_EC", ownerOnMap("L_CO03"));
        press(ChoiceItem.ID_SECONDARY);
        assertEquals(1, round());
        for (String p : peru) assertEquals("L_EC", ownerInDatabase(p));
        for (String p : peru) assertEquals("L_EC", ownerOnMap(p));

        // cede set type: the country picked in the search dialog gets its own provinces back
        press(ChoiceItem.ID_TURN_INFO);
        press(ChoiceItem.ID_STATUS);
        press(ChoiceItem.ID_STATUS);
        pick("L_PE");
        for (String p : peru) assertEquals("L_PE", ownerInDatabase(p));
        for (String p : peru) assertEquals("L_PE", ownerOnMap(p));
        // Peru's rank returns to its province count once the cede has given back all of its
        // provinces.
        assertEquals(peru.size(), rank("L_PE"));

        // a map mode change keeps the set type
        press(ChoiceItem.ID_MODE_TWO);
        // After ID_MODE_TWO, getConfigureMapSetType still returns the cede type.
        assertEquals(Constants.SET_TYPE_CEDE, view.getConfigureMapSetType());
    }

    @Test
    public void displayButtonsCycleAndTheTutorialPickedInTheDrawerRunsItsSteps() throws Exception {
        open();
        // with no tutorial running its button is not drawn: a tap there selects the province under it
        press(ChoiceItem.ID_TUTORIAL_BUTTON);
        // A nonzero selected polygon shows that the touch reached the map.
        assertNotEquals(0L, view.getSelectedPolygon());
        press(ChoiceItem.ID_MAP_MODE);
        press(ChoiceItem.ID_FLAG_MODE);
        // One press of each mode button gives relief and small flags; three map mode presses in
        // all end on standard.
        assertEquals(Constants.MAP_SHOW_RELIEF, view.getModeMapShow());
        assertEquals(Constants.FLAG_SHOW_SMALL, view.getModeFlagShow());
        press(ChoiceItem.ID_MAP_MODE);
        press(ChoiceItem.ID_MAP_MODE);
        assertEquals(Constants.MAP_SHOW_STANDARD, view.getModeMapShow());

        // The drawer's tutorial entry opens a dialog, and the row labelled all_single_tutorial
        // starts the tutorial at the ID_MAIN_MENU step.
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_tutorial));
        pick(app.getString(R.string.all_single_tutorial));
        assertEquals(ChoiceItem.ID_MAIN_MENU, view.getActualTutorial().getStep());
        press(ChoiceItem.ID_MAIN_MENU);
        assertEquals(ChoiceItem.ID_STATUS, view.getActualTutorial().getStep());
        press(ChoiceItem.ID_STATUS);
        pick("L_EC");
        // Each expected press or pick moves the step to the next control; the tap on L_CO03 also
        // makes a real assignment to Ecuador.
        assertEquals(ChoiceItem.ID_MAP_AREA, view.getActualTutorial().getStep());
        tap("L_CO03");
        assertEquals("L_EC", ownerInDatabase("L_CO03"));
        assertEquals(ChoiceItem.ID_TUTORIAL_BUTTON, view.getActualTutorial().getStep());
        press(ChoiceItem.ID_TUTORIAL_BUTTON);
        // Pressing the tutorial button at its last step leaves no tutorial running.
        assertTrue(view.getActualTutorial().isEmpty());
    }

    // the provinces whose owner on the map differs from the given list, null while the database
    // doesn't hold the owners the map shows yet
    private List<String> movedSince(List<String> owners) {
        List<String> moved = new ArrayList<>();
        for (int i = 0; i < data.getRoutes().size(); i++) {
            String province = ((Route) data.getRoutes().get(i)).getStation().getName();
            if (!ownerOnMap(province).equals(ownerInDatabase(province))) return null;
            // owners is indexed in route order, so it must be built by walking getRoutes in the
            // same order.
            if (!ownerOnMap(province).equals(owners.get(i))) moved.add(province);
        }
        return moved;
    }

    @Test
    public void aTurnPlayedOnATypeThreeMatchMovesProvincesAndSavesTheirOwners() throws Exception {
        MatchEntity match = DatabaseOps.loadListByCode(app, 0).get(0);
        // The type is saved before open so that the screen loads the match as type 3.
        match.setType(3);
        app.getGameCore().saveMatch(match);
        open();
        // The turn and every route's owner are captured before the turn starts, as the baseline
        // movedSince compares with.
        int turn = data.getTurn();
        List<String> owners = new ArrayList<>();
        for (Object o : data.getRoutes()) owners.add(ownerOnMap(((Route) o).getStation().getName()));

        // the turn runs in the background and reports to the screen, which lists the winners
        press(ChoiceItem.ID_MAIN_MENU);
        // Polls up to 500 times, about five seconds, until map and database agree and at least one
        // province has moved; a null first call short-circuits the second.
        for (int i = 0; i < 500 && (movedSince(owners) == null || movedSince(owners).isEmpty()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(movedSince(owners).size() > 0);
        // One played turn raises the turn counter by exactly one.
        assertEquals(turn + 1, data.getTurn());
    }

    // the calls the screen makes for a province assignment, a round forward and a round back
    private void move(TripHelper trip, long ma, String province, String country) {
        PcRecord pair = DatabaseOps.findPairByIds(app, DatabaseOps.findItemByName(app, province).getId(), ma);
        long to = DatabaseOps.findLinkByIds(app, ma, DatabaseOps.getCountryByCode(app, country).getId()).getId();
        trip.resetTotals();
        trip.resetScores();
        // transferProvince gets the pair id, the current link and the new link before the pair row
        // itself is saved with the new owner.
        trip.transferProvince(pair.getId(), pair.getMcId(), to);
        pair.setMcId(to);
        DatabaseOps.updatePair(app, pair);
    }

    private void forward(TripHelper trip, long ma) {
        // forward and back both take the round from getScores: forward writes the steps and then
        // advances to one past it, and back clears the current round's steps and rolls back to one
        // below it.
        trip.createSteps(ma, trip.getScores() + 1);
        trip.advanceRound(trip.getScores() + 1);
    }

    private void back(TripHelper trip, long ma) {
        trip.resetStepsCount(ma, trip.getScores());
        trip.rollbackRound(trip.getScores() - 1);
    }

    @Test
    public void theRoundHistoryFoldsStepsKeepsItsRangeAndANewMoveDropsTheUndoneRounds() {
        long ma = DatabaseOps.loadListByCode(app, 0).get(0).getId();
        TripHelper trip = new TripHelper(app, ma, 1);
        // Two moves of one province in the same round fold into one step, whose local name is the
        // first owner, L_PY, and whose original name is the last, L_BR.
        move(trip, ma, "L_PY01", "L_AR");
        move(trip, ma, "L_PY01", "L_BR");
        List steps = trip.listSteps(ma, 0);
        assertEquals(1, steps.size());
        assertEquals("L_PY", ((CountryAlias) steps.get(0)).getLocalName());
        assertEquals("L_BR", ((CountryAlias) steps.get(0)).getOriginalName());

        // a range of 1 keeps the steps of the round in play only
        forward(trip, ma);
        move(trip, ma, "L_PY06", "L_AR");
        forward(trip, ma);
        // After two forwards the execution record holds one item with a count of 1.
        assertEquals(1, trip.loadExecution().items.size());
        assertEquals(1, trip.loadExecution().count);

        back(trip, ma);
        back(trip, ma);
        assertEquals(0, trip.getScores());
        // After two backs L_PY06 is Paraguay's again, while L_PY01 keeps Brazil, the owner its
        // folded round-0 moves left.
        assertEquals("L_PY", ownerInDatabase(ma, "L_PY06"));
        assertEquals("L_BR", ownerInDatabase(ma, "L_PY01"));
        assertEquals(2, trip.loadPilot().count);

        move(trip, ma, "L_CO03", "L_AR");
        // A move made after going back drops the undone rounds, bringing the pilot count down from
        // 2 to 1 and emptying its items.
        assertEquals(1, trip.loadPilot().count);
        assertEquals(0, trip.loadPilot().items.size());
    }
}
