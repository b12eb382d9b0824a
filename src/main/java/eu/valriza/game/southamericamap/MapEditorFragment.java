package eu.valriza.game.southamericamap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import eu.valriza.game.southamericamap.dialogs.ColorPickerDialog;
import eu.valriza.game.southamericamap.dialogs.CountryItem;
import eu.valriza.game.southamericamap.dialogs.CountrySearchDialog;
import eu.valriza.game.southamericamap.dialogs.DialogCallback;
import eu.valriza.game.southamericamap.dialogs.SearchItem;
import eu.valriza.game.southamericamap.dialogs.SearchListDialogs;

import app.country.Country;
import app.country.Entity;
import app.country.MatchEntity;
import app.country.PcRecord;
import app.country.Region;
import app.country.CountryCount;

import app.choice.FlagRenderer;
import app.util.AppUtils;
import app.util.DatabaseOps;
import app.util.DateFormats;
import app.util.ResourceUtils;
import app.util.SpinnerHelper;

import app.prefs.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Editor screen for one custom map: a name, a 2-3 letter code, a main color and a flag descriptor
 * (colorSpec). Work-in-progress values are mirrored into Preferences, so a recreated fragment can
 * resume where the user left off.
 */
public class MapEditorFragment extends Fragment
{
    /**
     * Local constants
     */

    /* Error types */
    private final static int ERROR_NULL = 1;
    private final static int ERROR_EXISTING = 2;
    private final static int ERROR_SIZE = 3;
    private final static int ERROR_FLAG = 4;

    /**
     * Local members
     */

    /* Type of session */
    public  boolean  editMode        = false;

    /* Variables */
    public  long     mapId           = 0;
    public  Uri      imageUri        = null;
    private String   enteredName     = "";
    private String   enteredCode     = "";
    private String   colorSpec       = "";
    private String   colorHex        = "";
    private long     countryMatchId          = 0;
    private Bitmap   cachedBitmap    = null;
    private long     selectedProvinceId  = 0;
    private boolean  needsProvince        = false;
    private long     pendingId       = 0;
    private int      imageWidth;
    private int      imageHeight;

    /* Used data items */
    private Activity      activity;
    private TMApplication app;
    private Country      currentMap = null;
    private ArrayList    provinceItems   = new ArrayList();
    private ArrayList    mapList    = new ArrayList();

    /* Handlers */
    public  Handler resultHandler;
    Handler messageHandler = new Handler(new MessageCallback());

    /* Display and input */
    public  TextView      titleView;
    private EditText      nameEdit;
    private EditText      codeEdit;
    private ImageView     colorPreview;
    private ImageView     mapImageView;
    private LinearLayout  colorsLayout;
    private ImageView     colorSwatch1;
    private ImageView     colorSwatch2;
    private ImageView     colorSwatch3;
    private ImageView     colorSwatch4;
    private TextView      colorLabel1;
    private TextView      colorLabel2;
    private TextView      colorLabel3;
    private TextView      colorLabel4;
    private Spinner       patternSpinner;
    private SpinnerHelper patternAdapter;
    private TextView      countLabel;
    private TextView      unitsLabel;
    private TextView      provinceNameView;
    private LinearLayout  provinceDetailsLayout;
    private TextView      provinceInfoLabel;
    private Button        saveButton;
    private Button        submitButton;
    private Button        deleteButton;

    /**
     * Color picker result handler - receives selected color
     */
    DialogCallback colorPickerListener = new DialogCallback()
    {
        @Override
        public void onOpen(ColorPickerDialog sender)
        {
        }

        @Override
        public void onSelect(ColorPickerDialog sender, int itemId, int itemColor)
        {
            int colorValue = 0;

            // Slot 1 is the main map color. The alpha byte is masked off, so the stored hex is
            // always "#RRGGBB". For example, 0xFF12AB34 gives "#12AB34".
            if (itemId == 1)
            {
                // Convert selected color to hexadecimal string
                colorHex = String.format("#%06X", (0xFFFFFF & itemColor));

                if (colorHex.equals("") == false)
                    colorValue = Color.parseColor(colorHex);

                colorPreview.setBackgroundColor(colorValue);
            }

            // Handle flag pattern color selection (color slot ids 11-14)
            if (itemId >= 11 && itemId <= 14)
            {
                int slot = 0;
                if (itemId >= 0) slot = itemId - 11;

                FlagRenderer renderer = new FlagRenderer(activity);
                renderer.setColor(colorSpec, slot, itemColor);
                colorSpec = renderer.toDescriptor();
                refreshPreview();
            }
        }
    };

    /**
     * Data loading methods
     */

    private void loadProvinceList()
    {
        provinceItems.clear();

        // Fetch the provinces linked to the current country
        List provinceEntries = new ArrayList<>();

        // With the country's own match set, only the provinces linked between that match and the
        // current country are listed, and currentMap must then be non-null. Otherwise every item
        // of kind 1 is offered.
        if (countryMatchId > 0)
        {
            List links = DatabaseOps.listItemsBetweenIds(app, countryMatchId, currentMap.getId());

            for (int i = 0; i < links.size(); i++)
            {
                PcRecord link = (PcRecord) links.get(i);
                Region province = DatabaseOps.findItemById(app, link.getPrId());
                province.setCountryName(ResourceUtils.chooseText(activity, province.getCountryType(), province.getCountryResName(), province.getCountryCustomName(), province.getCountryCode()));
                provinceEntries.add(province);
            }
        }
        else
        {
            provinceEntries = DatabaseOps.listAllItems(app, 1);
        }

        // Set footer label
        for (int i = 0; i < provinceEntries.size(); i++)
        {
            Region province = (Region) provinceEntries.get(i);
            province.setCountryName(ResourceUtils.chooseText(activity, province.getCountryType(), province.getCountryResName(), province.getCountryCustomName(), province.getCountryCode()));
        }

        for (int i = 0; i < provinceEntries.size(); i++)
        {
            Region province = (Region) provinceEntries.get(i);
            // Each entry's flag icon comes from its parent country, found through getCountryId. A missing
            // parent throws here.
            Country parentMap = DatabaseOps.findRegionById(app, province.getCountryId());
            int flagRes = AppUtils.getDrawableId(activity.getApplicationContext(), parentMap.getDrawFlagName());
            provinceItems.add(new SearchItem(province.getId(), province.getCode(), ResourceUtils.firstNonEmpty(province.getName(), province.getCustomName()), province.getCountryName(), province.getCountryId(), province.getCountryType(), flagRes, province.getCountryCustomFlag(), province.getContinent()));
        }
    }

