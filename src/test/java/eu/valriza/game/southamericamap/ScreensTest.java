/*
 * Tests each list, form and editor screen in isolation. Each screen is hosted in a plain
 * AppCompatActivity and given a Handler whose callback records every message the screen sends.
 * `start` shows a fragment and returns its view. `last` delivers pending messages and checks the
 * code of the newest one, and `menu` fakes a long-press context item on a given row. Tests
 * interact through views and context items, then check the recorded messages and the database
 * through DatabaseOps. `waitFor` covers work done off the main thread, such as loading list
 * adapters and flags.
 */
package eu.valriza.game.southamericamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.choice.FlagRenderer;
import app.country.Country;
import app.country.LinkEntity;
import app.country.MatchEntity;
import app.country.PcRecord;
import app.country.Region;
import app.util.DatabaseOps;
import eu.valriza.game.southamericamap.dialogs.ColorPickerDialog;

/**
 * The list, form and editor screens, each built the way MainActivity builds it, on a database
 * seeded the way the splash seeds it; the messages they post to MainActivity's handler are checked.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private TMApplication app;
    private AppCompatActivity activity;
    /**
     * Every message the screens sent, oldest first; it is shared by all steps of a test.
     */
    private final List<Message> posted = new ArrayList<>();
    /**
     * The handler runs on the main looper, so messages arrive only when the looper is idled. Each
     * is copied with `Message.obtain(m)` because the looper recycles a message after dispatch. The
     * callback returns true, the value of `add`, which marks the message as handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), m -> posted.add(Message.obtain(m)));

    /**
     * Each test gets a newly seeded application and a new host activity, so no messages or
     * database changes carry over.
     */
    @Before
    public void seed() {
        app = SplashSeed.seed(null);
        // A bare AppCompatActivity is enough, since the screens only need a fragment manager and a
        // content container.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 500 tries with 10 ms sleeps, about five seconds, idling between tries. After that the
     * condition is checked once more, so a late success still passes.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private View start(Fragment fragment) {
        // `commitNow` attaches the fragment synchronously, so its view exists when this returns.
        // The idle runs whatever it posted while starting.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        idle();
        // Callers look up views under this root, not through the activity.
        return fragment.getView();
    }

    /**
     * Idles first so messages posted by the last action have reached the list. It then checks only
     * the newest one; earlier messages are not inspected.
     */
    private Message last(int what) {
        idle();
        // With no messages recorded this throws IndexOutOfBoundsException, which fails the test.
        Message m = posted.get(posted.size() - 1);
        assertEquals(what, m.what);
        return m;
    }

    /**
     * A context item that carries an AdapterContextMenuInfo for the given row, as a long press on
     * that row would. The view is null and the row id is 0.
     */
    private static MenuItem menu(int id, int position) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // The info is built anew on each call, with `position` captured from the enclosing
                // call.
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        };
    }

    /**
     * Reads a TextView's text as a String so it can be compared with `assertEquals`.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void countriesListSearchesFiltersSortsAndOpens() throws Exception {
        // The fragment receives the application and the recording handler directly instead of
        // MainActivity's handler.
        CountryListFragment fragment = new CountryListFragment(app, handler);
        View root = start(fragment);
        ListView list = root.findViewById(IdIds.list_view);
        // The adapter is set once the background load finishes.
        waitFor(() -> list.getAdapter() != null);
        // The count label must show the number of regions with code 3, formatted as a plain
        // integer string.
        List<?> all = DatabaseOps.listRegionsByCode(app, 3);
        assertEquals(String.valueOf(all.size()), text(root, IdIds.list_count));

        // a row shows the name, the capital under it and, once loaded, the flag
        View row = list.getAdapter().getView(0, null, list);
        assertNotEquals("", text(row, IdIds.itemTitle));
        assertNotEquals("", text(row, IdIds.itemSubtitle));
        ImageView flag = row.findViewById(IdIds.itemIcon);
        // The adapter's `placeholder` field is read by reflection, to compare identity with what
        // each row shows.
        Drawable placeholder = ReflectionHelpers.getField(list.getAdapter(), "placeholder");
        // A flag counts as loaded when the image holds a drawable other than the placeholder.
        waitFor(() -> flag.getDrawable() != null && flag.getDrawable() != placeholder);
        // a recycled row shows the placeholder, not the last country's flag, while its own loads
        View again = list.getAdapter().getView(all.size() - 1, row, list);
        assertEquals(placeholder, ((ImageView) again.findViewById(IdIds.itemIcon)).getDrawable());

        // sort Z to A, then A to Z
        root.findViewById(IdIds.sort_button).performClick();
        // The first press of the sort button orders from Z to A, so row 0 holds the last name.
        String zFirst = text(list.getAdapter().getView(0, null, list), IdIds.itemTitle);
        root.findViewById(IdIds.sort_button).performClick();
        String aFirst = text(list.getAdapter().getView(0, null, list), IdIds.itemTitle);
        // The second press must give the reverse order, A to Z.
        assertTrue(aFirst.compareTo(zFirst) < 0);

        ((TextView) root.findViewById(IdIds.search_edit)).setText(aFirst.substring(0, 4));
        // The first four characters of the first name match exactly one country in the seeded
        // data.
        assertEquals("1", text(root, IdIds.list_count));
        ((TextView) root.findViewById(IdIds.search_edit)).setText("");

        // continent 2, then custom countries only (none on a fresh database)
        RadioGroup continents = root.findViewById(IdIds.category_group);
        // The children of `category_group` are checked by index. Index 2 must show exactly the
        // countries whose continent is 2.
        continents.check(continents.getChildAt(2).getId());
        // The expected count is computed from the full list, so it follows whatever the seed
        // holds.
        long inContinent = all.stream().filter(c -> ((Country) c).getContinent() == 2).count();
        assertEquals(String.valueOf(inContinent), text(root, IdIds.list_count));
        RadioGroup types = root.findViewById(IdIds.type_group);
        // Type child 2 keeps custom countries only, and a fresh database has none, hence the count
        // "0".
        types.check(types.getChildAt(2).getId());
        assertEquals("0", text(root, IdIds.list_count));
        types.check(types.getChildAt(0).getId());
        continents.check(continents.getChildAt(0).getId());

        // The filters are reset to child 0 first, so row 0 is again `aFirst`. A tap sends message
        // 20 carrying that country.
        list.performItemClick(null, 0, 0);
        assertEquals(aFirst, ((Country) last(20).obj).getAlias());
        // Context item 1 sends 21 and item 2 sends 22; the floating button sends 23.
        fragment.onContextItemSelected(menu(1, 0));
        assertEquals(aFirst, ((Country) last(21).obj).getAlias());
        fragment.onContextItemSelected(menu(2, 0));
        last(22);
        root.findViewById(IdIds.action_fab).performClick();
        last(23);
    }

    @Test
    public void provincesListSearchesFiltersSortsOpensAndRenames() throws Exception {
        // The same construction as the countries screen, with a different row layout and ids.
        ProvinceListFragment fragment = new ProvinceListFragment(app, handler);
        View root = start(fragment);
        ListView list = root.findViewById(IdIds.listItems);
        waitFor(() -> list.getAdapter() != null);
        // `listAllItems(app, 1)` is the full province count shown before any filter.
        int provinces = DatabaseOps.listAllItems(app, 1).size();
        assertEquals(String.valueOf(provinces), text(root, IdIds.listCountText));

        root.findViewById(IdIds.listSortNameButton).performClick();
        // The first press of the name sort orders from Z to A, the second from A to Z.
        String zFirst = text(list.getAdapter().getView(0, null, list), IdIds.country_title);
        root.findViewById(IdIds.listSortNameButton).performClick();
        String aFirst = text(list.getAdapter().getView(0, null, list), IdIds.country_title);
        assertTrue(aFirst.compareTo(zFirst) < 0);
        // Distance sorting also toggles: after the second press, row 0's country name sorts before
        // the one first seen.
        root.findViewById(IdIds.listSortDistanceButton).performClick();
        String lastCountry = text(list.getAdapter().getView(0, null, list), IdIds.country_name);
        root.findViewById(IdIds.listSortDistanceButton).performClick();
        assertTrue(text(list.getAdapter().getView(0, null, list), IdIds.country_name).compareTo(lastCountry) < 0);

        ((TextView) root.findViewById(IdIds.listSearchEdit)).setText(aFirst);
        // Searching for the first name in A to Z order shows that province as row 0.
        assertEquals(aFirst, text(list.getAdapter().getView(0, null, list), IdIds.country_title));
        ((TextView) root.findViewById(IdIds.listSearchEdit)).setText("");

        // a country picked in the search dialog keeps only its provinces
        root.findViewById(IdIds.listRegionButton).performClick();
        // The region button opens a search dialog; picking its first country filters the list to
        // that country's provinces.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(IdIds.search_list)).performItemClick(null, 0, 0);
        idle();
        int shown = Integer.parseInt(text(root, IdIds.listCountText));
        // The filtered count must be strictly between zero and the full count.
        assertTrue(shown > 0 && shown < provinces);
        String country = text(list.getAdapter().getView(0, null, list), IdIds.country_name);
        // The first and last visible rows belong to the same country, so every row shown belongs
        // to the picked country.
        assertEquals(country, text(list.getAdapter().getView(shown - 1, null, list), IdIds.country_name));
        // The reset button clears the region filter and shows the full count again.
        root.findViewById(IdIds.listResetButton).performClick();
        assertEquals(String.valueOf(provinces), text(root, IdIds.listCountText));

        list.performItemClick(null, 0, 0);
        // A tap sends 40; context item 1 sends 41 with the province as its object.
        last(40);
        fragment.onContextItemSelected(menu(1, 0));
        // The message object is the Region the rename form needs.
        Region province = (Region) last(41).obj;

        // screen 41, as MainActivity builds it for message 41
        View form = start(new SaveMapFragment(handler, true, province.getId()));
        ((TextView) form.findViewById(IdIds.saveMapName)).setText("Renamed");
        form.findViewById(IdIds.saveMapButton).performClick();
        // Saving sends 44; the new name is stored as the province's custom name.
        last(44);
        assertEquals("Renamed", DatabaseOps.findItemById(app, province.getId()).getCustomName());
    }

    @Test
    public void savedMapsListOpensAndHandsEachMapActionOn() throws Exception {
        // The saved maps list on a fresh database holds one map, the match the seed created.
        MapListFragment fragment = new MapListFragment(app, handler);
        View root = start(fragment);
        ListView list = root.findViewById(IdIds.listview);
        waitFor(() -> list.getAdapter() != null);
        // The count is "1"; the map's id is read below for comparison.
        assertEquals("1", text(root, IdIds.textCount));
        long map = DatabaseOps.loadListByCode(app, 0).get(0).getId();

        // Row 0 is a header, so data rows start at position 1.
        list.performItemClick(null, 1, 0); // position 0 is the header
        assertEquals(map, ((MatchEntity) last(10).obj).getId());
        // edit, delete, open, reset, duplicate: MainActivity opens screen 11 or dialogs 10, 11, 13
        for (int[] action : new int[][] {{1, 11}, {2, 12}, {3, 10}, {5, 17}, {6, 18}}) {
            fragment.onContextItemSelected(menu(action[0], 1));
            assertEquals(map, ((MatchEntity) last(action[1]).obj).getId());
        }
        root.findViewById(IdIds.fabMenu).performClick();
        last(13);
        ((TextView) root.findViewById(IdIds.editSearch)).setText("no such map");
        // The search filters by name, so a name that matches nothing shows "0".
        assertEquals("0", text(root, IdIds.textCount));
    }

    @Test
    public void mapFormSavesANewMapOfEachTypeAndRenamesOne() throws Exception {
        // The province count a new map of types 1 and 2 must cover, one record per province.
        int provinces = DatabaseOps.listAllItems(app, 1).size();
        MatchEntity map = null;
        // Types 1 to 3 are each saved once; only type 3 needs a country chosen first.
        for (int type = 1; type <= 3; type++) {
            // Built with id 0, as for a new map; the second argument is true.
            View root = start(new SelectionFormFragment(handler, true, 0));
            ((TextView) root.findViewById(IdIds.nameInput)).setText("Map " + type);
            ((Spinner) root.findViewById(IdIds.typeSpinner)).setSelection(type); // 0 is the prompt
            idle();
            // Type 3 also needs mode 1 and a country picked in an AlertDialog list. The first
            // entry is picked, then OK.
            if (type == 3) {
                ((Spinner) root.findViewById(IdIds.modeSpinner)).setSelection(1);
                idle();
                root.findViewById(IdIds.selectButton).performClick();
                android.app.AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
                choose.getListView().performItemClick(null, 0, 0);
                choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle();
                // The chosen country's name is shown once picked, so the label is not empty.
                assertNotEquals("", text(root, IdIds.selectedText));
            }
            // Saving sends 14; the map is then found in the database by its name and code 0.
            root.findViewById(IdIds.saveButton).performClick();
            last(14);
            map = DatabaseOps.findTripByNameAndCode(app, "Map " + type, 0);
            assertEquals(type, map.getType());
            // Types 1 and 2 get one record per province. For type 3 the pairs are checked through
            // its links instead.
            if (type < 3) {
                assertEquals(provinces, DatabaseOps.listByParent(app, map.getId()).size());
            }
        }
        // type 3: the neutral link and the chosen country, which holds its central province
        List<LinkEntity> links = DatabaseOps.listLinksByParent(app, map.getId());
        // A type 3 map has two links, one for the chosen country and one neutral. Their order is
        // not fixed, so they are swapped if needed.
        assertEquals(2, links.size());
        LinkEntity chosen = links.get(0);
        LinkEntity neutral = links.get(1);
        // The link whose region has code `L_LX` is taken as the neutral one.
        if (DatabaseOps.findRegionById(app, chosen.getCoId()).getCode().equals("L_LX")) {
            chosen = links.get(1);
            neutral = links.get(0);
        }
        // The chosen country's central province is looked up by name, then its pair on this map.
        String capital = DatabaseOps.findRegionById(app, chosen.getCoId()).getProvinceCentral();
        PcRecord owner = DatabaseOps.findPairByIds(app, DatabaseOps.findItemByName(app, capital).getId(), map.getId());
        // The pair's owner must be the chosen country's link: the country starts holding its
        // central province.
        assertEquals(chosen.getId(), owner.getMcId());

        // renaming mid-game changes the name only, not who holds the capital
        owner.setMcId(neutral.getId());
        // The owner is moved to the neutral link first, so the rename can be shown to leave
        // ownership alone.
        DatabaseOps.updatePair(app, owner);
        // Built with the map's id to edit it instead of creating a new map.
        View root = start(new SelectionFormFragment(handler, true, map.getId()));
        ((TextView) root.findViewById(IdIds.nameInput)).setText("Renamed map");
        root.findViewById(IdIds.saveButton).performClick();
        last(14);
        assertEquals("Renamed map", DatabaseOps.findTripById(app, map.getId()).getName());
        // After the rename the central province still belongs to the neutral link.
        assertEquals(neutral.getId(), DatabaseOps.findPairByIds(app, owner.getPrId(), map.getId()).getMcId());
    }

    /** Opens the colour picker from a swatch, drags on it and presses OK; returns the old colour it showed. */
    private int pickColor(View swatch) {
        // The click must open the picker as a dialog fragment committed under
        // `color_picker_dialog`.
        swatch.performClick();
        idle();
        // The dialog is read off the fragment because the picker is a DialogFragment in the
        // support fragment manager.
        Dialog dialog = ((ColorPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("color_picker_dialog")).getDialog();
        View square = dialog.findViewById(R.id.picker_square);
        // A lone ACTION_DOWN at half the width and a quarter of the height picks a colour at that
        // point of the square.
        square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, square.getWidth() / 2f, square.getHeight() / 4f, 0));
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // `picker_old` shows the colour the picker opened with. It is read after OK, from the
        // dismissed dialog's views, and the caller compares it.
        return ((ColorDrawable) dialog.findViewById(R.id.picker_old).getBackground()).getColor();
    }

    @Test
    public void countryEditorSavesANewCountryWithItsCapitalAndOpensItsReverseMap() throws Exception {
        // An editor for a new country: true and id 0. The trailing null is a fourth argument.
        View root = start(new MapEditorFragment(handler, true, 0, null));
        root.findViewById(IdIds.submit_button).performClick(); // no name: refused
        idle();
        // Submitting without a name sends no message at all.
        assertTrue(posted.isEmpty());

        ((TextView) root.findViewById(IdIds.name_edit)).setText("Mine");
        ((TextView) root.findViewById(IdIds.code_edit)).setText("MN");
        // The picker is opened from the main colour preview; afterwards the preview must hold the
        // picked colour.
        pickColor(root.findViewById(IdIds.color_preview));
        int main = ((ColorDrawable) root.findViewById(IdIds.color_preview).getBackground()).getColor();
        // The drag must have produced a colour other than opaque black.
        assertNotEquals(0xFF000000, main);
        ((Spinner) root.findViewById(IdIds.pattern_spinner)).setSelection(2); // two stripes (0 is "default")
        idle();
        // With the two-stripe pattern, stripe swatch 2 opens its picker showing opaque white.
        assertEquals(0xFFFFFFFF, pickColor(root.findViewById(IdIds.color_swatch_2)));
        int stripe = ((ColorDrawable) root.findViewById(IdIds.color_swatch_2).getBackground()).getColor();
        assertNotEquals(0xFFFFFFFF, stripe);
        // Reopening the same swatch shows the colour just picked for it, not white or the main
        // colour.
        assertEquals(stripe, pickColor(root.findViewById(IdIds.color_swatch_2))); // each swatch opens with its own colour

        // Submit sends 19 carrying the new Country; the stored row is then read back by its id.
        root.findViewById(IdIds.submit_button).performClick();
        Country made = (Country) last(19).obj;
        Country stored = DatabaseOps.findRegionById(app, made.getId());
        assertEquals("Mine", stored.getCustomName());
        assertEquals("MN", stored.getCustomCode());
        // The colour is stored without alpha as six hex digits. For example, a main colour of
        // 0xFF3366CC becomes `#3366CC`.
        assertEquals(String.format("#%06X", 0xFFFFFF & main), stored.getCustomColor());
        assertNotNull(DatabaseOps.findTripById(app, made.getMaId()));

        // on the reverse map the new country takes a province; back in the editor it becomes the capital
        Region province = DatabaseOps.findItemByName(app, "L_PY01");
        // On the new country's own map the province `L_PY01` is given to the country by pointing
        // its pair at the country's link.
        PcRecord pc = DatabaseOps.findPairByIds(app, province.getId(), made.getMaId());
        // The link is found by map id and country id, the pair the editor created on submit.
        pc.setMcId(DatabaseOps.findLinkByIds(app, made.getMaId(), made.getId()).getId());
        DatabaseOps.updatePair(app, pc);
        // Built with false this time; the editor then works on the country made above.
        root = start(new MapEditorFragment(handler, false, 0, null));
        // The delete button opens a search dialog listing provinces; picking its first entry
        // selects `L_PY01`.
        root.findViewById(IdIds.delete_button).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(IdIds.search_list)).performItemClick(null, 0, 0);
        idle();
        // Saving sends 24 and stores the picked province as the country's capital.
        root.findViewById(IdIds.save_button).performClick();
        last(24);
        // The capital is stored by province name, so it is compared with the name.
        assertEquals("L_PY01", DatabaseOps.findRegionById(app, made.getId()).getProvinceCentral());

        // a second country under the same name is refused
        int before = posted.size();
        root = start(new MapEditorFragment(handler, true, 0, null));
        ((TextView) root.findViewById(IdIds.name_edit)).setText("Mine");
        ((TextView) root.findViewById(IdIds.code_edit)).setText("MX");
        ((Spinner) root.findViewById(IdIds.pattern_spinner)).setSelection(1);
        idle();
        // The same name with another code and pattern must be refused.
        root.findViewById(IdIds.submit_button).performClick();
        idle();
        // No message was sent; the refusal is a dialog instead.
        assertEquals(before, posted.size());
        // The dialog's standard `android.R.id.message` text contains the duplicate-name string.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(app.getString(StyleIds.name_duplicate)));

        // a photo flag whose picked picture can no longer be opened is drawn from its stored file
        File photo = new File(app.getFilesDir(), "photo.png");
        // A real 4×4 PNG is written first, so the renderer has a readable stored file.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri gone = Uri.fromFile(new File(app.getFilesDir(), "gone.png"));
        // `gone` names a file that was never written, so only the stored path can supply the
        // picture.
        assertNotNull(new FlagRenderer(app).render("2;8;" + photo.getPath(), null, gone, 4, 4));
    }
}
