/*
 * A fragment that lets the user rename a stored region record and saves the new name. On view
 * creation it binds a title, a name field capped at 50 characters whose text is copied into name
 * on every edit, and a save button, then initState sets the starting name from either the record
 * or Preferences. Saving requires a non-empty field, reloads the record by mapId, and writes only
 * a changed name through the game core; a positive returned id replaces mapId. mapId and name are
 * written to Preferences after a save and on every pause, so a recreated fragment can restore
 * them.
 */
package eu.valriza.game.southamericamap;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.prefs.Preferences;

import app.country.Region;
import app.util.AppUtils;
import app.util.DatabaseOps;

public class SaveMapFragment extends Fragment {
    public TextView titleView;
    private EditText nameField;
    private Button saveButton;
    public long mapId = 0;
    public boolean editingExisting;
    private String name = "";
    private TMApplication application;
    private Activity activity;
    public Handler messageHandler;
    private Region record = null;

    public SaveMapFragment() {
    }

    /**
     * destroyGame is stored as editingExisting, which later chooses whether initState resets from
     * the record or restores from Preferences.
     */
    public SaveMapFragment(Handler messageHandler, boolean destroyGame, long mapId) {
        super();
        editingExisting = destroyGame;
        this.mapId = mapId;
        this.messageHandler = messageHandler;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The Context is kept as an Activity because dialogs, keyboard hiding and Preferences all
        // use it.
        if (!(activity instanceof Activity)) {
            throw new IllegalStateException("Fragment must be attached to an "
                    + "Activity");
        }
        this.activity = (Activity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater
                .inflate(LayoutIds.fragmentSaveMap, container, false);
        // application must be set before initState, because loadRecord reads the database through
        // it.
        application = (TMApplication) activity.getApplication();
        initViews(root);
        initState(mapId, editingExisting);
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        savePreferences();
    }

    protected void initViews(View root) {
        try {
            titleView = (TextView) root.findViewById(IdIds.saveMapTitle);
            // The title is the same string resource twice, with the second copy in parentheses.
            String title = getResources().getString(StyleIds.saveMapTitle) + "(" + getResources().getString(StyleIds.saveMapTitle) + ")";
            titleView.setText(title);
            nameField = (EditText) root.findViewById(IdIds.saveMapName);
            nameField.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(50)
            });
            nameField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    name = nameField.getText().toString();
                }
            });
            saveButton = (Button) root.findViewById(IdIds.saveMapButton);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.hideKeyboard(activity);
                    // saveRecord does not read its argument; it uses the mapId field, which a
                    // previous save may have replaced.
                    saveRecord(mapId);
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * With the no-argument constructor messageHandler stays null; the resulting exception is
     * caught, so nothing is sent.
     */
    public void postWhat(int what) {
        try {
            Message msg = messageHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = 0;
            msg.arg2 = 0;
            msg.obj = null;
            messageHandler.sendMessage(msg);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    protected void loadRecord() {
        try {
            // Clearing first means a non-positive id or a failed lookup leaves no earlier record
            // behind.
            record = null;
            if (mapId > 0) {
                record = DatabaseOps.findItemById(application, mapId);
            }
        } catch (Exception ignored) {
        }
    }

    public boolean validateName() {
        // Only an exactly empty string is rejected; a name of spaces passes.
        if(nameField.getText().toString().equals("")) {
            showError(1, getResources().getString(StyleIds.emptyNameMessage), nameField.getText().toString());
            return false;
        }
        return true;
    }

    public boolean canSave() {
        return true;
    }

    protected void loadPreferences() {
        Preferences prefs = new Preferences(activity.getApplicationContext());
        mapId = prefs.getLong(Preferences.provincyDetailId);
        name = prefs.getString(Preferences.provincyDetailCustomName, "");
    }

    /**
     * A name the user already typed is kept; an empty name takes the record's name. For example,
     * name "" and record name "North" put "North" into the field.
     */
    protected void fillNameField() {
        try {
            if (record != null) {
                if (name.equals("") || name.equals(record.getCustomName())) {
                    name = record.getCustomName();
                    nameField.setText(name);
                } else {
                    nameField.setText(name);
                }
            } else {
                nameField.setText(name);
            }
        } catch (Exception ex) {
            String msg = ex.getMessage();
        }
    }

    protected void syncNameFromRecord() {
        if (record != null)
            name = record.getCustomName();
        else
            name = "";
    }

    /**
     * Returns -1 when validation or canSave fails. Returns 0 when there is no record or the name
     * is unchanged. Otherwise returns the result of saveProvince.
     */
    public long saveRecord(long destroyGame) {
        long noError = -1;
        try {
            if(!validateName()) {
                return noError;
            }
            // The record is fetched again, so the comparison below uses the stored name, not an
            // older copy.
            loadRecord();
            if (!canSave()) {
                return noError;
            }
            noError = 0;
            if (record != null && !name.equals(record.getCustomName())) {
                record.setCustomName(name);
                noError = application.getGameCore().saveProvince(record);
                if (noError > 0)
                    mapId = noError;
                syncNameFromRecord();
                savePreferences();
            }
            // This is posted whenever validation and canSave pass, even if nothing was written.
            postWhat(44);
        } catch (Exception ignored) {
        }
        return noError;
    }

    protected void savePreferences() {
        Preferences prefs = new Preferences(this.activity.getApplicationContext());
        prefs.putLong(Preferences.provincyDetailId, mapId);
        prefs.putString(Preferences.provincyDetailCustomName, name);
    }

    /**
     * Codes 1 to 4 choose the message; any other code shows the error title with an empty body.
     * Code 4 appends a fixed list of sizes after name.
     */
    public void showError(int errorCode, String value, String name) {
        String s = "";
        if (errorCode == 1) {
            s = getResources().getString(StyleIds.nameError) + ". " + value;
        }
        if (errorCode == 2) {
            s = getResources().getString(StyleIds.descriptionError) + ". " + value;
        }
        if (errorCode == 3) {
            s = getResources().getString(StyleIds.fileError) + " " + name + ". " + value;
        }
        if (errorCode == 4) {
            s = getResources().getString(StyleIds.fileError) + " " + value + ". " + name + " 800/500, 400/250,...";
        }
        AppUtils.showInfoDialog(activity, getResources().getString(StyleIds.errorTitle), s);
    }

    protected void initState(long mapId, boolean destroyGame) {
        try {
            this.mapId = mapId;
            this.editingExisting = destroyGame;
            // When editing, any record not loaded yet makes syncNameFromRecord clear name to "".
            // That empty value is written to Preferences before the record is loaded.
            if (destroyGame) {
                syncNameFromRecord();
                savePreferences();
            } else {
                loadPreferences();
            }
            loadRecord();
            fillNameField();
        } catch (Exception ignored) {
        }
    }
}