    /**
     * Returns PNG bytes of the flag, or null when no picture uri was supplied or rendering fails.
     * A null result leaves any stored flag file untouched.
     */
    private byte[] renderImageBytes()
    {
        // Render custom flag preview image
        byte[] imageBytes = null;

        if (imageUri != null)
        {
            FlagRenderer renderer = new FlagRenderer(activity);
            Bitmap previewBitmap = renderer.render(colorSpec, null, imageUri, imageWidth, imageHeight);

            if (previewBitmap != null)
                imageBytes = renderer.toPngBytes(previewBitmap);
        }

        return imageBytes;
    }

    /**
     * Utility methods
     */

    private String getProvinceCode(long provinceId)
    {
        String result = "";

        if (provinceId > 0L)
        {
            Region province = DatabaseOps.findItemById(app, provinceId);
            if (province != null) result = province.getCode();
        }

        return result;
    }

    private void showProvincePicker()
    {
        loadProvinceList();
        SearchListDialogs.show(activity, provinceItems, messageHandler, selectedProvinceId, pendingId, countryMatchId);
    }

    /**
     * The "code" here is a unit caption. Returns its id, or 0 when the text is empty or nothing
     * matches.
     */
    private long findIdByCode(String mapCode)
    {
        long result = 0;

        if (mapCode.equals("") == false)
        {
            Entity map = DatabaseOps.findItemByName(app, mapCode);
            if (map != null) result = map.getId();
        }

        return result;
    }

    /**
     * Builds an unsaved map with id 0. The new code is "L_" plus one more than the id of the
     * record that findFirstRegion returns, for example "L_" + 42 when that id is 41, and "L_" + 1
     * on an empty table. The continent comes from the selected unit's column, or 0 when none is
     * selected.
     */
    private Country createMap(byte[] imageBytes)
    {
        // Create new custom map entity
        Entity lastMap = DatabaseOps.findFirstRegion(app);
        long newId = 1;
        if (lastMap != null) newId = lastMap.getId() + 1;
        String newCode = "L_" + AppUtils.longToString(newId);

        String provinceCode = getProvinceCode(selectedProvinceId);
        int continent = 0;
        Region province = DatabaseOps.findItemByName(app, provinceCode);
        if (province != null) continent = province.getContinent();

        Country newMap = new
                Country(0L, newCode, 3, "", 1, 0, enteredName, colorSpec, colorHex, enteredCode, "", provinceCode, continent, imageBytes, "", "", "", null, null, "", "", countryMatchId, 0);

        return newMap;
    }

    /**
     * Pattern spinner
     */

    private void setupPatternSpinner()
    {
        // Reloads currentMap first, because the extra default entry depends on mapId.
        loadCurrentMap();
        int[][] patterns = ResourceUtils.loadIntArrayResource(activity, ArrayIds.flag_patterns);

        // Count items: pattern options plus default flag option for new entry mode
        int itemCount = patterns.length;
        int offset = 0;

        // Only a new map (mapId 0) gets a leading "default" entry with code "0". Every real
        // pattern then shifts one position down, so the position no longer equals the array index.
        if (mapId == 0)
        {
            itemCount++;
            offset = 1;
        }

        patternAdapter = new SpinnerHelper(activity, patternSpinner, itemCount);

        // Find matching pattern id
        FlagRenderer renderer = new FlagRenderer(activity);
        renderer.setDescriptor(colorSpec);
        int matchingId = renderer.getPatternType();

        // Set default option for new entry mode
        if (mapId == 0)
        {
            String defLabel = activity.getResources().getString(StyleIds.default_pattern);
            patternAdapter.setItem(0, "0", defLabel);
        }

        // Add pattern options
        for (int i = 0; i < patterns.length; i++)
        {
            String patternName = activity.getResources().getString(patterns[i][1]);
            patternAdapter.setItem(i + offset, AppUtils.intToString(patterns[i][0]), patternName);
        }

        // Select current pattern
        if (mapId == 0)
        {
            patternAdapter.selectItemById(matchingId);
        }
        else
        {
            // Existing maps with no recognised pattern fall back to id 0. That id matches no entry
            // in this branch, because the default entry is only added for new maps.
            if (matchingId > 0)
                patternAdapter.selectItemById(matchingId);
            else
                patternAdapter.selectItemById(0);
        }

        // Set selection event
        AdapterView.OnItemSelectedListener selectionListener = new PatternSelectedListener(patternAdapter.getItems());
        patternSpinner.setOnItemSelectedListener(selectionListener);
    }

    /**
     * Color clicks
     */

