/*
 * Builds the text of an about screen and wires its action buttons. onAttach keeps the host
 * Activity, and populateInfo uses it for every AppUtils call and click handler, so attachment must
 * come before onCreateView. populateInfo combines app details, a version table read by
 * loadInfoTable from a nested typed array resource, and a credits string array into one string for
 * a single TextView. Any exception during this work is swallowed, so the screen can be left partly
 * filled.
 */
package eu.valriza.game.southamericamap;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.AppUtils;
import eu.valriza.game.southamericamap.R.array;
import eu.valriza.game.southamericamap.R.id;
import eu.valriza.game.southamericamap.R.layout;
import eu.valriza.game.southamericamap.R.string;

public class AboutFragment extends Fragment {

    /**
     * Set in onAttach and read later by populateInfo and by the click listeners it installs.
     */
    private Activity activity;

    // Activity creation, hold an activity handle
    //
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only an Activity context is accepted; any other context throws at once, so later code
        // can use activity without a type check.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            throw new IllegalStateException("Fragment must be attached to an Activity");
        }
    }// onAttach

    // Fragment creation method. Always inflate the view and call populateInfo(view)
    //
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(layout.err_about_me, container, false);

        // Runs on the UI thread before the view is returned, so the text and listeners are in
        // place when the view is first shown.
        populateInfo(view);

        return view;
    }// onCreateView(LayoutInflater,ViewGroup,Bundle)

    // Update widget values
    //
    protected void populateInfo(View view) {
        try {
            String appName = getResources().getString(string.app_name);
            // Three calls differ only in the selector passed to AppUtils.getAppInfo; their results
            // fill the second, third and fourth format arguments below.
            String appVersion = AppUtils.getAppInfo(activity, 1);
            String appSize = AppUtils.getAppInfo(activity, 2);
            String appAuthor = AppUtils.getAppInfo(activity, 3);

            String validFrom = AppUtils.intToString(Build.VERSION.SDK_INT);

            String rls = Build.VERSION.RELEASE;
            // Joins the release string and the SDK level as "release (level)".
            validFrom = rls + " (" + validFrom + ")";

            // Each row holds an int in column 0, a string resource id in column 1 and a string
            // array resource id in column 2. Row 0 supplies the name in the header; if the table
            // is null, indexing it throws and the catch skips the rest of the setup.
            int[][] versionData = loadInfoTable(activity.getApplicationContext(), array.version_history);
            String versionName = getResources().getString(versionData[0][1]);

            // about_header takes six arguments; the last is the fixed number 7 turned into a
            // string.
            String info1 = String.format(getResources().getString(string.about_header), appName,
                appVersion, appSize + " (" + appAuthor + ")", versionName, validFrom, AppUtils.intToString(7));

            // Every '#' in the formatted header becomes a line break. The loop adds a separator
            // after each piece but the last, so "A#B#C" gives three lines with no trailing break.
            // split drops trailing empty pieces, so a header ending in '#' adds no empty line.
            String[] infoLines = info1.split("#");
            StringBuilder info = new StringBuilder();

            if (infoLines.length > 0) {
                for (int i = 0; i < infoLines.length; i++) {
                    if (i < (infoLines.length - 1)) {
                        info.append(infoLines[i]);
                        info.append(System.getProperty("line.separator"));
                    } else {
                        info.append(infoLines[i]);
                    }
                }
            }

            // Unlike the header, every credit line is followed by a separator, including the last.
            infoLines = getResources().getStringArray(array.about_credits);
            StringBuilder credits = new StringBuilder();
            if (infoLines.length > 0) {
                for (String line : infoLines) {
                    credits.append(line);
                    credits.append(System.getProperty("line.separator"));
                }
            }

            // History starts with a blank line and the history header. Each version then adds "*
            // v<number> (<name>)", its change lines and a blank line.
            StringBuilder history = new StringBuilder();

            history.append(System.getProperty("line.separator"));
            history.append(getResources().getString(string.history_header));
            history.append(System.getProperty("line.separator"));

            // Rows are written in resource order, so row 0, the one named in the header, comes
            // first.
            for (int i = 0; i < versionData.length; i++) { // Iterate all fields
                history.append("*  v" + AppUtils.intToString(versionData[i][0]) + " (");
                history.append(getResources().getString(versionData[i][1]) + ")");
                history.append(System.getProperty("line.separator"));
                // A zero id in column 2 makes getStringArray throw, and the catch then ends
                // populateInfo with the text still unset.
                infoLines = getResources().getStringArray(versionData[i][2]);
                if (infoLines.length > 0) {
                    for (String line : infoLines) {
                        history.append(line);
                        history.append(System.getProperty("line.separator"));
                    }
                }
                history.append(System.getProperty("line.separator"));
            } // for versionCount

            ((ImageButton) view.findViewById(id.bt_ic_about)).setImageResource(AppUtils.getButtonIcon());
            ((ImageButton) view.findViewById(id.bt_ic_device)).setImageResource(AppUtils.getButtonIcon());

            ((TextView) view.findViewById(id.tv_about_text)).setText( //
                info + System.getProperty("line.separator") +          //
                System.getProperty("line.separator") +          //
                credits + System.getProperty("line.separator") +          //
                System.getProperty("line.separator") +          //
                history);

            ((FrameLayout) view.findViewById(id.fb_about_close)).setOnClickListener(new View.OnClickListener() {
                // Shows a toast joining the press text with the device info from
                // AppUtils.getDeviceInfo(activity, false).
                @Override
                public void onClick(View view) {
                    AppUtils.showToast(activity, //
                            activity.getResources().getString(string.common_press) //
                            + AppUtils.getDeviceInfo(activity, false));
                }
            });

            ((FrameLayout) view.findViewById(id.fb_about_copy)).setOnClickListener(new View.OnClickListener() {
                // Passes the same device info text to AppUtils.shareText.
                @Override
                public void onClick(View view) {
                    AppUtils.shareText(activity, //
                            AppUtils.getDeviceInfo(activity, false));
                }
            });

            ((FrameLayout) view.findViewById(id.fb_about_google)).setOnClickListener(new View.OnClickListener() {
                // Only shows the about_soon toast.
                @Override
                public void onClick(@NonNull View view) {
                    AppUtils.showToast(activity, getResources().getString(string.about_soon));
                }
            });

            ((FrameLayout) view.findViewById(id.fb_about_rate)).setOnClickListener(new View.OnClickListener() {
                // Delegates entirely to AppUtils.rateApp with the host activity.
                @Override
                public void onClick(@NonNull View view) {
                    AppUtils.rateApp(activity);
                }
            });

            ((FrameLayout) view.findViewById(id.fb_about_send)).setOnClickListener(new View.OnClickListener() {
                // Opens an email whose subject is email_error_theme and whose body is the device
                // info text.
                @Override
                public void onClick(@NonNull View view) {
                    AppUtils.sendEmail(activity, //
                            getResources().getString(string.email_error_theme),//
                            AppUtils.getDeviceInfo(activity, false),//
                            "");
                }
            });
        } catch (Exception e) { /* ignore */ }
    } // populateInfo

    // Given an int array ID, return a two dimensional array for it
    //
    public int[][] loadInfoTable(Context context, int id) {
        // A non-positive id returns null without touching resources.
        if (id <= 0) return null;

        int[][] resource = null;

        try {
            Resources resources = context.getResources();
            // Each entry of the outer array is the id of an inner array. Missing or unreadable
            // inner items fall back to 0.
            TypedArray arrayTop = resources.obtainTypedArray(id);
            TypedArray arrayBase;
            int count = arrayTop.length();

            // Every row has three columns, matching the layout read in populateInfo.
            resource = new int[count][3];

            for (int i = 0; i < count; i++) {
                int idArray = arrayTop.getResourceId(i, 0);
                arrayBase = resources.obtainTypedArray(idArray);
                resource[i][0] = arrayBase.getInt(0, 0);
                resource[i][1] = arrayBase.getResourceId(1, 0);
                resource[i][2] = arrayBase.getResourceId(2, 0);
                // Each inner TypedArray is recycled before the next is obtained, so only two are
                // held at any time.
                arrayBase.recycle();
            } // for i
            arrayTop.recycle();
        } catch (Exception e) { /* Ignore */ }

        // If an exception occurs after allocation, the partly filled table is returned and unread
        // rows stay all zeros. If it occurs before allocation, null is returned.
        return resource;
    }// loadInfoTable(Context,int)

}// class
