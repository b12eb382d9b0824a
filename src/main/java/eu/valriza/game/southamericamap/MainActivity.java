/*
 * Runs the game's single-activity UI by swapping one full-screen fragment into a fixed container,
 * chosen by an integer screen code. Drawer items, options menu items and messages posted to the
 * shared Handler by fragments and the application object all end in navigateTo or
 * navigateToScreen. Lifecycle callbacks save the current screen, the selected match id and the
 * saved id to Preferences and load them back, so a resume returns to the same screen. Confirmation
 * dialogs are created through MessageDialog with a numeric type, and the user's answer comes back
 * through onDialogAction, which resets matches or countries, exports, imports or restores the
 * database file, or opens the consent form. After a database file is replaced, the game core is
 * rebuilt before the saved-match list is shown.
 */
package eu.valriza.game.southamericamap;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ads.AdEvent;
import ads.AdType;
import ads.AdsMessages;
import app.choice.ErrorReport;
import choice.Events;
import app.choice.Tutorial;
import app.country.Country;
import app.country.Entity;
import app.country.MatchEntity;
import app.country.Region;
import eu.valriza.game.southamericamap.dialogs.CountryItem;
import eu.valriza.game.southamericamap.dialogs.NameItem;
import eu.valriza.game.southamericamap.dialogs.SortedListDialogs;
import app.prefs.LocaleUtil;
import app.prefs.Preferences;
import app.util.ActivityUtils;
import app.util.AppUtils;
import app.util.DatabaseOps;
import app.util.DateFormats;
import app.util.MessageDialog;
import app.util.SettingsHelper;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Receives drawer selections through onNavigationItemSelected and ad state changes through
 * onAdEvent. The Handler callback class inside it is where most fragment-driven navigation starts.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        AdsManager.AdEventListener {

    /**
     * Every screen fragment is committed under this tag, and getCurrentFragment and removeFragment
     * look it up by the same tag. Only one screen fragment is tracked at a time, and replacing it
     * under a different tag would leave the old one unreachable from this class.
     */
    String fragmentTag = "fragment_const";

    /**
     * Time of the last back press that only showed the exit toast. A second press within 1000 ms
     * of it finishes the activity.
     */
    private long lastBackPressTime;
    /**
     * Set true at the end of onCreate, so the onResume that follows skips the layout setup
     * onCreate has just done. onRestart sets it false, so onResume rebuilds the layout after the
     * activity comes back from being stopped.
     */
    private boolean resumed = false;
    /**
     * Screen code of the fragment now shown. navigateToScreen maps 0 to 30, and resumeScreen also
     * maps 24 to 30 and 31 to 1 before navigating.
     */
    private int currentScreen = 0;
    /**
     * Screen code shown before the last saving navigation. handleBack checks it first, so back
     * from any screen returns to list screen 1 or 40 when one of them was the previous screen.
     */
    private int previousScreen = 0;
    /**
     * Id of the match the game map screen (30) works on. A value of 0 makes navigateToScreen take
     * the latest match or create a new one. The dialog actions reset it to 0 after changing a
     * match or country.
     */
    private long selectedId = 0;
    /**
     * Only loaded from and saved to Preferences by this class, so its value lasts across restarts.
     */
    private long savedId = 0;
    /**
     * Uri from the last successful file or image pick. importDatabase reads it when dialog 53 is
     * confirmed, and screen 2 passes it to MapEditorFragment and then clears it, so a picked image
     * is used once.
     */
    private Uri pendingUri = null;
    /**
     * Breadcrumb of step markers added during onCreate, onResume and initNavigation, with
     * exception messages appended. Error dialogs show it so the last completed step can be seen.
     */
    private String debugLog = "0";
    /**
     * Holds the message of an exception caught in onCreate. Only the error dialogs in onCreate and
     * onResume display it.
     */
    private String debugInfo = "0";

    /**
     * Set in onCreate and again when message 113 re-initializes ads. The code that handles menu,
     * dialog and message events uses it and assumes it is not null.
     */
    public TMApplication app;
    /**
     * The one confirmation dialog allowed at a time. showDialog shows nothing while this is
     * non-null, and each onDialog callback clears it.
     */
    DialogFragment dialog = null;
    /**
     * Created before super.onCreate and set to null in onDestroy. savePrefs and loadPrefs write
     * and read all persisted navigation state through it.
     */
    public Preferences prefs = null;
    /**
     * Container the consent manager is given for the ad banner. initViews looks it up again after
     * every setContentView.
     */
    public RelativeLayout contentLayout = null;

    /**
     * Shown and hidden by messages 60 and 61 and hidden on every navigation. It is also passed to
     * createData when the game map screen is built.
     */
    private ProgressBar progressBar = null;

    /**
     * After a successful pick, the Uri is kept in pendingUri and import confirmation dialog 53
     * opens. The import itself runs only when onDialogAction receives type 53. The launcher is
     * registered in a field initializer because the Activity Result API requires registration
     * before the activity is started.
     */
    ActivityResultLauncher<Intent> pickFileLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A cancelled pick or a non-OK result leaves pendingUri unchanged and shows no
                    // dialog.
                    Intent data = result.getData();
                    if (data != null && result.getResultCode() == Activity.RESULT_OK) {
                        try {
                            Uri selectedFileUri = data.getData();
                            pendingUri = selectedFileUri;
                            showDialog(53, (Object) null);
                        } catch (Exception e) {
                        }
                    }
                }
            }
    );

    /**
     * Launched by message 25 with an image-only filter. It only stores the Uri, which reaches
     * MapEditorFragment the next time screen 2 is built.
     */
    ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Intent data = result.getData();
                    if (data != null && result.getResultCode() == Activity.RESULT_OK) {
                        try {
                            Uri selectedFileUri = data.getData();
                            pendingUri = selectedFileUri;
                        } catch (Exception e) {
                        }
                    }
                }
            }
    );

    /**
     * Created on the thread that builds the activity, which is the main thread, so every posted
     * message is handled on the UI thread by IncomingHandlerCallback. The same handler is given to
     * the data manager, the game core, the fragments and the application object so they can all
     * drive this activity.
     */
    Handler handler = new Handler(new IncomingHandlerCallback());

    /**
     * Used after the live database file is overwritten. The data-changed flag is set and the game
     * core is rebuilt so nothing served from memory comes from the old file, and then the
     * saved-match list (screen 10) is shown.
     */
    private void restartGame() {
        app.getDataManager().setDataChanged(true);
        app.initGameCore(this, handler);
        navigateTo(10, null, true, true, 12);
    }

    /**
     * An id missing from the inflated menu is skipped instead of throwing, so one menu layout can
     * serve builds with fewer items.
     */
    private void setMenuItemVisible(Menu menu, int id, boolean visible) {
        MenuItem item = menu.findItem(id);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    private void setNavItemVisible(NavigationView view, int id, boolean visible) {
        MenuItem item = view.getMenu().findItem(id);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /**
     * Stamps the event with the current time from DateFormats before it is added to the game
     * statistics.
     */
    private void recordEvent(Events.Type eventType) {
        long dt = DateFormats.currentTimeMillis();
        app.getGameStats().addEvent(dt, eventType);
    }

    /**
     * Reads a stored boolean preference rather than asking the system. When it is false, an info
     * dialog explains the denial, so callers only need to return.
     */
    private boolean hasStoragePermission() {
        boolean result = prefs.getBoolean(Preferences.exportDatabase);
        if (!result) {
            AppUtils.showInfoDialog(this, getResources().getString(R.string.information), getResources().getString(R.string.storage_permission_denied));
        }
        return result;
    }

    /**
     * Copies input to output until read returns 0 or -1. Errors are printed and swallowed, and the
     * output is deleted, so the caller must check that it exists. The input stream is not closed
     * here.
     */
    public static void copyStream(InputStream input, File output) {
        try {
            try (OutputStream out = new FileOutputStream(output)) {
                byte[] buffer = new byte[4096];
                int length;
                while ((length = input.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            output.delete();
        }
    }

    /**
     * Copies the live database file into files/Exp under a timestamped name, removing earlier
     * exports first, then offers the copy through the system share chooser. Any exception,
     * including one thrown by the copy, is reported in an info dialog with the exception text.
     */
    private void exportDatabase() {
        try {
            // sd is the app's internal files directory, and the canWrite check on it gates the
            // whole export.
            File sd = new File(this.getFilesDir(), "");
            File data = Environment.getDataDirectory();
            File currentDB;
            File exportDB;
            String destinationFilename;
            if (sd.canWrite()) {
                // The path is built under Environment.getDataDirectory(). java.io.File collapses
                // the doubled separators, so this names the app's database file in the databases
                // folder.
                currentDB = new File(data, "//data//eu.valriza.game.southamericamap//databases//southamericamapdb");
                // The timestamp has one-second resolution, so two exports in the same second would
                // get the same file name.
                destinationFilename = "db_export_" + DateFormats.formatNow("yyyy-MM-dd_HH-mm-ss") + ".db";
                File fileDir = new File(sd, "/Exp");
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                exportDB = new File(fileDir, destinationFilename);
                // Remove earlier exports
                File[] dirFiles = fileDir.listFiles();
                for (File file : dirFiles) {
                    if (file.isDirectory() == false) {
                        file.delete();
                    }
                }
                // The clean-up loop should have removed every plain file. If the target name still
                // exists, its delete failed, and the export stops with an error instead of writing
                // over it.
                if (exportDB.exists()) {
                    AppUtils.showInfoDialog(this, getResources().getString(R.string.error), getResources().getString(R.string.backup_message_fail));
                    return;
                }
                FileChannel src = null;
                FileChannel dst = null;

                // transferFrom copies from position 0 for the full source size. The channels are
                // closed only on this success path.
                src = new FileInputStream(currentDB).getChannel();
                dst = new FileOutputStream(exportDB).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();

                // Utwórz obiekt Intent do udostępnienia pliku
                Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Your subject");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Your message");

                // Utwórz URI dla uzyskanej ścieżki pliku
                Uri uri = FileProvider.getUriForFile(this, "eu.valriza.game.southamericamap.fileprovider", exportDB);

                // ACTION_SEND_MULTIPLE expects EXTRA_STREAM as an ArrayList of Uris, even when
                // only one file is shared.
                ArrayList<Uri> filesToSend = new ArrayList<>();
                filesToSend.add(uri);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesToSend);

                // Ustaw flagę Intent.FLAG_GRANT_READ_URI_PERMISSION, aby dać dostęp do pliku
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Uruchom aplikację do udostępnienia plików
                startActivity(Intent.createChooser(shareIntent, "Share..."));

                // Shows the absolute path of the exported file once the chooser has been started.
                AppUtils.showInfoDialog(this, "Export OK", exportDB.toString());
            }
            else {
                AppUtils.showInfoDialog(this, "Export IMPOSSIBLE", "cannotWriteANY");
            }
        } catch (Exception e) {
            AppUtils.showInfoDialog(this, "Export Error", e.toString());
        }
    }

    /**
     * Copies the picked content into files/Imp/<name>_tmp, saves the current database to
     * <name>_backup, overwrites the live file with the temporary copy, deletes the copy and
     * rebuilds the game. The backup file left in Imp is the one restoreBackup copies back.
     */
    private void importDatabase(Uri uri) {
        if (!hasStoragePermission()) {
            return;
        }
        try {
            File sd = new File(this.getFilesDir(), "");
            File data = Environment.getDataDirectory();
            File currentDB = new File(data, "//data//eu.valriza.game.southamericamap//databases//southamericamapdb");
            String filename = "southamericamapdb";
            File fileDir = new File(sd, "/Imp");
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // Clearing Imp also deletes the backup made by the previous import. Only the backup
            // from the latest import is kept, and it is written again below.
            File[] dirFiles = fileDir.listFiles();
            for (File file : dirFiles) {
                if (file.isDirectory() == false) {
                    file.delete();
                }
            }
            File newDB = new File(fileDir, filename + "_tmp");
            File backupDB = new File(fileDir, filename + "_backup");

            // A null uri (pendingUri never set) makes openInputStream throw into the catch.
            InputStream in = getContentResolver().openInputStream(uri);

            if (newDB.exists()) {
                newDB.delete();
            }
            // copyStream deletes a partial file, so the exists check catches a failed copy.
            copyStream(in, newDB);
            in.close();
            if (!newDB.exists()) {
                AppUtils.showInfoDialog(this, getResources().getString(R.string.error), getResources().getString(R.string.restore_message_fail));
                return;
            }

            if (backupDB.exists()) {
                backupDB.delete();
            }

            // Keep a copy of the current database before overwriting it
            FileChannel dstBackup = new FileOutputStream(backupDB).getChannel();
            FileChannel srcBackup = new FileInputStream(currentDB).getChannel();
            dstBackup.transferFrom(srcBackup, 0, srcBackup.size());
            srcBackup.close();
            dstBackup.close();

            // The live file is overwritten only after the backup copy is complete. A failure
            // during the backup therefore leaves the live database as it was.
            FileChannel src = new FileInputStream(newDB).getChannel();
            FileChannel dst = new FileOutputStream(currentDB).getChannel();
            dst.transferFrom(src, 0, src.size());
            dst.close();
            src.close();

            if (newDB.exists()) {
                newDB.delete();
            }

            AppUtils.showInfoDialog(this, "Import OK", "");

            // restartGame marks the data as changed and rebuilds the core, so the screens read the
            // imported file.
            restartGame();
        } catch (Exception e) {
            AppUtils.showInfoDialog(this, "Import Error", e.toString());
        }
    }

    /**
     * The result arrives in pickFileLauncher, which stores the Uri and asks for confirmation
     * before anything is imported.
     */
    private void pickFile() {
        Intent pickFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickFileIntent.setType("*/*"); // Allow all file types
        pickFileLauncher.launch(pickFileIntent);
    }

    /**
     * Receives the result string of DatabaseOps.restoreMatch, where an empty string means success.
     * Both outcomes clear the selected match and open the saved-match list, and a non-empty string
     * is also shown after the database error text.
     */
    private void showError(String s) {
        selectedId = 0;
        app.getDataManager().setDataChanged(false);
        if (!s.equals("")) {
            AppUtils.showInfoDialog(this, getResources().getString(R.string.error_message), getResources().getString(R.string.error_database) + " " + s);
        }
        navigateTo(10, null, true, true, 33);
    }

    /**
     * Static and guarded, because it runs after background work when the dialog may already have
     * been dismissed.
     */
    private static void dismissDialog(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Runs on the worker thread started for dialog 10. It waits 2 s, restores the match, and posts
     * the result to the UI thread. The finally block queues the progress dialog's dismissal on
     * every exit path, including the early return and an interrupt.
     */
    private void loadInBackground(final MatchEntity match, AlertDialog dialog) {
        try {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // An interrupt becomes a RuntimeException that ends the worker thread, after
                // finally has queued the dismissal.
                throw new RuntimeException(e);
            }
            if (!(app != null && match != null)) return;

            String result = DatabaseOps.restoreMatch(app, match);
            // showError touches views and the fragment manager, so it must run on the UI thread,
            // not on this worker.
            runOnUiThread(() -> showError(result));
        } finally {
            runOnUiThread(() -> dismissDialog(dialog));
        }
    }

    /**
     * Reads back the three values savePrefs writes. They must be read before navigation, because
     * resume paths navigate to the loaded currentScreen.
     */
    private void loadPrefs() {
        currentScreen = prefs.getInt(Preferences.iFragmentActual);
        selectedId = prefs.getLong(Preferences.iFragmentIdParent);
        savedId = prefs.getLong(Preferences.iLastIdMapUsed);
    }

    /**
     * Dispatches on msg.what, and msg.obj carries a payload whose type each code expects. Codes
     * carrying a match or country show a confirmation dialog and then return to a list, and the
     * user's answer later arrives in onDialogAction. An exception in any branch is shown in an
     * error dialog with its message instead of being thrown from the Handler.
     */
    public class IncomingHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                // Codes 10, 20 and 40 all open the game map screen (30) with their payload. A
                // MatchEntity there becomes the selected match, a Country picks the country, and a
                // Region picks the region's country.
                if (msg.what == 10) {
                    navigateTo(30, msg.obj, true, false, 13);
                } else if (msg.what == 19) {
                    navigateTo(31, msg.obj, true, false, 14);
                } else if (msg.what == 11) {
                    navigateTo(11, msg.obj, true, false, 15);
                } else if (msg.what == 12) {
                    // A payload of any other type shows no dialog, but the list screen still
                    // opens.
                    MatchEntity match = (msg.obj != null && msg.obj instanceof MatchEntity) ? (MatchEntity) msg.obj : null;
                    if (match != null) {
                        showDialog(10, msg.obj);
                    }
                    navigateTo(10, null, true, false, 16);
                } else if (msg.what == 13) {
                    navigateTo(11, null, true, false, 17);
                } else if (msg.what == 14) {
                    app.getConsentManager().onScreenChanged();
                    navigateTo(10, null, true, false, 18);
                } else if (msg.what == 15) {
                    AppUtils.showInfoDialog(MainActivity.this, getResources().getString(R.string.information), getResources().getString(R.string.help_narrow));
                } else if (msg.what == 17) {
                    MatchEntity match = (msg.obj != null && msg.obj instanceof MatchEntity) ? (MatchEntity) msg.obj : null;
                    if (match != null) {
                        showDialog(11, msg.obj);
                    }
                    navigateTo(10, null, true, false, 19);
                } else if (msg.what == 18) {
                    MatchEntity match = (msg.obj != null && msg.obj instanceof MatchEntity) ? (MatchEntity) msg.obj : null;
                    if (match != null) {
                        showDialog(13, msg.obj);
                    }
                    navigateTo(10, null, true, false, 20);
                } else if (msg.what == 20) {
                    navigateTo(30, msg.obj, true, false, 21);
                } else if (msg.what == 23) {
                    navigateTo(2, null, true, false, 22);
                } else if (msg.what == 21) {
                    navigateTo(2, msg.obj, true, false, 23);
                } else if (msg.what == 41) {
                    navigateTo(41, msg.obj, true, false, 24);
                } else if (msg.what == 22) {
                    // A Country payload asks for confirmation with dialog 12, whose OK restores
                    // that country. The country list is shown either way.
                    Country country = (msg.obj != null && msg.obj instanceof Country) ? (Country) msg.obj : null;
                    if (country != null) {
                        showDialog(12, msg.obj);
                    }
                    navigateTo(1, null, true, false, 25);
                } else if (msg.what == 24) {
                    // Codes 24 and 44 mark the data as changed and notify the consent manager of
                    // the screen change before reopening list 1 or list 40.
                    app.getDataManager().setDataChanged(true);
                    app.getConsentManager().onScreenChanged();
                    navigateTo(1, null, true, true, 26);
                } else if (msg.what == 44) {
                    app.getDataManager().setDataChanged(true);
                    app.getConsentManager().onScreenChanged();
                    navigateTo(40, null, true, true, 27);
                } else if (msg.what == 25) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    pickImageLauncher.launch(intent);
                } else if (msg.what == 30) {
                    // The chosen country code goes to the map only when the current fragment is a
                    // GameMapFragment. Otherwise the selection is dropped.
                    CountryItem country = (msg.obj != null && msg.obj instanceof CountryItem) ? (CountryItem) msg.obj : null;
                    if (country != null) {
                        Fragment fragmentC = getCurrentFragment();
                        if (fragmentC != null && fragmentC instanceof GameMapFragment) {
                            GameMapFragment f = (GameMapFragment)fragmentC;
                            f.onCountrySelected(country.getCode());
                        }
                    }
                } else if (msg.what == 31) {
                    Country country = (msg.obj != null && msg.obj instanceof Country) ? (Country) msg.obj : null;
                    // Rebuilds the current screen with fromReverse true and without saving
                    // previousScreen. On screen 31 this gives reverse false, while code 19 reaches
                    // screen 31 through navigateTo with reverse true.
                    navigateToScreen(currentScreen, country, true, false, 28, true);
                } else if (msg.what == 40) {
                    navigateTo(30, msg.obj, true, false, 29);
                } else if (msg.what == 45) {
                    // A NameItem payload's id becomes the map mode of the current GameMapFragment.
                    // Any other payload or fragment is ignored.
                    NameItem strategy = (msg.obj != null && msg.obj instanceof NameItem) ? (NameItem) msg.obj : null;
                    if (strategy != null) {
                        Fragment fragmentS = getCurrentFragment();
                        if (fragmentS != null && fragmentS instanceof GameMapFragment) {
                            GameMapFragment f = (GameMapFragment)fragmentS;
                            f.setMapMode(strategy.getId());
                        }
                    }
                } else if (msg.what == 50) {
                    // nothing to do
                } else if (msg.what == 51) {
                    app.requestUpdate(MainActivity.this, handler, null);
                } else if (msg.what == 60) {
                    // Codes 60 and 61 reset the progress to 0 and then show or hide the bar.
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                } else if (msg.what == 61) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                } else if (msg.what == 100) {
                    restartApp(1);
                } else if (msg.what == 101) {
                    navigateTo(20, null, true, true, 30);
                } else if (msg.what == 102) {
                    // An ErrorReport payload gives its source and message. Any other non-null
                    // payload shows placeholder text, and a null payload shows nothing.
                    if (msg.obj != null) {
                        String s = "C=? M=?";
                        if (msg.obj instanceof ErrorReport) {
                            ErrorReport errorReport = (ErrorReport) msg.obj;
                            s = "C=" + errorReport.source + " M=" + errorReport.message;
                        }
                        AppUtils.showErrorDialog(MainActivity.this, getResources().getString(R.string.error_message), s);
                    }
                } else if (msg.what == 103) {
                    // Codes 103 to 110 only rebind the views, and 108 also logs ad statistics.
                    initViews();
                } else if (msg.what == 104) {
                    initViews();
                } else if (msg.what == 105) {
                    initViews();
                } else if (msg.what == 106) {
                    initViews();
                } else if (msg.what == 107) {
                    initViews();
                } else if (msg.what == 108) {
                    initViews();
                    app.getConsentManager().logAdStats(MainActivity.this);
                } else if (msg.what == 109) {
                    initViews();
                } else if (msg.what == 110) {
                    initViews();
                } else if (msg.what == 111) {
                    // nothing to do
                } else if (msg.what == 112) {
                    reloadControls();
                } else if (msg.what == 113) {
                    // Repeats the consent-manager setup from onCreate after destroying the current
                    // banner: the listener is cleared, then the activity, the ad listener and the
                    // banner container are set again.
                    Display display = getWindowManager().getDefaultDisplay();
                    app.getConsentManager().destroyBanner();
                    app = (TMApplication) getApplication();
                    app.getConsentManager().setConsentListener(null);
                    app.getConsentManager().setActivity(MainActivity.this);
                    app.getConsentManager().setAdEventListener(MainActivity.this);
                    app.getConsentManager().initialize(MainActivity.this, display, contentLayout, false, 0);
                } else if (msg.what == 120) {
                    // An Integer payload becomes the map mode in navigateToScreen, so this opens
                    // screen 30 in mode 10 instead of the default 1.
                    navigateTo(30, new Integer(10), true, false, 31);
                } else if (msg.what == 201) {
                    resumeScreen();
                }
            } catch (Exception e) {
                AppUtils.showErrorDialog(MainActivity.this, getResources().getString(R.string.error_message), "C=MainActivity.IncomingHandlerCallback M=" + e.getMessage());
            }
            // Returning false lets Handler.dispatchMessage call Handler.handleMessage next, which
            // does nothing on a plain Handler.
            return false;
        }
    }

    /**
     * The base context is wrapped with the locale from LocaleUtil before super runs, so every
     * resource this activity loads resolves in that locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Context localeUpdatedContext = LocaleUtil.setLocale(newBase, "MA");
        super.attachBaseContext(localeUpdatedContext);
    }

    protected void restoreExtras(Bundle savedInstanceState) {
    }

    /**
     * previousScreen is set equal to the loaded screen, so a back press right after a restore does
     * not jump to a screen from an earlier session.
     */
    protected void restoreState() {
        loadPrefs();
        previousScreen = currentScreen;
    }

    /**
     * Any change in ad state redraws the map when a GameMapFragment is shown, and failures are
     * ignored.
     */
    @Override
    public void onAdEvent(AdType type, AdEvent event) {
        try {
            refreshFragment();
        } catch (Exception e) {
        }
    }

    /**
     * setContentView replaces the whole view tree, so these references must be looked up again
     * after every layout inflation. Lookup failures are recorded in debugLog.
     */
    protected void initViews() {
        try {
            contentLayout = (RelativeLayout)findViewById(R.id.contentLayout);
            progressBar = (ProgressBar)findViewById(R.id.progressBar);
        } catch (Exception e) {
            debugLog += " onLoadControls=" + e.getMessage();
        }
    }

    /* Menu: Start */
    private void showTutorialDialog() {
        // Offers the two tutorial types as a sorted list. The dialog is given the handler, so a
        // choice comes back as a message, not as a return value.
        ArrayList<NameItem> items = new ArrayList<NameItem>();
        items.add(new NameItem(Tutorial.Type.TUTORIAL_CONQUERING_SINGLE_PROVINCE.getValue(), getApplicationContext().getResources().getString(R.string.all_single_tutorial)));
        items.add(new NameItem(Tutorial.Type.TUTORIAL_CONQUERING_COUNTRY_PROVINCES.getValue(), getApplicationContext().getResources().getString(R.string.all_dynamic_tutorial)));
        SortedListDialogs.showSorted(this, items, handler, 0);
    }
    /* Menu: Stop */

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // A screen value of 0 means the item was handled without navigation, as with dialogs, file
        // picking or tutorials.
        int screen = 0;

        if (item.getItemId() == R.id.nav_start) {
            screen = 24;
        } else if (item.getItemId() == R.id.nav_countries) {
            screen = 1;
        } else if (item.getItemId() == R.id.nav_predefined) {
            screen = 40;
        } else if (item.getItemId() == R.id.nav_saved) {
            screen = 10;
        } else if (item.getItemId() == R.id.nav_tutorial) {
            // A GameMapFragment in flag state 1 gets an info message naming the alliance map mode
            // and fight-ally strategy instead of the tutorial list. Other fragments get the plain
            // tutorial message, and with no fragment nothing happens.
            Fragment cf = getCurrentFragment();
            if (cf != null) {
                if (cf instanceof GameMapFragment) {
                    if (((GameMapFragment) cf).getFlagState() == 1) {
                        AppUtils.showInfoDialog(this, getResources().getString(R.string.information), getResources().getString(R.string.tutorial_message) + ": " + getResources().getString(R.string.mapmode_alliance) + ", " + getResources().getString(R.string.strategy_fightally));
                    } else {
                        showTutorialDialog();
                    }
                } else {
                    AppUtils.showInfoDialog(this, getResources().getString(R.string.information), getResources().getString(R.string.tutorial_message));
                }
            }
        } else if (item.getItemId() == R.id.nav_debug) {
            screen = 23;
        } else if (item.getItemId() == R.id.nav_export) {
            if (hasStoragePermission()) {
                showDialog(52, (Object) null);
            }
        } else if (item.getItemId() == R.id.nav_import) {
            if (hasStoragePermission()) {
                pickFile();
            }
        } else if (item.getItemId() == R.id.nav_restore) {
            if (hasStoragePermission()) {
                showDialog(54, (Object) null);
            }
        } else if (item.getItemId() == R.id.nav_about) {
            screen = 20;
        } else if (item.getItemId() == R.id.nav_map) {
            screen = 21;
        } else if (item.getItemId() == R.id.nav_privacy) {
            showDialog(50, (Object) null);
        } else if (item.getItemId() == R.id.nav_options) {
            screen = 22;
        }
        if (screen > 0) {
            navigateTo(screen, null, true, true, 7);
        }
        // The drawer closes after every item, including items that only opened a dialog.
        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(Gravity.START);
        }
        return true;
    }

    /**
     * Back first closes an open drawer, then lets handleBack navigate, and only then applies the
     * double-press exit rule. For example, presses at 0 ms and 700 ms exit. Presses at 0 ms and
     * 1500 ms show the toast again and restart the timer at the second press.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        if (drawer != null) {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
                return;
            }
        }

        if (handleBack()) {
            return;
        }

        long currentTime = DateFormats.currentTimeMillis();
        if (currentTime - lastBackPressTime < 1000) {
            // The activity detaches from the application object before the default back handling
            // finishes it.
            TMApplication tmApplication = (TMApplication)getApplication();
            tmApplication.detachActivity(this);
            super.onBackPressed();
        } else {
            AppUtils.showConditionalToast(getApplicationContext(), 0, getResources().getString(R.string.closeapp));
            lastBackPressTime = currentTime;
        }
    }

    /**
     * Rebuilds the layout in place: the banner is paused, state is saved, the content view is set,
     * state is loaded back, views are rebound, the drawer is rebuilt, and the banner resumes in
     * the new container. savePrefs must come before restoreState, because restoreState reads the
     * values back from Preferences.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            app.getConsentManager().pauseBanner();
            savePrefs();
            setLayoutForOrientation();
            restoreState();
            initViews();
            initNavigation();
            app.getConsentManager().resumeBanner(this, contentLayout);

        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // prefs is created before super.onCreate, so it exists for anything that runs during the
        // framework's creation steps.
        prefs = new Preferences(this);
        super.onCreate(savedInstanceState);
        try {
            debugLog = "1";
            app = (TMApplication) getApplication();
            // The data manager gets this activity's handler, so its messages are handled by
            // IncomingHandlerCallback.
            app.getDataManager().setHandler(handler);
            setLayoutForOrientation();
            debugLog += "2";
            debugLog += "3";
            restoreExtras(savedInstanceState);
            // The feature value is set to 1 here and in onResume. onStop and onDestroy set it to 0
            // unless the stored session flag reads 2, and restartApp sets it to 2.
            SettingsHelper.setFeatureValue(this, 1);
            debugLog += "4";
            restoreState();
            debugLog += "5";
            initViews();
            debugLog += "6";
            boolean result = initNavigation();
            debugLog += "7";

            // The consent manager is wired to this activity before it is initialized with the
            // banner container found by initViews, so initViews must have run first.
            Display display = getWindowManager().getDefaultDisplay();
            app = (TMApplication) getApplication();
            app.getConsentManager().setConsentListener(null);
            app.getConsentManager().setActivity(MainActivity.this);
            app.getConsentManager().setAdEventListener(MainActivity.this);
            app.getConsentManager().initialize(this, display, contentLayout, false, 0);

            // onResume sees this and skips repeating the layout setup that has just run.
            resumed = true;

            debugLog += "8";
            // initNavigation returns false only when it threw, and the dialog then shows the
            // breadcrumb string for diagnosis.
            if (!result) {
                AppUtils.showErrorDialog(this, getResources().getString(R.string.error_message), debugLog + " " + debugInfo + " " + "C=MainActivity.onCreate[2]");
            }
        } catch (Exception e) {
            // The exception is only recorded here. onResume's error dialog shows it if onResume
            // also fails.
            debugInfo = "C=MainActivity.onCreate M=" + e.getMessage();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_drawer, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try  {
            Preferences settings = new Preferences(this);
            // The flag is read as an int. The feature value is reset to 0 unless it equals 2, then
            // the banner is destroyed and prefs is released.
            long test = settings.getInt(Preferences.sessionAdFlag);
            if (test != 2) {
                SettingsHelper.setFeatureValue(this, 0);
            }
            app.getConsentManager().destroyBanner();
            prefs = null;
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.action_settings) {
            navigateTo(22, null, true, true, 2);
            return true;
        } else if (itemId == R.id.purchaseSecond) {
            // The event is always recorded and the store page always opens. When a purchase
            // exists, action "L" and the current time are also stored, which makes initNavigation
            // show the debug drawer entry for the next 150 s.
            recordEvent(Events.Type.B_TYPE_SECOND);
            if (hasPurchase()) {
                prefs.putString(Preferences.lastAction, "L");
                prefs.putLong(Preferences.lastDate, DateFormats.currentTimeMillis());
            }
            AppUtils.openUrl(this, AppUtils.getMarketUri(this, false));
            return true;
        } else if (itemId == R.id.help) {
            recordEvent(Events.Type.A_TYPE_FIRST);
            navigateTo(21, null, true, true, 3);
            return true;
        } else if (itemId == R.id.menu_countries) {
            navigateTo(1, null, true, true, 4);
            return true;
        } else if (itemId == R.id.menu_predefined) {
            navigateTo(40, null, true, true, 5);
            return true;
        } else if (itemId == R.id.menu_saved) {
            navigateTo(10, null, true, true, 6);
            return true;
        } else if (itemId == R.id.menu_export) {
            // Export, import and restore only run after the stored permission flag passes. Export
            // and restore first ask for confirmation, and import first opens the file picker.
            if (hasStoragePermission()) {
                showDialog(52, (Object) null);
            }
            return true;
        } else if (itemId == R.id.menu_import) {
            if (hasStoragePermission()) {
                pickFile();
            }
            return true;
        } else if (itemId == R.id.menu_restore) {
            if (hasStoragePermission()) {
                showDialog(54, (Object) null);
            }
            return true;
        } else if (itemId == R.id.menu_privacy) {
            showDialog(50, (Object) null);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /* Dialogs: Start */
    public void onDialogAction(int dialogType, long id) {
        // Receives the dialog type and the id that showDialog passed to MessageDialog.create.
        // Clearing the dialog field first lets a follow-up dialog open. Types 9 to 13 are handled
        // in the first chain, and storage, consent and acceptance types in a separate chain below.
        // Any exception is ignored.
        try {
            if (dialog != null) {
                dialog = null;
            }

            if (dialogType == 9) {
                AppUtils.openUrl(getApplicationContext(), AppUtils.getMarketUri(getApplicationContext(), true));
            } else if (dialogType == 10) {
                // Match restore runs on a worker thread behind a non-cancelable progress dialog.
                // Types 11 to 13 run synchronously on the UI thread.
                MatchEntity object = app.getGameCore().getMatch(id);
                if (object != null) {
                    ProgressBar bar = new ProgressBar(this);
                    bar.setIndeterminate(true);
                    AlertDialog progressDialog = new AlertDialog.Builder(this)
                            .setMessage("Operacja w toku...").setCancelable(false).setView(bar).create();
                    progressDialog.show();
                    new Thread(() -> loadInBackground(object, progressDialog)).start();
                }
            } else if (dialogType == 11) {
                MatchEntity object = app.getGameCore().getMatch(id);
                String result = "";
                if (object != null) {
                    result = DatabaseOps.resetMatchHistory(app, object);
                    selectedId = 0;
                    app.getDataManager().setDataChanged(true);
                }
                // DatabaseOps returns an empty string on success, and a missing match also leaves
                // the result empty. Either way the saved-match list is shown afterwards.
                if (!result.equals("")) {
                    AppUtils.showInfoDialog(this, getResources().getString(R.string.error_message), getResources().getString(R.string.error_database));
                }
                navigateTo(10, null, true, true, 34);
            } else if (dialogType == 12) {
                Country object = app.getGameCore().getCountryById(id);
                String result = "";
                if (object != null) {
                    result = DatabaseOps.restoreCountry(app, object);
                    selectedId = 0;
                    app.getDataManager().setDataChanged(true);
                }
                if (!result.equals("")) {
                    // Unlike the match branches, the country error text also includes the returned
                    // message.
                    AppUtils.showInfoDialog(this, getResources().getString(R.string.error_message), getResources().getString(R.string.error_database) + result);
                }
                navigateTo(1, null, true, true, 35);
            } else if (dialogType == 13) {
                MatchEntity object = app.getGameCore().getMatch(id);
                String result = "";
                if (object != null) {
                    result = DatabaseOps.editMatch(app, object);
                    selectedId = 0;
                    app.getDataManager().setDataChanged(true);
                }
                if (!result.equals("")) {
                    AppUtils.showInfoDialog(this, getResources().getString(R.string.error_message), getResources().getString(R.string.error_database));
                }
                navigateTo(10, null, true, true, 36);
            }
            // This is a separate if chain, but types 9 to 13 never match it, so each type runs
            // exactly one action.
            if (dialogType == 52) {
                ActivityUtils.ensureStoragePermission(this);
                exportDatabase();
            } else if (dialogType == 53) {
                ActivityUtils.ensureStoragePermission(this);
                // Imports from the Uri stored by pickFileLauncher. importDatabase checks the
                // stored permission flag again before copying.
                importDatabase(pendingUri);
            } else if (dialogType == 54) {
                ActivityUtils.ensureStoragePermission(this);
                restoreBackup();
            } else if (dialogType == 50) {
                app.getConsentManager().showConsentForm();
            } else if (dialogType == 51) {
                // Records the time of acceptance in the same local preference file the install
                // referrer check uses.
                SharedPreferences sharedPreferences = getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
                long dtAcceptance = DateFormats.currentTimeMillis();
                sharedPreferences.edit().putLong("dtAcceptance", dtAcceptance).apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * For type 51 this opens the privacy policy link from the string resources. Other types only
     * clear the dialog field.
     */
    public void onDialogInfo(int dialogType) {
        try {
            if (dialog != null) {
                dialog = null;
            }
            if (dialogType == 51) {
                AppUtils.openUrl(this, getResources().getString(R.string.privacy_policy_url));
            }

        } catch (Exception e) {
        }
    }

    /**
     * Dismissing the type 51 consent-request dialog closes the activity. Other types only clear
     * the dialog field.
     */
    public void onDialogDismissed(int dialogType) {
        try {
            if (dialog != null) {
                dialog = null;
            }
            if (dialogType == 51) {
                finish();
            }
        } catch (Exception e) {
        }
    }
    /* Dialogs: Stop */


    public void restartApp(int comp) {
        // Starts the app's launch intent with CLEAR_TOP and CLEAR_TASK, which clears the task and
        // starts a fresh activity. The feature value is set to 2 before the start, and any failure
        // is ignored.
        try {
            String packageName = getBaseContext().getPackageName();
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            SettingsHelper.setFeatureValue(this, 2);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * State is saved before the fragment is removed, so the screen code stored is the one shown.
     * The fragment is rebuilt by navigation in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            savePrefs();
            removeFragment();
            app.getConsentManager().pauseBanner();
        } catch (Exception e) {
        }
    }

    /**
     * Every listed entry is shown only when DatabaseOps.hasData reports stored data, so without
     * data the options menu shows none of them.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean purchased = DatabaseOps.hasData(app);
        setMenuItemVisible(menu, R.id.action_settings, purchased);
        setMenuItemVisible(menu, R.id.purchaseSecond, purchased);
        setMenuItemVisible(menu, R.id.help, purchased);
        setMenuItemVisible(menu, R.id.menu_countries, purchased);
        setMenuItemVisible(menu, R.id.menu_predefined, purchased);
        setMenuItemVisible(menu, R.id.menu_saved, purchased);
        setMenuItemVisible(menu, R.id.menu_export, purchased);
        setMenuItemVisible(menu, R.id.menu_import, purchased);
        setMenuItemVisible(menu, R.id.menu_restore, purchased);
        setMenuItemVisible(menu, R.id.menu_privacy, purchased);
        return true;
    }

    /**
     * The activity reattaches to the application object with its handler. Setting resumed false
     * makes the next onResume inflate the layout and rebuild the views again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            TMApplication tmApplication = (TMApplication)getApplication();
            tmApplication.attachActivity(this, handler);
            resumed = false;
        } catch (Exception e) {
        }
    }

    /**
     * Reattaches to the application object after a recreation, the same as onRestart does.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            TMApplication tmApplication = (TMApplication)getApplication();
            tmApplication.attachActivity(this, handler);
            restoreExtras(savedInstanceState);
        } catch (Exception e) {
        }
    }

    /**
     * Maps start screens 0 and 24 to the game map (30) and map screen 31 back to list 1, then
     * navigates without extras or saving. The rating prompt and the install referrer check run on
     * every call.
     */
    private void resumeScreen() {
        AppUtils.maybeShowRatingPrompt(this);
        trackInstallReferrer(this);

        if (currentScreen == 0 || currentScreen == 24) {
            currentScreen = 30;
        }
        if (currentScreen == 31) {
            currentScreen = 1;
        }
        initNavigation();
        navigateTo(currentScreen, null, false, false, 32);
    }

    /**
     * Sets up the layout only when onCreate did not just do it, resumes the banner, shows any
     * consent status message as a toast, then navigates. Screen codes are adjusted only when
     * stored data exists, and without data only 0 is mapped to 30.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            debugLog += "A";
            SettingsHelper.setFeatureValue(this, 1);
            if (!resumed) {
                setLayoutForOrientation();
                restoreState();
                initViews();
                initNavigation();
            } else {
                resumed = false;
            }
            debugLog += "B";
            app.getConsentManager().resumeBanner(this, contentLayout);
            debugLog += "C";
            String message = AdsMessages.getMessage(app.getConsentManager().getStatus());
            if (!message.equals("")) {
                AppUtils.showConditionalToast(getApplicationContext(), 0, message);
            }

            if (DatabaseOps.hasData(app)) {
                resumeScreen();
            } else {
                if (currentScreen == 0) {
                    currentScreen = 30;
                }
                navigateTo(currentScreen, null, false, false, 1);
            }
            resumed = true;
            debugLog += "E";
        } catch (Exception e) {
            AppUtils.showErrorDialog(this, getResources().getString(R.string.error_message), debugLog + " " + debugInfo + " " + "C=MainActivity.onResume M=" + e.getMessage());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            TMApplication tmApplication = (TMApplication)getApplication();
            // The application object saves its activity state before the framework bundle is
            // written.
            tmApplication.saveActivityState(this);
        } catch (Exception e) {
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Applies the same session-flag rule as onDestroy but leaves the banner and prefs
        // untouched.
        super.onStop();
        try  {
            Preferences settings = new Preferences(this);
            long test = settings.getInt(Preferences.sessionAdFlag);
            if (test != 2) {
                SettingsHelper.setFeatureValue(this, 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when every step completes, and onCreate shows an error dialog on false.
     * Progress markers 6a to 6d go into debugLog, so a failure message shows how far setup got.
     */
    private boolean initNavigation() {
        boolean result = false;
        try {
            debugLog += "6a";
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }

            debugLog += "6b";
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer != null) {
                if (toolbar != null) {
                    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
                    drawer.addDrawerListener(toggle);
                    toggle.syncState();
                }
            }

            debugLog += "6c";
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            if (navigationView != null) {
                navigationView.setNavigationItemSelectedListener(this);
            }

            debugLog += "6d";
            // The debug entry stays unlocked for a limited time only
            long dt = prefs.getLong(Preferences.lastDate);
            // Action "L" is cleared when no time is stored or the stored time is more than 150000
            // ms old. For example, a time stored 100 s ago keeps "L", so the debug entry is shown,
            // while one stored 200 s ago clears it.
            if (dt == 0) {
                prefs.putString(Preferences.lastAction, "");
            } else if ((DateFormats.currentTimeMillis() - dt) > 150000) {
                prefs.putString(Preferences.lastAction, "");
            }
            String a = prefs.getString(Preferences.lastAction, "");
            if (a.equals("L")) {
                setNavItemVisible(navigationView, R.id.nav_debug, true);
            }
            // With stored data the start entry is hidden and the game entries are shown. Without
            // data it is the other way round.
            boolean b = DatabaseOps.hasData(app);
            setNavItemVisible(navigationView, R.id.nav_start, !b);
            setNavItemVisible(navigationView, R.id.nav_saved, b);
            setNavItemVisible(navigationView, R.id.nav_countries, b);
            setNavItemVisible(navigationView, R.id.nav_predefined, b);
            setNavItemVisible(navigationView, R.id.nav_export, b);
            setNavItemVisible(navigationView, R.id.nav_import, b);
            setNavItemVisible(navigationView, R.id.nav_restore, b);
            setNavItemVisible(navigationView, R.id.nav_map, b);
            setNavItemVisible(navigationView, R.id.nav_options, b);
            setNavItemVisible(navigationView, R.id.nav_privacy, b);
            result = true;
        } catch (Exception e) {
            debugLog += e.getMessage();
        }
        return result;
    }

    /**
     * Queries the install referrer service until it first answers OK, then stores that time. Any
     * other response stores nothing, so the next resumeScreen tries again.
     */
    public void trackInstallReferrer(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
        long dtInstallReferrerClient = sharedPreferences.getLong("dtInstallReferrerClient", 0);
        if (dtInstallReferrerClient == 0) {
            try {
                InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
                referrerClient.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {
                        switch (responseCode) {
                            case InstallReferrerClient.InstallReferrerResponse.OK:
                                SharedPreferences localPreferences = MainActivity.this.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
                                long now = DateFormats.currentTimeMillis();
                                localPreferences.edit().putLong("dtInstallReferrerClient", now).apply();
                                break;
                        }
                    }

                    @Override
                    public void onInstallReferrerServiceDisconnected() {
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /* Dialogs: Start */
    void showDialog(int type, Object data) {
        // Fills the title, texts and id for the given type and shows one MessageDialog. Types that
        // need a match or country leave the title empty when data is null, so nothing is shown. A
        // payload of the wrong class throws and is silently ignored.
        try {
            String title = "";
            String message = "";
            String positive = "";
            String negative = "";
            String neutral = "";
            long id = 0;

            if (type == 1) {
                title = getResources().getString(R.string.info_caption);
                message = getResources().getString(R.string.info_message);
                positive = getResources().getString(R.string.dialog_ok);
                negative = getResources().getString(R.string.dialog_cancel);
            } else if (type == 9) {
                title = getResources().getString(R.string.exit);
                message = getResources().getString(R.string.exitapp);
                positive = getResources().getString(R.string.dialog_ok);
                negative = getResources().getString(R.string.dialog_cancel);
            } else if (type == 10) {
                MatchEntity match = null;
                if (data != null) {
                    match = (MatchEntity)data;
                }
                if (match != null) {
                    id = match.getId();
                    title = getResources().getString(R.string.error);
                    message = getResources().getString(R.string.restore_data_message) + " " + getResources().getString(R.string.match_message) + " '" + match.getName() + "'";
                    positive = getResources().getString(R.string.dialog_ok);
                    negative = getResources().getString(R.string.dialog_cancel);
                }
            } else if (type == 11) {
                MatchEntity match = null;
                if (data != null) {
                    match = (MatchEntity)data;
                }
                if (match != null) {
                    id = match.getId();
                    title = getResources().getString(R.string.error);
                    message = getResources().getString(R.string.history_message) + " " + getResources().getString(R.string.match_message) + " '" + match.getName() + "'";
                    positive = getResources().getString(R.string.dialog_ok);
                    negative = getResources().getString(R.string.dialog_cancel);
                }
            } else if (type == 12) {
                Country country = null;
                if (data != null) {
                    country = (Country)data;
                }
                if (country != null) {
                    id = country.getId();
                    title = getResources().getString(R.string.error);
                    message = getResources().getString(R.string.restore_data_message) + " " + getResources().getString(R.string.country_message) + " '" + country.getAlias() + "'";
                    positive = getResources().getString(R.string.dialog_ok);
                    negative = getResources().getString(R.string.dialog_cancel);
                }
            } else if (type == 13) {
                MatchEntity match = null;
                if (data != null) {
                    match = (MatchEntity)data;
                }
                if (match != null) {
                    id = match.getId();
                    title = getResources().getString(R.string.error);
                    message = getResources().getString(R.string.edit_message) + " " + getResources().getString(R.string.match_message) + " '" + match.getName() + "'";
                    positive = getResources().getString(R.string.dialog_ok);
                    negative = getResources().getString(R.string.dialog_cancel);
                }
            } else if (type == 50) {
                title = getResources().getString(R.string.gdpr_consent_caption);
                message = getResources().getString(R.string.gdpr_consent_info);
                positive = getResources().getString(R.string.dialog_ok);
                negative = getResources().getString(R.string.dialog_cancel);
            } else if (type == 51) {
                title = getResources().getString(R.string.gdpr_consent_caption);
                message = getResources().getString(R.string.gdpr_consent_request_info) + " " + getResources().getString(R.string.privacy_policy_description);
                positive = getResources().getString(R.string.dialog_positive);
                negative = getResources().getString(R.string.dialog_negative);
                neutral = getResources().getString(R.string.privacy_policy_information);
            } else if (type == 52) {
                title = getResources().getString(R.string.backup);
                message = getResources().getString(R.string.backup_message);
                positive = getResources().getString(R.string.dialog_ok);
                negative = getResources().getString(R.string.dialog_cancel);
            } else if (type == 53) {
                title = getResources().getString(R.string.import_data);
                message = getResources().getString(R.string.import_message);
                positive = getResources().getString(R.string.dialog_ok);
                negative = getResources().getString(R.string.dialog_cancel);
            } else if (type == 54) {
                title = getResources().getString(R.string.restore);
                message = getResources().getString(R.string.restore_message);
                positive = getResources().getString(R.string.dialog_ok);
                negative = getResources().getString(R.string.dialog_cancel);
            }
            // No dialog opens while another is held in the dialog field. Unknown types leave the
            // title empty and are ignored.
            if (!title.equals("") && this.dialog == null) {
                DialogFragment newFragment = MessageDialog.create(type, title, message, positive, negative, neutral, id);
                this.dialog = newFragment;
                // MessageDialog is a framework DialogFragment, so the framework fragment manager
                // is used here instead of the support one.
                newFragment.show(getFragmentManager(), "dialog");
            }

        } catch (Exception e) {
        }
    }
    /* Dialogs: Stop */

    /* IAP: Start */
    private boolean hasPurchase() {
        return app.getGameStats().hasPurchase();
    }
    /* IAP: Stop */

    /* Fragments: Start*/
    private void setLayoutForOrientation() {
        // Both orientations inflate the same layout, and an inflation failure retries with the
        // fallback layout. An orientation that is neither portrait nor landscape sets no content
        // view.
        try {
            final int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(R.layout.activity_main);
            }
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.activity_main);
            }
        } catch (Exception e) {
            try {
                final int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setContentView(R.layout.activity_main_default1);
                }
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setContentView(R.layout.activity_main_default1);
                }
            } catch (Exception ex) {
                debugLog += " " + "serviceOnSetContentView=" + ex.getMessage();
            }
        }
    }

    /**
     * Returns null when no fragment carries the tag or the lookup throws.
     */
    private Fragment getCurrentFragment() {
        Fragment currentFragment = null;
        try {
            currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        } catch (Exception e) {
        }
        return currentFragment;
    }

    /**
     * Only a GameMapFragment is redrawn. Any other screen ignores ad events.
     */
    private void refreshFragment() {
        Fragment currentFragment = null;
        try {
            currentFragment = getCurrentFragment();
            if (currentFragment != null) {
                if (currentFragment instanceof GameMapFragment) {
                    GameMapFragment f = (GameMapFragment)currentFragment;
                    f.refreshMap(false, true);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * commitAllowingStateLoss lets the removal run from onPause, which can come after the instance
     * state is saved.
     */
    private void removeFragment() {
        FragmentManager fragmentManager;
        Fragment currentFragment = null;
        try {
            fragmentManager = getSupportFragmentManager();
            currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
            if (currentFragment != null) {
                fragmentManager.beginTransaction().remove(currentFragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
        }
    }

    private void reloadControls() {
        initViews();
    }
    /* Fragments: Stop*/

    /* Backup: Start*/

    private void restoreBackup() {
        // Copies files/Imp/<name>_backup over the live database and rebuilds the game. The backup
        // is kept, so it can be restored again. When the files directory is not writable, nothing
        // happens and no message is shown.
        if (!hasStoragePermission()) {
            return;
        }
        try {
            File sd = new File(this.getFilesDir(), "");
            File data = Environment.getDataDirectory();
            File currentDB;
            File backupDB;
            if (sd.canWrite()) {
                currentDB = new File(data, "//data//eu.valriza.game.southamericamap//databases//southamericamapdb");
                File fileDir = new File(sd, "/Imp");
                backupDB = new File(fileDir, "southamericamapdb_backup");
                if (!backupDB.exists()) {
                    AppUtils.showInfoDialog(this, getResources().getString(R.string.error), getResources().getString(R.string.restore_message_fail));
                    return;
                }
                FileChannel src = null;
                FileChannel dst = null;

                src = new FileInputStream(backupDB).getChannel();
                dst = new FileOutputStream(currentDB).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();

                AppUtils.showInfoDialog(this, "Import OK", "");

                restartGame();
            }
        } catch (Exception e) {
            AppUtils.showInfoDialog(this, "Import Error", e.toString());
        }
    }

    /* Backup: Stop*/

    /* Prefs: Start */
    private void savePrefs() {
        // The game data id is written only when it is positive, so an unloaded game does not
        // overwrite the last stored id.
        prefs.putInt(Preferences.iFragmentActual, currentScreen);
        prefs.putLong(Preferences.iFragmentIdParent, selectedId);
        prefs.putLong(Preferences.iLastIdMapUsed, savedId);
        if (app.getDataManager().getGameData().getId() > 0L) {
            prefs.putLong(Preferences.iFragmentCountryEditMode, app.getDataManager().getGameData().getId());
        }
    }
    /* Prefs: Stop */

    /* Navigation: Start*/
    private boolean handleBack() {
        // With stored data, it returns to list 1 or 40 when that was the previous screen.
        // Otherwise screen 31 goes to 2, 2 goes to 1, 10 returns false, and any other screen goes
        // to 10. Without data it opens the start screen (24) and returns false. A true result
        // makes onBackPressed stop there.
        boolean b1 = DatabaseOps.hasData(app);
        boolean result;
        boolean navigated = false;
        if (b1) {
            result = true;
            if (previousScreen == 1 || previousScreen == 40) {
                navigateTo(previousScreen, null, true, true, 8);
                navigated = true;
                result = false;
            } else if (currentScreen == 31) {
                navigateTo(2, null, false, true, 37);
                navigated = true;
            } else if (currentScreen == 2) {
                navigateTo(1, null, false, true, 38);
                navigated = true;
            } else if (currentScreen == 10) {
                result = false;
            } else {
                navigateTo(10, null, true, true, 9);
                navigated = true;
            }
        } else {
            navigateTo(24, null, true, true, 10);
            result = false;
        }
        if (navigated) {
            // The consent manager is told about a screen change only for the branches that set
            // navigated.
            app.getConsentManager().onScreenChanged();
        }
        updateMenuChecked(currentScreen);
        return result;
    }

    /**
     * Delegates with fromReverse false, which on screen 31 makes the map open with reverse set.
     */
    private void navigateTo(int screen, Object data, boolean doExtras, boolean doSave, int n) {
        navigateToScreen(screen, data, doExtras, true, n, false);
    }

    /**
     * Removes the tagged fragment, hides the progress bar, builds the fragment for the screen code
     * and commits it under the tag, then updates the drawer check and rebinds the views. A code
     * with no fragment branch still becomes currentScreen but leaves the container empty. Any
     * exception is ignored.
     */
    private void navigateToScreen(int screen, Object data, boolean doExtras, boolean doSave, int n, boolean fromReverse) {
        FragmentManager fragmentManager;
        Fragment fragmentS = null;
        try {
            Fragment currentFragment = getCurrentFragment();
            if (currentFragment != null) {
                removeFragment();
            }
            if (doSave) {
                previousScreen = currentScreen;
            }
            progressBar.setVisibility(View.GONE);

            currentScreen = screen;
            if (screen == 0) {
                currentScreen = 30;
            }

            if (currentScreen == 1) {
                fragmentS = new CountryListFragment(getApplicationContext(), handler);
            } else if (currentScreen == 40) {
                fragmentS = new ProvinceListFragment(getApplicationContext(), handler);
            } else if (currentScreen == 2) {
                Country country = null;
                long countryId = 0;
                if (data != null && data instanceof Country) {
                    country = (Country)data;
                    countryId = country.getId();
                }
                // pendingUri goes to the editor and is then cleared, so a picked image is offered
                // once.
                fragmentS = new MapEditorFragment(handler, doExtras, countryId, pendingUri);
                pendingUri = null;
            } else if (currentScreen == 41) {
                Region region = null;
                long regionId = 0;
                if (data != null && data instanceof Region) {
                    region = (Region) data;
                    regionId = region.getId();
                }
                fragmentS = new SaveMapFragment(handler, doExtras, regionId);
            } else if (currentScreen == 30 || currentScreen == 31) {
                long countryId = -1;
                long regionCountryId = -1;
                long matchId = 0;
                String fragmentMessage = "";
                int mode = 1;
                boolean reverse = false;

                if (data != null) {
                    if (data instanceof Country) {
                        Country country = (Country) data;
                        if (currentScreen == 30) {
                            // The country's stored row is looked up by code, and its id is what
                            // the map receives.
                            countryId = DatabaseOps.getCountryByCode(app, country.getCode()).getId();
                        } else if (currentScreen == 31) {
                            matchId = country.getMaId();
                            fragmentMessage = country.getCode();
                            countryId = country.getId();
                            // Opening 31 through navigateTo gives reverse true, while message 31
                            // passes fromReverse true and gives reverse false.
                            reverse = !fromReverse;
                        }
                    }
                    if (data instanceof Region) {
                        Region region = (Region) data;
                        regionCountryId = DatabaseOps.findItemByName(app, region.getCode()).getId();
                    }
                    if (data instanceof MatchEntity) {
                        selectedId = ((MatchEntity) data).getId();
                    }
                    if (data instanceof Integer) {
                        mode = (Integer) data;
                    }
                }
                boolean secondClick = false;
                if (currentScreen == 31) {
                    if (DatabaseOps.findTripByIdAndCode(app, matchId, 1) == null) {
                        matchId = 0;
                    }
                } else {
                    Entity other;
                    // With no selection, the latest match with code 0 is used. Otherwise the
                    // selected id is checked with code 0. If neither finds a row, a new match
                    // named from resources is created. For example, a selectedId of 5 with no row
                    // becomes the new match's id.
                    if (selectedId == 0) {
                        other = DatabaseOps.findLatestTripByCode(app, 0);
                        if (other != null) {
                            selectedId = other.getId();
                        }
                    } else {
                        other = DatabaseOps.findTripByIdAndCode(app, selectedId, 0);
                    }
                    if (other != null) {
                        selectedId = other.getId();
                    } else {
                        selectedId = DatabaseOps.createMatch(app, this.getResources().getString(R.string.match_message));
                    }
                    matchId = selectedId;
                }

                // secondClick is true for screen 30 and false for 31, and createData receives its
                // inverse. The map fragment is built only when createData returns true, and
                // otherwise the container stays empty.
                if (matchId > 0) {
                    if (currentScreen != 31) {
                        secondClick = true;
                    }
                    if (app.getDataManager().createData(null, progressBar, matchId, countryId, true, reverse, !secondClick)) {
                        fragmentS = new GameMapFragment(mode, handler, app.getDataManager().getGameData(), countryId, regionCountryId, secondClick, fragmentMessage);
                    }
                }
            } else if (currentScreen == 10) {
                fragmentS = new MapListFragment(getApplicationContext(), handler);
            } else if (currentScreen == 11) {
                // Only a MatchEntity payload gives the form an id, and any other payload gives 0.
                long matchId = (data != null && data instanceof MatchEntity) ? ((MatchEntity) data).getId() : 0;
                fragmentS = new SelectionFormFragment(handler, doExtras, matchId);
            } else if (currentScreen == 20) {
                fragmentS = new AboutFragment();
            } else if (currentScreen == 21) {
                fragmentS = new MapGridFragment();
            } else if (currentScreen == 22) {
                fragmentS = new SettingsFragment(handler);
            }

            // A separate if chain, reached for any screen code, builds the debug and start
            // screens.
            if (currentScreen == 23) {
                fragmentS = new DebugFragment(handler);
            } else if (currentScreen == 24) {
                fragmentS = new StartFragment(handler);
            }

            if (fragmentS != null) {
                fragmentManager = getSupportFragmentManager();
                // replace drops any fragment left in the container, and the tag keeps
                // getCurrentFragment and removeFragment working.
                fragmentManager.beginTransaction().replace(R.id.fragment_const, fragmentS, fragmentTag).commit();
            }
            updateMenuChecked(currentScreen);
            reloadControls();
        } catch (Exception e) {
        }
    }

    private void updateMenuChecked(int screen) {
        try {
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            // The screen code is looked up as a drawer menu item id. The loop then finds that
            // item's position, and a failed lookup leaves position 0 checked. A missing drawer
            // view throws and is ignored.
            MenuItem menuItem = navigationView.getMenu().findItem(screen);
            // Falls back to the first item when no entry matches
            int checked = 0;
            for (int n = 0; n < navigationView.getMenu().size(); n++) {
                if (menuItem == navigationView.getMenu().getItem(n)) {
                    checked = n;
                    break;
                }
            }
            navigationView.getMenu().getItem(checked).setChecked(true);
        } catch (Exception e) {
        }
    }
    /* Navigation: Stop*/
}