    private void setupColorClick(ImageView view, int colorId)
    {
        // Set color picker dialog trigger for slot pattern colors
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FlagRenderer renderer = new FlagRenderer(activity);
                renderer.setDescriptor(colorSpec);

                // Show color picker for fixed slot pattern
                if (renderer.getFormat() == 1)
                {
                    FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                    ColorPickerDialog colorPicker = ColorPickerDialog.newInstance(renderer.getColor(colorId - 11));
                    colorPicker.setListener(colorPickerListener, colorId);
                    colorPicker.show(ft, "color_picker_dialog");
                }

                // Request image picker for picture pattern
                if (renderer.getFormat() == 2)
                {
                    sendMessage(25, null);
                }
            }
        });
    }

    /**
     * Picture drawing
     */

    private void refreshPreview()
    {
        // Render and display the custom flag preview image
        Bitmap previewBitmap = null;

        try
        {
            // Type 0 marks an original map. It always shows its bundled flag, and the color slots
            // stay hidden and disabled.
            if (currentMap != null && currentMap.getType() == 0)
            {
                // Hide slot patterns and display original flag
                colorsLayout.setVisibility(View.GONE);
                disableColorControls();

                // Load original play map image
                int flagResId = AppUtils.getDrawableId(activity.getApplicationContext(), currentMap.getDrawFlagName());
                previewBitmap = AppUtils.decodeScaledBitmapSafely(activity.getResources(), flagResId, 1, imageWidth, imageHeight, "", false).bitmap;
            }
            else
            {
                FlagRenderer renderer = new FlagRenderer(activity);

                // Handle empty flag format - disable color inputs
                if (colorSpec.equals("") == true)
                {
                    disableColorControls();
                }
                else
                {
                    // Update preview image and apply color patterns
                    previewBitmap = renderer.render(colorSpec, cachedBitmap, imageUri, imageWidth, imageHeight);

                    // Display colors in preview
                    if (renderer.getFormat() == 1)
                    {
                        setColorControls(renderer.getColorCount(), renderer);
                    }

                    // Display picture in preview
                    if (renderer.getFormat() == 2)
                    {
                        // Enable only slot zero for display and pick
                        setColorControls(1, renderer);
                    }
                }
            }

            // Display the rendered image
            if (previewBitmap != null)
            {
                // Display preview image
                BitmapDrawable background = new BitmapDrawable(activity.getResources(), previewBitmap);
                mapImageView.setImageDrawable(background);
            }

        }
        catch (OutOfMemoryError error)
        {
        }
        catch (Exception error)
        {
        }
    }

    /**
     * Picture check & Flag format
     */

    private void checkImage()
    {
        // Validate image size and update format descriptor accordingly
        if (imageUri != null)
        {
            int resultCode = 0;

            FlagRenderer renderer = new FlagRenderer(activity);
            resultCode = renderer.checkImageSize(imageUri, imageWidth, imageHeight).code;

            // Store image path in format descriptor
            if (resultCode == 0)
            {
                renderer.setDescriptor(colorSpec);
                int patternType = renderer.getFormat();
                int patternValue = renderer.getPatternType();
                String imagePath = imageUri.toString();
                colorSpec = renderer.formatDescriptor(patternType, patternValue, imagePath);
            }
            else if (resultCode == -2)
            {
                showError(ERROR_FLAG, activity.getResources().getString(StyleIds.flag_format), activity.getResources().getString(StyleIds.image_error_range));
            }
            else
            {
                if (resultCode != -8)
                    showError(ERROR_FLAG, activity.getResources().getString(StyleIds.flag_format), activity.getResources().getString(StyleIds.image_error_other));
                else
                    showError(ERROR_FLAG, activity.getResources().getString(StyleIds.flag_format), activity.getResources().getString(StyleIds.image_error_invalid));
            }
        }
    }

    /**
     * Input validation
     */

    public boolean validateInput(boolean requireCode, boolean requireProvince)
    {
        // Validate form inputs before saving map
        boolean result = true;

        // If name is empty then error
        if (nameEdit.getText().toString().equals(""))
        {
            showError(ERROR_NULL, activity.getString(StyleIds.name_title), nameEdit.getText().toString());
            result = false;
        }
        else if (codeEdit.getText().toString().equals(""))
        {
            // If code is empty then error
            showError(ERROR_NULL, activity.getResources().getString(StyleIds.code_title), codeEdit.getText().toString());
            result = false;
        }
        else if (codeEdit.getText().toString().length() != 2 && codeEdit.getText().toString().length() != 3)
        {
            // If code is not correct then error
            showError(ERROR_SIZE, activity.getResources().getString(StyleIds.code_title), codeEdit.getText().toString());
            result = false;
        }
        else if (colorSpec.equals("") == true)
        {
            // If not correct format then error
            showError(ERROR_NULL, activity.getResources().getString(StyleIds.flag_format), "");
            result = false;
        }
        else
        {
            int provinceCount = countItems();

            if (requireCode)
            {
                // If units required and none exist
                if (needsProvince == true && provinceCount == 0)
                {
                    showError(ERROR_NULL, activity.getResources().getString(StyleIds.units_title), "");
                    result = false;
                }
            }

            if (requireProvince && result == true)
            {
                // If no unit selected and unit required
                if (needsProvince == true && selectedProvinceId == 0L)
                {
                    showError(ERROR_NULL, activity.getResources().getString(StyleIds.units_title), "");
                    result = false;
                }
            }

            // Check for duplicate name or code
            if (result == true) result = validateNames();
        }

        return result;
    }

    /**
     * The code is looked up upper-cased first, then as typed. Matching its own stored name or
     * code, compared case-insensitively in the default locale, does not count as a duplicate for
     * the map being edited.
     */
    public boolean validateNames()
    {
        // Validate duplicate names in database
        boolean result = true;
        Locale loc = Locale.getDefault();

        // Check if country exists by name
        Country existingName = DatabaseOps.findRegionByName(app, nameEdit.getText().toString());
        // Check if country exists by code
        Country existingCode = DatabaseOps.findRegionByCode(app, codeEdit.getText().toString().toUpperCase());
        if (existingCode == null) existingCode = DatabaseOps.findRegionByCode(app, codeEdit.getText().toString());

        // Error if country exists with same name but not for current map
        if ((existingName != null && currentMap == null) || (existingName != null && currentMap != null && !nameEdit.getText().toString().toUpperCase(loc).equals (currentMap.getCustomName().toUpperCase(loc))))
        {
            result = false;
            showError(ERROR_EXISTING, activity.getResources().getString(StyleIds.name_duplicate), nameEdit.getText().toString());
        }
        // Error if country exists with same code but not for current map
        else if ((existingCode != null && currentMap == null) || (existingCode != null && currentMap != null && !codeEdit.getText().toString().toUpperCase(loc).equals (currentMap.getCustomCode().toUpperCase(loc))))
        {
            result = false;
            showError(ERROR_EXISTING, activity.getResources().getString(StyleIds.code_duplicate), codeEdit.getText().toString());
        }

        return result;
    }

    /**
     * State management
     */

    protected void loadPreferences()
    {
        Preferences prefs = new Preferences(activity.getApplicationContext());
        mapId = prefs.getLong(Preferences.countryDetailId);
        enteredName = prefs.getString(Preferences.countryDetailCustomName, "");
        enteredCode = prefs.getString(Preferences.countryDetailCustomCode, "");
        colorHex = prefs.getString(Preferences.countryDetailCustomColor, "");
        selectedProvinceId = prefs.getLong(Preferences.countryDetailProvinceCentral);
        pendingId =  prefs.getLong(Preferences.countryDetailCountryCentral);
        colorSpec = prefs.getString(Preferences.countryDetailCustomFlag, "");
        countryMatchId = prefs.getLong(Preferences.countryDetailCountryDetailMapId);
    }

    protected void loadCurrentMap()
    {
        // Load existing map if already saved
        try
        {
            currentMap = null;

            if (mapId > 0)
                currentMap = DatabaseOps.findRegionById(app, mapId);
        }
        catch (Exception error)
        {
        }
    }

    /**
     * Needs a non-null currentMap. Original maps show their resource name, and custom maps show
     * their custom name.
     */
    private String formatMapTitle()
    {
        // Determine custom or default map title
        String title = ResourceUtils.chooseText(activity, currentMap.getType(), currentMap.getResName(), currentMap.getCustomName(), currentMap.getCode());
        return title;
    }

    /**
     * Province display
     */

    private void showProvince(Region selectedUnit)
    {
        // Update unit count and selection label
        try
        {
            int provinceCount = countItems();

            if (provinceCount > 0)
            {
                String countText = String.format("%s = %d", activity.getResources().getString(StyleIds.units_count), provinceCount);
                countLabel.setText(countText);
            }
            else
            {
                countLabel.setText("");
            }

            if (selectedUnit != null)
            {
                selectedProvinceId = selectedUnit.getId();
                String provinceName = ResourceUtils.firstNonEmpty(selectedUnit.getName(), selectedUnit.getCustomName());
                provinceNameView.setText(provinceName);
            }
            else
            {
                selectedProvinceId = 0;
                provinceNameView.setText("");
            }
        }
        catch (Exception error)
        {
        }
    }

    /**
     * Returns the count from the last link in the list that is not the neutral "L_LX" entry. It
     * does not sum the counts, and it returns 0 when there are none.
     */
    private int countItems()
    {
        int provinceCount = 0;
        List links = DatabaseOps.listCountryCounts(app, countryMatchId);

        // Count the provinces the country holds
        if (links != null)
        {
            for (int i = 0; i < links.size(); i++)
            {
                CountryCount link = (CountryCount) links.get(i);

                // Ignore the neutral country
                if (link.getCode().equals("L_LX") == false)
                    provinceCount = link.getCount();
            }
        }

        return provinceCount;
    }

    /**
     * Color controls display
     */

    private void disableColorControls()
    {
        // Clear labels and disable color pickers
        colorLabel1.setText("");
        colorSwatch1.setEnabled(false);
        colorLabel1.setEnabled(false);
        colorLabel2.setText("");
        colorSwatch2.setEnabled(false);
        colorLabel2.setEnabled(false);
        colorLabel3.setText("");
        colorSwatch3.setEnabled(false);
        colorLabel3.setEnabled(false);
        colorLabel4.setText("");
        colorSwatch4.setEnabled(false);
        colorLabel4.setEnabled(false);
    }

    /**
     * Enables the first colorCount swatches and resets the rest to white. Slot 0 only takes its
     * color in format 1, because a picture flag has no slot colors. Only label 1 is hidden when
     * unused.
     */
    private void setColorControls(int colorCount, FlagRenderer renderer)
    {
        String defaultColorHex = "#ffffffff";
        int colorValue;

        // Show color labels and enable the color pickers
        if (colorCount > 0)
        {
            colorSwatch1.setEnabled(true);
            colorLabel1.setEnabled(true);
            colorLabel1.setText(StyleIds.color_1);

            if (renderer.getFormat() == 1)
            {
                colorValue = renderer.getColor(0);
                colorSwatch1.setBackgroundColor(colorValue);
            }
        }
        else
        {
            colorSwatch1.setEnabled(false);
            colorLabel1.setEnabled(false);
            colorLabel1.setText("");
            colorLabel1.setVisibility(View.GONE);
            colorValue = Color.parseColor(defaultColorHex);
            colorSwatch1.setBackgroundColor(colorValue);
        }

        if (colorCount > 1)
        {
            colorSwatch2.setEnabled(true);
            colorLabel2.setEnabled(true);
            colorLabel2.setText(StyleIds.color_2);
            colorValue = renderer.getColor(1);
            colorSwatch2.setBackgroundColor(colorValue);
        }
        else
        {
            colorSwatch2.setEnabled(false);
            colorLabel2.setEnabled(false);
            colorLabel2.setText("");
            colorValue = Color.parseColor(defaultColorHex);
            colorSwatch2.setBackgroundColor(colorValue);
        }

        if (colorCount > 2)
        {
            colorSwatch3.setEnabled(true);
            colorLabel3.setEnabled(true);
            colorLabel3.setText(StyleIds.color_3);
            colorValue = renderer.getColor(2);
            colorSwatch3.setBackgroundColor(colorValue);
        }
        else
        {
            colorSwatch3.setEnabled(false);
            colorLabel3.setEnabled(false);
            colorLabel3.setText("");
            colorValue = Color.parseColor(defaultColorHex);
            colorSwatch3.setBackgroundColor(colorValue);
        }

        if (colorCount > 3)
        {
            colorSwatch4.setEnabled(true);
            colorLabel4.setEnabled(true);
            colorLabel4.setText(StyleIds.color_4);
            colorValue = renderer.getColor(3);
            colorSwatch4.setBackgroundColor(colorValue);
        }
        else
        {
            colorSwatch4.setEnabled(false);
            colorLabel4.setEnabled(false);
            colorLabel4.setText("");
            colorValue = Color.parseColor(defaultColorHex);
            colorSwatch4.setBackgroundColor(colorValue);
        }
    }

    /**
     * Data init
     */

    protected void captureState()
    {
        // Take values from the current map if it exists
        if (currentMap != null)
        {
            enteredName = formatMapTitle();
            enteredCode = currentMap.getCustomCode();
            colorHex = currentMap.getCustomColor();
            selectedProvinceId = findIdByCode(currentMap.getProvinceCentral());
            colorSpec = currentMap.getCustomFlag();
            countryMatchId = currentMap.getMaId();
        }
        else
        {
            enteredName = "";
            enteredCode = "";
            colorHex = "";
            selectedProvinceId = 0L;
            colorSpec = "";
            countryMatchId = 0L;
        }
    }

    /**
     * In edit mode the stored map overwrites any saved draft. Otherwise the draft in Preferences
     * is resumed. The order matters: state, then currentMap, then binding.
     */
    protected void initData(long targetId, boolean editModeFlag)
    {
        // Updates current map and refreshes UI
        try
        {
            // Load properties and data from current state
            mapId = targetId;
            editMode = editModeFlag;

            if (editMode == true)
            {
                captureState();
                savePreferences();
            }
            else
            {
                loadPreferences();
            }

            // Retrieve custom map info if already exist
            loadCurrentMap();

            // Bind values to screen
            bindMap();
        }
        catch (Exception error)
        {
        }
    }

    /**
     * Data - SAVE
     */

    public long saveMap(long targetId)
    {
        // Save custom map to database
        long currentId = -1;
        boolean isChanged = false;
        byte[] imageBytes = null;

        try
        {
            // Validate user input before saving
            boolean isValid = validateInput(true, true);
            if (isValid == false) return -1;

            // Set default result of ok
            currentId = 0;

            // Retrieve info on country
            loadCurrentMap();

            // Change country name / code
            if (currentMap != null)
            {
                isChanged = updateMapFields();
            }
            else
            {
                // Create new country
                imageBytes = renderImageBytes();
                currentMap = createMap(imageBytes);
                isChanged = true;
            }

            // Continue with save and results
            if (isChanged == true)
            {
                // Set continent if not set
                if (currentMap.getContinent() == 0)
                {
                    String provinceCode = getProvinceCode(selectedProvinceId);
                    int continentCode = 0;
                    Region province = DatabaseOps.findItemByName(app, provinceCode);
                    if (province != null) continentCode = province.getContinent();
                    currentMap.setContinent(continentCode);
                }

                // Update results
                currentId = app.getGameCore().saveCountry(currentMap);
                if (currentId > 0) mapId = currentId;
                captureState();

                // Save preferences
                savePreferences();
            }

            // Call done editing event
            sendMessage(24, null);
        }
        catch (Exception e)
        {
        }

        return currentId;
    }

    /**
     * Copies edited fields onto currentMap and reports whether any of them differ. The match id is
     * always set and the status is always reset to 0, but neither counts as a change. The image is
     * rendered even when the flag has not changed.
     */
    private boolean updateMapFields()
    {
        // Apply input values to existing custom map record
        boolean isChanged = false;
        byte[] imageBytes = renderImageBytes();

        if (currentMap != null)
        {
            if (enteredName.equals(currentMap.getCustomName()) == false)
            {
                currentMap.setCustomName(enteredName);
                isChanged = true;
            }

            // Update country code if needed
            if (enteredCode.equals(currentMap.getCustomCode()) == false)
            {
                currentMap.setCustomCode(enteredCode.toUpperCase());
                isChanged = true;
            }

            // Update custom color if needed
            if (colorHex.equals(currentMap.getCustomColor()) == false)
            {
                currentMap.setCustomColor(colorHex);
                isChanged = true;
            }

            // Update the central province if changed
            long mapProvinceId = findIdByCode(currentMap.getProvinceCentral());

            if (selectedProvinceId != mapProvinceId)
            {
                String provinceCode = getProvinceCode(selectedProvinceId);
                currentMap.setProvinceCentral(provinceCode);
                isChanged = true;
            }

            // Update custom flag and image bytes if changed
            if (colorSpec.equals(currentMap.getCustomFlag()) == false)
            {
                currentMap.setCustomFlag(colorSpec);
                // New image bytes are stored only together with a flag change. A null render keeps
                // the old file.
                if (imageBytes != null) currentMap.setFlagFile(imageBytes);
                isChanged = true;
            }

            // Update the country's match id
            currentMap.setMaId(countryMatchId);

            // Reset the map status
            currentMap.setStatus(0);
        }

        return isChanged;
    }

    protected void savePreferences()
    {
        Preferences prefs = new Preferences(activity.getApplicationContext());
        prefs.putLong(Preferences.countryDetailId, mapId);
        prefs.putString(Preferences.countryDetailCustomName, enteredName);
        prefs.putString(Preferences.countryDetailCustomCode, enteredCode);
        prefs.putString(Preferences.countryDetailCustomColor, colorHex);
        prefs.putLong(Preferences.countryDetailProvinceCentral, selectedProvinceId);
        prefs.putLong(Preferences.countryDetailCountryCentral, pendingId);
        prefs.putString(Preferences.countryDetailCustomFlag, colorSpec);
        prefs.putLong(Preferences.countryDetailCountryDetailMapId, countryMatchId);
    }

    /**
     * Binding
     */

    protected void bindMap()
    {
        // Fills map fields from current data
        int colorValue = 0;

        try
        {
            // Update display when map exists
            if (currentMap != null) 
            {
                // Update name preview from custom or countries list
                if (enteredName.equals("") == false && enteredName.equals(currentMap.getCustomName().toString()) == false)
                {
                    nameEdit.setText(enteredName);
                }
                else
                {
                    enteredName = formatMapTitle();
                    nameEdit.setText(enteredName);
                }

                // Update code preview from custom or countries list
                if (enteredCode.equals("") == false && enteredCode.equals(currentMap.getCustomCode().toString()) == false)
                {
                    codeEdit.setText(enteredCode);
                }
                else
                {
                    enteredCode = currentMap.getCustomCode();
                    codeEdit.setText(enteredCode);
                }

                // Disable editing for original maps
                if (currentMap.getType() == 0)
                {
                    nameEdit.setEnabled(false);
                    codeEdit.setEnabled(false);
                    deleteButton.setEnabled(false);
                    deleteButton.setVisibility(View.GONE);
                    submitButton.setEnabled(false);
                    submitButton.setVisibility(View.GONE);
                    unitsLabel.setVisibility(View.GONE);
                    countLabel.setVisibility(View.GONE);
                    provinceInfoLabel.setVisibility(View.GONE);
                    provinceNameView.setVisibility(View.GONE);
                    provinceDetailsLayout.setVisibility(View.GONE);
                }
                else
                {
                    nameEdit.setEnabled(true);
                    codeEdit.setEnabled(true);
                    deleteButton.setEnabled(true);
                    deleteButton.setVisibility(View.VISIBLE);
                    submitButton.setEnabled(true);
                    submitButton.setVisibility(View.VISIBLE);
                    unitsLabel.setVisibility(View.VISIBLE);
                    countLabel.setVisibility(View.VISIBLE);
                    provinceInfoLabel.setVisibility(View.VISIBLE);
                    provinceNameView.setVisibility(View.VISIBLE);
                    provinceDetailsLayout.setVisibility(View.VISIBLE);
                }

                // Update color preview from entered or stored custom color
                if (colorHex.equals("") == false && colorHex.equals(currentMap.getCustomColor().toString()) == false)
                {
                    if (colorHex.equals("") == false) colorValue = Color.parseColor(colorHex);
                    colorPreview.setBackgroundColor(colorValue);
                }
                else
                {
                    if (currentMap.getCustomColor().equals("") == false) colorValue = Color.parseColor(currentMap.getCustomColor());
                    colorPreview.setBackgroundColor(colorValue);
                    colorHex = currentMap.getCustomColor();
                }

                // Update selected province id
                selectedProvinceId = findIdByCode(currentMap.getProvinceCentral());

                // Only custom maps require a central province
                if (currentMap.getType() == 0)
                    needsProvince = false;
                else
                    needsProvince = true;

                // Update color spec format from stored flag or default
                if (colorSpec.equals("") || colorSpec.equals(currentMap.getCustomFlag().toString()))
                {
                    FlagRenderer renderer = new FlagRenderer(activity);

                    if (currentMap.getCustomFlag().equals(""))
                    {
                        String defaultColor = "#ffffffff";
                        colorSpec = renderer.joinDescriptor(1, 1, new String[]{defaultColor});
                    }
                    else
                    {
                        // Use existing color spec
                        colorSpec = currentMap.getCustomFlag();

                        // Load cached bitmap
                        cachedBitmap = DatabaseOps.loadBitmap(app, currentMap.getId(), imageWidth, imageHeight, true);
                        // The saved bitmap is preferred. Without one, the flag is rendered from
                        // its descriptor alone.
                        if (cachedBitmap == null) cachedBitmap = renderer.render(currentMap.getCustomFlag(), null, null, imageWidth, imageHeight);
                        checkImage();
                    }
                }

                // Update the match id for saving updates
                countryMatchId = currentMap.getMaId();
            }
            else
            {
                // New map - use last saved name, code and color
                nameEdit.setText(enteredName);
                codeEdit.setText(enteredCode);

                // New maps default to opaque black, and always require a province.
                if (colorHex.equals("")) colorHex = "#ff000000";

                needsProvince = true;
                colorValue = Color.parseColor(colorHex);
                colorPreview.setBackgroundColor(colorValue);
                checkImage();
            }

            // Show updated province for new data when selectedId set
            Region selectedProvince = null;
            if (selectedProvinceId > 0) selectedProvince = DatabaseOps.findItemById(app, selectedProvinceId);

            showProvince(selectedProvince);

            // Setup pattern spinner selection
            setupPatternSpinner();

            // Show flag for current data
            refreshPreview();
        }
        catch (Exception error)
        {
            error.getMessage();
        }
    }

    /**
     * Initialize views - Init views from layout and listeners for button events
     *
     * @param view
     *            The parent view.
     */
    protected void initViews(View view)
    {
        // Initialize display and event handlers for all screen controls
        try
        {
            // Init preview size
            int px = activity.getResources().getDimensionPixelSize(DimenIds.preview_width);
            int py = activity.getResources().getDimensionPixelSize(DimenIds.preview_height);
            float scale = activity.getResources().getDisplayMetrics().density;
            // Pixel dimensions are divided back by density, so the render size is in dp. For
            // example, 600px at density 2.0 gives 300.
            imageWidth = (int) (px / scale);
            imageHeight = (int) (py / scale);

            // Set title
            titleView = (TextView) view.findViewById(IdIds.title_text);
            StringBuilder title = new StringBuilder();
            title.append(activity.getResources().getString(StyleIds.editor_title));
            title.append ("(");
            title.append(activity.getResources().getString(StyleIds.editor_subtitle));
            title.append(")");
            titleView.setText(title.toString());

            // Set name edit view
            nameEdit = (EditText) view.findViewById(IdIds.name_edit);
            nameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
            nameEdit.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    enteredName = nameEdit.getText().toString();
                }
            });

            // Set code edit view
            codeEdit = (EditText) view.findViewById(IdIds.code_edit);
            codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });

            codeEdit.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    enteredCode = codeEdit.getText().toString();
                }
            });

            // Set color picker for main color
            colorPreview = (ImageView) view.findViewById(IdIds.color_preview);

            colorPreview.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                    int initColor = 0;

                    // Show color picker for main color
                    if (colorHex.equals("") == false) initColor = Color.parseColor(colorHex);
                    ColorPickerDialog colorPicker = ColorPickerDialog.newInstance(initColor);
                    colorPicker.setListener (colorPickerListener, 1);
                    colorPicker.show(ft, "color_picker_dialog");
                }
            });

            // Set preview for main image
            mapImageView = (ImageView) view.findViewById(IdIds.flag_image);
            mapImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    FlagRenderer renderer = new FlagRenderer(activity);
                    renderer.setDescriptor(colorSpec);

                    // Trigger preview image selection if picture pattern
                    if (renderer.getFormat() == 2)
                    {
                        sendMessage(25, null);
                    }
                }
            });

            // Set labels and colors from colors layout
            colorsLayout = (LinearLayout) view.findViewById(IdIds.colors_layout);
            colorSwatch1 = (ImageView) view.findViewById(IdIds.color_swatch_1);
            colorLabel1 = (TextView) view.findViewById(IdIds.color_label_1);
            setupColorClick(colorSwatch1, 11);
            colorSwatch2 = (ImageView) view.findViewById(IdIds.color_swatch_2);
            colorLabel2 = (TextView) view.findViewById(IdIds.color_label_2);
            setupColorClick(colorSwatch2, 12);
            colorSwatch3 = (ImageView) view.findViewById(IdIds.color_swatch_3);
            colorLabel3 = (TextView) view.findViewById(IdIds.color_label_3);
            setupColorClick(colorSwatch3, 13);
            colorSwatch4 = (ImageView) view.findViewById(IdIds.color_swatch_4);
            colorLabel4 = (TextView) view.findViewById(IdIds.color_label_4);
            setupColorClick(colorSwatch4, 14);

            // Set pattern spinner
            patternSpinner = (Spinner) view.findViewById(IdIds.pattern_spinner);

            // Set units left label
            unitsLabel = (TextView) view.findViewById(IdIds.units_label);

            // Set count label
            countLabel = (TextView) view.findViewById(IdIds.count_label);

            // Set province name labels and layout
            provinceInfoLabel = (TextView) view.findViewById(IdIds.tech_info_label);
            provinceNameView = (TextView) view.findViewById(IdIds.tech_name_text);
            provinceDetailsLayout = (LinearLayout) view.findViewById(IdIds.tech_details_layout);

            // Set event for save button to save current map
            saveButton = (Button) view.findViewById(IdIds.save_button);

            saveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Save the map on button click
                    AppUtils.hideKeyboard(activity);

                    saveMap(mapId);
                }
            });

            // Load items for countries list dialog, once per view
            List maps = DatabaseOps.listAllRegions(app);
            mapList.clear();

            for (int i = 0; i < maps.size(); i++)
            {
                Country info = (Country) maps.get(i);
                String displayName = ResourceUtils.chooseText(activity, info.getType(), info.getResName(), info.getCustomName(), info.getCode());
                int flagRes = AppUtils.getDrawableId(activity.getApplicationContext(), info.getDrawFlagName());
                mapList.add(new CountryItem(info.getId(), info.getCode(), displayName, info.getType(), flagRes, info.getCustomFlag(), info.getContinent()));
            }

            // Set event for submit button to save changes
            submitButton = (Button) view.findViewById(IdIds.submit_button);

            submitButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    byte[] imageBytes = null;

                    // Validate input fields and send error message
                    boolean isValid = validateInput(false, false);

                    // Check if no error is returned then execute save
                    if (isValid == true)
                    {
                        // Render map image
                        imageBytes = renderImageBytes();

                        // Get the current map if existent
                        loadCurrentMap();

                        // If not yet map then save record now
                        if (currentMap == null)
                        {
                            // Add new map now
                            currentMap = createMap(imageBytes);
                            currentMap.setStatus(1);
                            mapId = app.getGameCore().saveCountry (currentMap);
                        }
                        // Then continue with edit map and save if exist or changed
                        loadCurrentMap();
                        boolean isChanged = false;

                        if (currentMap != null)
                            isChanged = updateMapFields();

                        // Execute save of the map entity
                        if (isChanged == true)
                            app.getGameCore().saveCountry(currentMap);

                        // Create the country's match if it does not exist
                        MatchEntity countryTrip = DatabaseOps.findTripById(app, countryMatchId);

                        // When no match record exists yet, one is created with the next sequential
                        // id (latest + 1, or 1 if none). The map is saved again with the match's
                        // id, and the neutral "L_LX" map is linked once both match updates return
                        // an empty string.
                        if (countryTrip == null && currentMap != null)
                        {
                            long newTourId = 1;
                            MatchEntity lastTour = null;
                            lastTour = DatabaseOps.findLatestMatch(app);
                            if (lastTour != null) newTourId = lastTour.getIdentyf() + 1;

                            // Execute add of the match
                            countryMatchId = app.getGameCore().saveMatch(new MatchEntity(0L, ("map_tech" + DateFormats.timestampNow()), 1, DateFormats.currentTimeMillis(), newTourId, 0, 0, 1, 0));
                            // Update the match id value
                            currentMap.setMaId(countryMatchId);

                            // Save the match id of the current map to database
                            mapId = app.getGameCore().saveCountry(currentMap);

                            String isError = DatabaseOps.insertMatchCountries(app, countryMatchId);

                            if (isError.equals("") && DatabaseOps.insertMatchProvinces(app, countryMatchId).equals(""))
                            {
                                // Link the neutral region to the match
                                Entity neutralMap = DatabaseOps.findRegionByTag(app, "L_LX");

                                if (neutralMap != null)
                                {
                                    Entity mapLink = DatabaseOps.findLinkByIds(app, countryMatchId, neutralMap.getId());
                                    if (mapLink != null) DatabaseOps.updateRouteLink (app, countryMatchId, mapLink.getId());
                                }
                            }
                        }

                        // Open the map by message
                        countryTrip = DatabaseOps.findTripById(app, countryMatchId);

                        // Navigates (message 19) only when the match record can now be found, after
                        // the draft has been persisted.
                        if (countryTrip != null)
                        {
                            // Save the current state
                            savePreferences();

                            // Call the selected map to details
                            sendMessage(19, currentMap);
                        }
                    }
                }
            });

            // Set event for button to pick the province of the map
            deleteButton = (Button) view.findViewById(IdIds.delete_button);

            deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Validate input fields and send error message
                    boolean isValid = validateInput(true, false);
                    if (isValid == false) return;

                    // Show province picker when the map has a province
                    MatchEntity countryMatch = DatabaseOps.findTripById(app, countryMatchId);

                    if (countryMatch != null)
                    {
                        AppUtils.hideKeyboard(activity);
                        pendingId = 0;

                        showProvincePicker();
                    }
                }
            });
        }
        catch (Exception error)
        {
        }
    }

    /**
     * Messaging
     */

    public class MessageCallback implements Handler.Callback
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // Handle messages from screen controls and modals
            Region selectedProvince = null;
            CountryItem selectedMap = null;
            long targetId = 0;

            // Messages from the dialogs are only handled while both guards hold. The handler
            // always returns false, so the message is never marked as consumed.
            if (isAdded() == true)
            {
                if (getView() != null)
                {
                    // Handle selected unit from province picker list
                    if (msg.what == 26)
                    {
                        // Check for data transfer info
                        SearchItem selectedItem = null;
                        if (msg.obj != null && msg.obj instanceof SearchItem) selectedItem = (SearchItem) msg.obj;

                        // Load unit from database
                        if (selectedItem != null) selectedProvince = DatabaseOps.findItemByName(app, selectedItem.getName());
                        // Show the data changes
                        showProvince (selectedProvince);
                    }

                    // Handle selected map id from country list
                    if (msg.what == 27)
                    {
                        // Check for data transfer info
                        if (msg.obj != null && msg.obj instanceof Long) targetId = ((Long) msg.obj).longValue();
                        CountrySearchDialog.showSearchDialog(activity, mapList, messageHandler, targetId);
                    }

                    // Handle selected map item from list for province picker
                    if (msg.what == 30)
                    {
                        // Check for data transfer info
                        if (msg.obj != null && msg.obj instanceof CountryItem) selectedMap = (CountryItem) msg.obj;

                        if (selectedMap != null)
                        {
                            // Reopen province picker for the selected map
                            pendingId = selectedMap.getId();
                            showProvincePicker();
                        }
                    }
                }
            }

            return false;
        }
    }

    /**
     * All navigation goes through resultHandler. If it is null, as after recreation through the
     * no-arg constructor, the resulting exception is swallowed and the message is dropped.
     */
    public void sendMessage(int messageCode, Object payload)
    {
        // Send a message to the result handler
        try
        {
            AppUtils.hideKeyboard(activity);

            Message msg = resultHandler.obtainMessage();
            msg.what = messageCode;
            msg.arg1 = 0;
            msg.arg2 = 0;
            msg.obj = payload;
            resultHandler.sendMessage(msg);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Error Handling
     */

    public void showError(int errorType, String element, String value)
    {
        // Show informational and error messages to the user
        String errorMsg = "";
        if (errorType == ERROR_NULL)
            errorMsg = activity.getResources().getString(StyleIds.error_empty) + ". " + element;
        if (errorType == ERROR_EXISTING)
            errorMsg = activity.getResources().getString(StyleIds.error_exists) + ". " + element;

        if (errorType == ERROR_SIZE)
        {
            errorMsg = activity.getResources().getString(StyleIds.error_invalid) + " " + value + ". " + element;
        }

        // The size hint lists the accepted width/height examples after the message.
        if (errorType == ERROR_FLAG)
        {
            errorMsg = activity.getResources().getString(StyleIds.error_invalid) + " " + element + ". " + value + " 800/500, 400/250,...";
        }

        AppUtils.showInfoDialog(activity, activity.getResources().getString(StyleIds.error_title), errorMsg);
    }

    /**
     * Fragment lifecycle
     */

    public MapEditorFragment()
    {
    }

    /**
     * Takes the result handler, the mode, the map id and the picked image uri. These live only in
     * fields, not in fragment arguments, so a framework-recreated instance gets the no-arg
     * constructor with resultHandler and imageUri null.
     */
    public MapEditorFragment(Handler newHandler, boolean modeValue, long targetId, Uri uriValue)
    {
        // Store mode and map id
        editMode = modeValue;
        mapId = targetId;

        // Set handler from returned info
        resultHandler = newHandler;

        // Set image to selected image uri for flag rendering
        imageUri = uriValue;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (context instanceof Activity)
        {
            // Keep the parent activity
            activity = (Activity) context;
        }
        else
        {
            // Throw error if parent activity not attached to fragment
            throw new IllegalStateException("Fragment must be attached to an Activity");
        }
    }

    /**
     * The view is built before data is bound, and binding reads the fields that initViews sets.
     * app must be set before both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Initialize default map editor or start map editor with selected id and flag
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(LayoutIds.map_editor, container, false);
        app = (TMApplication) activity.getApplication();

        initViews(root);

        // Initialize data and UI from params
        initData(mapId, editMode);

        return root;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Save custom info on current map for editing or saving
        savePreferences();
    }

    public class PatternSelectedListener implements AdapterView.OnItemSelectedListener
    {
        SpinnerHelper.SpinnerItem[] items;

        public PatternSelectedListener(SpinnerHelper.SpinnerItem[] patternList)
        {
            // Initialize dropdown items
            items = patternList;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {
            // Handle selected item and update the flag format
            if (parent == patternSpinner)
            {
                String[] defColors;
                // Selected pattern code
                String selPattern = items[pos].getCode();

                int patternId = AppUtils.parseInt(selPattern);
                FlagRenderer renderer = new FlagRenderer(activity);
                renderer.setDescriptor(colorSpec);

                // Check if to update the format if pattern type has changed
                if (renderer.getPatternType() != patternId)
                {
                    defColors = null;
                    String defColor = "#ffffffff";
                    int formatType = 1;

                    // Set default colors for slot patterns
                    if (patternId == 1) defColors = new String[] {defColor};
                    if (patternId == 2 || patternId == 5)
                        defColors = new String[] {defColor, defColor};
                    if (patternId == 3 || patternId == 6)
                        defColors = new String[] {defColor, defColor, defColor};
                    if (patternId == 4 || patternId == 7)
                        defColors = new String[] {defColor, defColor, defColor, defColor};
                    if (patternId == 8) formatType = 2;

                    if (patternId == 9) defColors = new String[] {defColor, defColor, defColor};
                    if (patternId == 10) defColors = new String[] {defColor, defColor};
                    if (patternId == 11) defColors = new String[] {defColor, defColor};
                    if (patternId == 12) defColors = new String[] {defColor, defColor};

                    if (patternId == 13) defColors = new String[] {defColor, defColor, defColor};
                    if (patternId == 14) defColors = new String[] {defColor, defColor, defColor};

                    // Check if slot format selected and default colors set
                    if (formatType == 1 && defColors != null)
                    {
                        // Update with default custom colors from selected pattern
                        colorSpec = renderer.joinDescriptor(formatType, patternId, defColors);
                    }

                    // If changing to image format then clear the image path
                    if (formatType == 2)
                        colorSpec = renderer.formatDescriptor(formatType, patternId, "");

                    // Redraw flag for new pattern
                    refreshPreview();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0)
        {
        }
    }
}
