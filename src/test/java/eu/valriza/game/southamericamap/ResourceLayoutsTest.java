/*
 * Checks the app's resource files on their own, without starting any screen. Each layout is
 * inflated, and every id the screen code looks up must resolve to a view of the class that code
 * casts it to. The drawer menu, the options menu and the settings screen must contain each
 * expected item or key. `in` inflates a layout into the shared `root` field. `has` checks ids
 * against that root, and both return `this` so the checks chain per layout. `in` must therefore
 * come before the `has` calls it governs.
 */
package eu.valriza.game.southamericamap;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.prefs.Preferences;

/** Each layout the screens inflate holds the views their code looks up, of the class it casts to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceLayoutsTest {

    /**
     * A MaterialComponents theme is needed because Material widgets such as NavigationView and
     * FloatingActionButton refuse to inflate under other themes.
     */
    private final ContextThemeWrapper ctx = new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light_NoActionBar);

    /**
     * The layout last inflated by `in`; every `has` call checks against it until the next `in`.
     */
    private View root;

    /**
     * Returns `this` so one statement can inflate a layout and check all its views.
     */
    private ResourceLayoutsTest in(int layout) {
        // The null parent means the root's layout parameters are not applied. That does not matter
        // here, since only view types and ids are checked.
        root = LayoutInflater.from(ctx).inflate(layout, null);
        return this;
    }

    /**
     * Each id in the varargs must name a view of the given type somewhere under the current root.
     */
    private ResourceLayoutsTest has(Class<?> type, int... ids) {
        for (int id : ids) {
            // `findViewById` also matches the root itself and returns null for an id not in this
            // layout.
            View v = root.findViewById(id);
            // `isInstance` is false for null, so a missing id fails just like a wrong class. The
            // resource entry name is the failure message, which tells which id failed.
            assertTrue(ctx.getResources().getResourceEntryName(id), type.isInstance(v));
        }
        return this;
    }

    /**
     * A layout that fails to inflate throws inside `in`, so every layout named here must also
     * inflate without error.
     */
    @Test
    public void layoutsHoldTheirViews() {
        // Both main layouts must offer the same views, since the activity code looks them up by
        // the same ids either way.
        for (int main : new int[] { R.layout.activity_main, R.layout.activity_main_default1 }) {
            in(main).has(DrawerLayout.class, R.id.drawer_layout).has(Toolbar.class, R.id.toolbar)
                    .has(NavigationView.class, R.id.nav_view).has(RelativeLayout.class, R.id.contentLayout)
                    .has(ProgressBar.class, R.id.progressBar).has(FrameLayout.class, R.id.fragment_const);
            // The NavigationView inflates its menu during layout inflation, so its items can be
            // checked without an activity.
            Menu drawer = ((NavigationView) root.findViewById(R.id.nav_view)).getMenu();
            // All thirteen drawer items must exist in both main layouts, hidden ones included:
            // `findItem` finds items whatever their visibility.
            for (int id : new int[] { R.id.nav_start, R.id.nav_countries, R.id.nav_predefined, R.id.nav_saved, R.id.nav_tutorial,
                    R.id.nav_debug, R.id.nav_export, R.id.nav_import, R.id.nav_restore, R.id.nav_about, R.id.nav_map,
                    R.id.nav_privacy, R.id.nav_options }) assertNotNull(drawer.findItem(id));
        }
        // The splash's continue button, error text and progress labels.
        in(R.layout.splash).has(Button.class, R.id.continue_button).has(TextView.class, R.id.errorText, R.id.progressLabel, R.id.progressPercent);
        // The country list fragment's layout: title, count, list, search, filter and sort
        // controls, the floating button and the two radio groups.
        in(LayoutIds.country_list_fragment).has(TextView.class, IdIds.list_title, IdIds.list_count).has(ListView.class, IdIds.list_view)
                .has(EditText.class, IdIds.search_edit).has(Button.class, IdIds.search_button, IdIds.filter_button, IdIds.sort_button)
                .has(ImageButton.class, IdIds.clear_button).has(LinearLayout.class, IdIds.filter_panel)
                .has(FloatingActionButton.class, IdIds.action_fab).has(RadioGroup.class, IdIds.category_group, IdIds.type_group)
                .has(RadioButton.class, IdIds.category_radio, IdIds.type_radio);
        RadioGroup categories = root.findViewById(IdIds.category_group);
        // The category group must hold exactly 7 children and the type group exactly 3.
        // ScreensTest checks children by index within these groups.
        assertTrue(categories.getChildCount() == 7 && ((RadioGroup) root.findViewById(IdIds.type_group)).getChildCount() == 3);
        // One row of the country list: container, icon and badge, title, subtitle and price.
        in(LayoutIds.country_list_row).has(LinearLayout.class, IdIds.itemContainer).has(ImageView.class, IdIds.itemIcon, IdIds.itemBadge)
                .has(TextView.class, IdIds.itemTitle, IdIds.itemSubtitle, IdIds.itemPrice);
        in(LayoutIds.listFragment).has(TextView.class, IdIds.listTitle, IdIds.listCountText).has(ListView.class, IdIds.listItems)
                .has(EditText.class, IdIds.listSearchEdit).has(LinearLayout.class, IdIds.listFilterPanel)
                .has(Button.class, IdIds.listSearchButton, IdIds.listFilterButton, IdIds.listRegionButton, IdIds.listResetButton,
                        IdIds.listSortNameButton, IdIds.listSortDistanceButton).has(ImageButton.class, IdIds.listClearButton);
        // A row layout whose ids name a country's flag, name, title, subtitle and value.
        in(LayoutIds.listRow).has(LinearLayout.class, IdIds.country_container).has(ImageView.class, IdIds.country_flag)
                .has(TextView.class, IdIds.country_name, IdIds.country_title, IdIds.country_subtitle, IdIds.country_value);
        // Another list layout, with its own list, search, count, sort and filter buttons, option
        // and empty panels, clear button and menu button.
        in(LayoutIds.fragment_list).has(ListView.class, IdIds.listview).has(EditText.class, IdIds.editSearch).has(TextView.class, IdIds.textCount)
                .has(Button.class, IdIds.buttonSort, IdIds.buttonToggleFilter, IdIds.buttonResetPosition, IdIds.buttonResetSort)
                .has(LinearLayout.class, IdIds.optionsLayout, IdIds.emptyLayout).has(ImageButton.class, IdIds.buttonClear)
                .has(FloatingActionButton.class, IdIds.fabMenu);
        // Only inflated: the header has no id looked up by code, so the check is that it inflates
        // at all.
        in(LayoutIds.row_header);
        in(LayoutIds.row_item).has(LinearLayout.class, IdIds.list_container).has(TextView.class, IdIds.list_title, IdIds.list_subtitle, IdIds.list_date);
        in(LayoutIds.debugFragment).has(TextView.class, IdIds.debugStatusText, IdIds.debugTimeText, IdIds.debugLevelText, IdIds.debugConfigText)
                .has(FrameLayout.class, IdIds.debugSend108Frame, IdIds.debugResetFrame, IdIds.debugRefreshFrame, IdIds.debugLevelFrame,
                        IdIds.debugConfigFrame, IdIds.debugSend113Frame, IdIds.debugSend109And110Frame, IdIds.debugSend107Frame,
                        IdIds.debugSend103And106Frame);
        // The save-map form: title, the name field and its button.
        in(LayoutIds.fragmentSaveMap).has(TextView.class, IdIds.saveMapTitle).has(EditText.class, IdIds.saveMapName).has(Button.class, IdIds.saveMapButton);
        // The editor layout: labels and texts, the name and code fields, the pattern spinner, the
        // flag and colour images, and the save, submit and delete buttons.
        in(LayoutIds.map_editor).has(TextView.class, IdIds.title_text, IdIds.color_label_1, IdIds.color_label_2, IdIds.color_label_3,
                        IdIds.color_label_4, IdIds.units_label, IdIds.count_label, IdIds.tech_info_label, IdIds.tech_name_text)
                .has(EditText.class, IdIds.name_edit, IdIds.code_edit).has(Spinner.class, IdIds.pattern_spinner)
                .has(ImageView.class, IdIds.color_preview, IdIds.flag_image, IdIds.color_swatch_1, IdIds.color_swatch_2, IdIds.color_swatch_3, IdIds.color_swatch_4)
                .has(LinearLayout.class, IdIds.colors_layout, IdIds.tech_details_layout).has(Button.class, IdIds.save_button, IdIds.submit_button, IdIds.delete_button);
        // The selection form: labels, the name field, the type and mode spinners, and the select
        // and save buttons.
        in(LayoutIds.selectionForm).has(TextView.class, IdIds.titleText, IdIds.typeLabel, IdIds.modeLabel, IdIds.listLabel, IdIds.selectedText)
                .has(EditText.class, IdIds.nameInput).has(Spinner.class, IdIds.typeSpinner, IdIds.modeSpinner).has(Button.class, IdIds.selectButton, IdIds.saveButton);
        // The map screen's container, which receives the map view as its first child.
        in(LayoutIds.fragment_map).has(LinearLayout.class, IdIds.map_container);
        // The start screen's button, which MainActivityTest clicks to return to the map.
        in(R.layout.s2_start).has(Button.class, R.id.bt_start_game);
        // The about screen: two image buttons, its text and five frame-wrapped actions.
        in(R.layout.err_about_me).has(ImageButton.class, R.id.bt_ic_about, R.id.bt_ic_device).has(TextView.class, R.id.tv_about_text)
                .has(FrameLayout.class, R.id.fb_about_close, R.id.fb_about_copy, R.id.fb_about_google, R.id.fb_about_rate, R.id.fb_about_send);
        // The map grid uses a GridView whose id is the same as the layout's name; `s4_map_ictem`
        // below is one of its cells.
        in(R.layout.s4_map_grid).has(GridView.class, R.id.s4_map_grid);
        in(R.layout.s4_map_ictem).has(ImageView.class, IdIds.grid_image).has(TextView.class, IdIds.grid_title);
        // The sorted dialog holds only its list.
        in(LayoutIds.sorted_dialog).has(ListView.class, IdIds.sorted_list);
        in(LayoutIds.text_item).has(TextView.class, IdIds.item_label);
        // The search dialog: list, text fields, buttons, panels and three radio groups. Each value
        // and kind choice has its own radio button id.
        in(LayoutIds.search_dialog).has(ListView.class, IdIds.search_list).has(EditText.class, IdIds.search_text, IdIds.search_name)
                .has(Button.class, IdIds.sort_button, IdIds.select_button, IdIds.all_button, IdIds.search_toggle)
                .has(LinearLayout.class, IdIds.sort_layout, IdIds.search_details).has(TextView.class, IdIds.value_label)
                .has(RadioGroup.class, IdIds.value_group, IdIds.kind_group, IdIds.category_group)
                .has(RadioButton.class, IdIds.value_all, IdIds.value_0, IdIds.value_1, IdIds.value_2, IdIds.value_4, IdIds.value_8,
                        IdIds.value_16, IdIds.value_32, IdIds.kind_all, IdIds.kind_1, IdIds.kind_2, IdIds.kind_4, IdIds.kind_8,
                        IdIds.kind_16, IdIds.kind_32, IdIds.category_all, IdIds.category_0, IdIds.category_1);
        // The two search row layouts: one with image, title and detail, one with icon and name.
        in(LayoutIds.search_item).has(ImageView.class, IdIds.item_image).has(TextView.class, IdIds.item_title, IdIds.item_detail);
        in(LayoutIds.search_list_item).has(ImageView.class, IdIds.itemIcon).has(TextView.class, IdIds.itemName);
        // The spinner row must be a bare TextView as its root, because spinner adapters of that
        // kind use the root view itself as the text view.
        assertTrue(in(LayoutIds.spinner_item).root instanceof TextView);
    }

    /**
     * Checks the options menu and the settings screen: every item id and preference key that code
     * looks up by name must be defined.
     */
    @Test
    public void optionsMenuAndSettingsScreenHoldTheirItems() {
        // A PopupMenu is used only as an easy way to get an empty platform Menu to inflate into.
        Menu menu = new PopupMenu(ctx, new View(ctx)).getMenu();
        // Inflating into the menu fails on a bad resource and otherwise adds each item, which
        // `findItem` then finds.
        new MenuInflater(ctx).inflate(R.menu.menu_drawer, menu);
        for (int id : new int[] { R.id.action_settings, R.id.purchaseSecond, R.id.help, R.id.menu_countries, R.id.menu_predefined,
                R.id.menu_saved, R.id.menu_export, R.id.menu_import, R.id.menu_restore, R.id.menu_privacy }) assertNotNull(menu.findItem(id));
        // Inflating with a null root builds a new PreferenceScreen from the resource, without a
        // settings fragment.
        PreferenceScreen screen = new PreferenceManager(ctx).inflateFromResource(ctx, PreferenceRes.preferences, null);
        for (String key : new String[] { Preferences.scaleFlag, Preferences.scaleProvinceName, Preferences.scaleProvinceBorder,
                Preferences.languageList, Preferences.maximumRangeOfSavedHistory }) {
            // These five keys must be list preferences, since the settings code works with their
            // entries and values. The key is the failure message.
            assertTrue(key, screen.findPreference(key) instanceof ListPreference);
        }
        // The export setting is a checkbox; MainActivityTest sets its boolean value directly
        // before exporting.
        assertTrue(screen.findPreference(Preferences.exportDatabase) instanceof CheckBoxPreference);
        // These keys only need to exist; their type is not checked.
        for (String key : new String[] { "pref_o_ps_description", "pref_o_ps_www", "pref_o_ps_email", "pref_o_ps_rate",
                "pref_o_ps_more", "pref_o_ps_privacy_policy" }) assertNotNull(key, screen.findPreference(key));
    }
}
