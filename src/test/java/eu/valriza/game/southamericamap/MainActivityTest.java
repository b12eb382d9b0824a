/*
 * Drives the whole app through its real start and the actions a user takes on the main screen,
 * with Robolectric standing in for the device. `start` runs before each test: it makes the
 * environment look like a device, then waits for the splash to launch MainActivity and for the map
 * screen to show. `pick`, `confirm` and `choose` act on the drawer, its confirmation dialogs and
 * list settings. `screen` and `drawer` read back what is shown. `waitFor` is the only pause: it
 * idles the main looper so work posted from background threads is delivered.
 * `restoreDataDirectory` undoes the one global change `start` makes.
 */
package eu.valriza.game.southamericamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.country.MatchEntity;
import app.map.MapView;
import app.prefs.Preferences;
import app.util.AppUtils;
import app.util.DatabaseOps;
import app.util.DateFormats;

/**
 * The app from its launcher: the splash seeds and loads the start match and opens MainActivity,
 * whose drawer, dialogs, back keys, settings and data files are then used as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private TMApplication app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private final File dataDirectory = Environment.getDataDirectory();

    @Before
    public void start() throws Exception {
        // The cast holds because the manifest's application class is used, unlike in
        // ResourceLayoutsTest.
        app = (TMApplication) RuntimeEnvironment.getApplication();
        // What a device has and the host lacks: an ANDROID_ID, and /data/data/<package> as the app's
        // data directory (the export/import paths are written that way).
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0d3c9b7f2468");
        // A fresh temporary root for each test, so files exported by one test never reach another.
        File root = Files.createTempDirectory("android-data").toFile();
        new File(root, "data").mkdirs();
        // The link makes `<root>/data/<package>` resolve to the real app data directory, where the
        // database and files actually live.
        Files.createSymbolicLink(new File(root, "data/" + app.getPackageName()).toPath(),
                new File(app.getApplicationInfo().dataDir).toPath());
        // `Environment.getDataDirectory()` returns this static field, so after the swap it returns
        // `root`. A path built from it as `data/<package>` then reaches the real data through the
        // link.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", root);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign a local variable.
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The controller is kept so the tests can later pause, stop and resume this same activity.
        controller = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        main = controller.get();
        // This waits until the splash's match is loaded and the map screen is in place. Every test
        // starts from that point.
        waitFor(() -> screen() instanceof GameMapFragment);
    }

    @After
    public void restoreDataDirectory() {
        // Restores the static field even when a test fails, so later test classes see the normal
        // data directory.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", dataDirectory);
    }

    /**
     * Tries the condition up to 3000 times with 20 ms sleeps, about 60 seconds, idling the main
     * looper between tries. It fails the test if the condition never held.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        // The assignment inside the condition keeps the last result, so no extra evaluation is
        // needed after the loop.
        for (int i = 0; i < 3000 && !(ok = done.getAsBoolean()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ok);
    }

    private Fragment screen() {
        // The tag `fragment_const` is the one the screens are replaced under; null means no screen
        // is shown yet.
        return main.getSupportFragmentManager().findFragmentByTag("fragment_const");
    }

    private Menu drawer() {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    /** Picks a drawer item and, when it asks, answers its dialog with OK. */
    private void pick(int item, boolean confirm) {
        // Calls the listener directly, as a tap in the open drawer would, without opening the
        // drawer.
        main.onNavigationItemSelected(drawer().findItem(item));
        if (confirm) confirm();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirm() {
        // The dialog fragment is committed asynchronously, so the looper is idled before looking
        // it up.
        shadowOf(Looper.getMainLooper()).idle();
        // Confirmation dialogs are platform `android.app.DialogFragment`s in the platform fragment
        // manager, not the support one. If no dialog is showing, the cast chain fails with a
        // NullPointerException.
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the OK button posted, such as an import or a screen change, before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The splash loads the seeded match onto the map. `nav_start` is hidden while that map is
     * shown, and the start screen's button brings the map back.
     */
    @Test
    public void startShowsTheSeededMatchOnTheMapAndTheStartButtonReturnsToIt() throws Exception {
        // The latest match with code 0 is the one the splash seeded, and it must be the one the
        // data manager holds.
        MatchEntity start = DatabaseOps.findLatestTripByCode(app, 0);
        assertEquals(start.getId(), app.getDataManager().getGameData().getId());
        assertNotNull(((GameMapFragment) screen()).getView());
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle());
        // The start item is hidden because the map is already shown.
        assertFalse(drawer().findItem(R.id.nav_start).isVisible());

        // Selecting the hidden item directly still shows the start screen, whose button
        // `bt_start_game` is then clicked.
        pick(R.id.nav_start, false);
        main.findViewById(R.id.bt_start_game).performClick();
        waitFor(() -> screen() instanceof GameMapFragment);
    }

    @Test
    public void drawerItemsOpenTheirScreensAndDebugStaysHiddenWithoutPurchase() throws Exception {
        // `items` and `screens` are parallel arrays: each drawer item at index i must show the
        // fragment class at the same index.
        int[] items = {R.id.nav_countries, R.id.nav_predefined, R.id.nav_saved, R.id.nav_about, R.id.nav_map, R.id.nav_options};
        Class<?>[] screens = {CountryListFragment.class, ProvinceListFragment.class, MapListFragment.class,
                AboutFragment.class, MapGridFragment.class, SettingsFragment.class};
        for (int i = 0; i < items.length; i++) {
            pick(items[i], false);
            // `pick` idles the looper, so each replacement is already committed here.
            assertEquals(screens[i], screen().getClass());
            assertNotNull(screen().getView());
        }
        pick(R.id.nav_privacy, false);
        // The privacy item shows a dialog instead of replacing the screen.
        assertNotNull(main.getFragmentManager().findFragmentByTag("dialog"));

        assertFalse(drawer().findItem(R.id.nav_debug).isVisible());
        // As the rating test shows, `purchaseSecond` only opens the store link, so nothing is
        // bought and debug must stay hidden.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.purchaseSecond));
        // A full lifecycle round trip makes the activity rebuild its drawer state from scratch
        // before the second check.
        controller.pause().stop().restart().start().resume();
        assertFalse(drawer().findItem(R.id.nav_debug).isVisible());
    }

    @Test
    public void exportSharesTheDataAndImportAndRestoreReloadIt() throws Exception {
        // `commit` rather than `apply` writes the setting before the export reads it.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("pref_cbp_export_database", true).commit();
        pick(R.id.nav_export, true);
        // The export writes exactly one file into `Exp` under the app's files directory.
        File[] exported = new File(main.getFilesDir(), "Exp").listFiles();
        assertEquals(1, exported.length);
        // The chooser wraps the actual send intent, which is read from `EXTRA_INTENT`.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // One stream: the exported file is shared as a single attachment.
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // A match added after the export is gone once the export is imported, and back after restore.
        long added = DatabaseOps.createMatch(app, "added");
        // An import whose read fails midway leaves the data as it was.
        Uri broken = Uri.parse("content://picked/broken");
        // A stream that yields 100 zero bytes and then throws, so the import fails partway through
        // its read, not at open.
        shadowOf(main.getContentResolver()).registerInputStream(broken, new InputStream() {
            private int left = 100;

            @Override
            public int read() throws IOException {
                // `left--` counts down after each comparison, so reads 1 to 100 return 0 and the
                // 101st throws.
                if (left-- <= 0) throw new IOException("gone");
                return 0;
            }
        });
        pick(R.id.nav_import, false);
        // Import asks for a file through an activity started for a result; its intent is fed back
        // with the broken Uri.
        Intent brokenPicker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(brokenPicker, Activity.RESULT_OK, new Intent().setData(broken));
        confirm();
        // The match created after the export still exists, so the failed import changed nothing.
        assertNotNull(DatabaseOps.findTripByIdAndCode(app, added, 0));

        pick(R.id.nav_import, false);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // `Uri.fromFile` on the exported file plays the part of the file the user picked.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(exported[0])));
        confirm();
        assertNull(DatabaseOps.findTripByIdAndCode(app, added, 0));
        // After an import the saved maps list is shown.
        assertEquals(MapListFragment.class, screen().getClass());

        pick(R.id.nav_restore, true);
        assertNotNull(DatabaseOps.findTripByIdAndCode(app, added, 0));
        assertEquals(MapListFragment.class, screen().getClass());
    }

    @Test
    public void backFromAScreenReturnsToTheSavedMapsWhereTwoQuickPressesFinish() throws Exception {
        // A back press from any screen other than the saved maps returns to the saved maps list.
        pick(R.id.nav_about, false);
        assertEquals(AboutFragment.class, screen().getClass());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MapListFragment.class, screen().getClass());

        // The first press on the saved maps list only warns with the `closeapp` toast.
        main.onBackPressed();
        assertEquals(main.getString(R.string.closeapp), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The second press comes with no delay, so it counts as quick and finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aDayAfterInstallResumeAsksForARatingWhoseOkOpensTheStoreAndEndsThePrompts() throws Exception {
        // A store app answers market links, as on a device.
        String market = AppUtils.getMarketUri(main, false);
        // With this ResolveInfo registered, a VIEW intent on the market Uri resolves. Without it
        // the app would see no store able to open the link.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), store);

        Preferences prefs = new Preferences(main);
        // 2 × 86400000 ms is 172800000 ms, two days, which is more than the one day the test name
        // sets.
        long twoDaysAgo = DateFormats.currentTimeMillis() - 2 * 86400000L;
        prefs.putLong(Preferences.reviewFragmentIndex, twoDaysAgo);
        // Pause and resume is enough to make the check on resume run again.
        controller.pause().resume();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(market, view.getDataString());
        // Pressing OK records the click time, which keeps later prompts away.
        assertTrue(prefs.getLong(Preferences.reviewLastClick) > 0L);

        // A day after the last prompt, the answer still keeps it away.
        prefs.putLong(Preferences.reviewLastStatus, twoDaysAgo);
        ShadowAlertDialog.reset();
        // No new dialog after the second resume, even though the status time is two days old,
        // because the recorded click is checked.
        controller.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The options item opens the same market link as the rating prompt.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.purchaseSecond));
        assertEquals(market, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void flagsAndHistoryChosenInSettingsAreStoredAndReadByTheNextMap() throws Exception {
        pick(R.id.nav_options, false);
        // Index 2 of each list setting is chosen; the stored values below are the entry values at
        // that index.
        choose(Preferences.scaleFlag, 2);
        choose(Preferences.maximumRangeOfSavedHistory, 2);
        Preferences prefs = new Preferences(main);
        // List preferences store their values as strings, so they are compared as strings here.
        assertEquals("100000", prefs.getString(Preferences.scaleFlag, ""));
        assertEquals("20", prefs.getString(Preferences.maximumRangeOfSavedHistory, ""));

        pick(R.id.nav_start, false);
        main.findViewById(R.id.bt_start_game).performClick();
        waitFor(() -> screen() instanceof GameMapFragment && screen().getView() != null);
        // The MapView is the first child of the new map screen's `map_container`.
        MapView map = (MapView) ((ViewGroup) screen().getView().findViewById(IdIds.map_container)).getChildAt(0);
        // Both fields are read by reflection. The stored strings "100000" and "20" must reach them
        // as the ints 100000 and 20.
        assertEquals(100000, (int) ReflectionHelpers.getField(map, "scaleFlag"));
        assertEquals(20, (int) ReflectionHelpers.getField(screen(), "historyRange"));
    }

    /** Opens a list setting's dialog on the settings screen and picks one of its entries. */
    private void choose(String key, int entry) {
        // `findPreference` returns the preference for the key, or null if there is none, which
        // would fail the click below.
        ListPreference list = ((SettingsFragment) screen()).findPreference(key);
        // The click makes the settings fragment show its list dialog as a fragment.
        list.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The AndroidX preference library commits its dialog under this fixed tag in the settings
        // fragment's parent manager.
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                screen().getParentFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getListView().performItemClick(null, entry, entry);
        // Runs the dialog's work: storing the value and dismissing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
