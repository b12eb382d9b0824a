/*
 * Shows provinces loaded from the database in a list the user can search, limit to one country and
 * sort by province or country name. onLoadData fills allItems once and gives each province a
 * title, a country name and a flag resource; onBindView builds the country choices and calls
 * bindListeners. bindListeners restores the saved filter state, wires the controls, and does the
 * first rebuildItems and refreshAdapter pass. Every later change of search text, country or sort
 * mode runs the same pair, which recomputes visibleItems from allItems and installs a new adapter.
 * onStopHook and loadPreferences save and restore the same fields under matching Preferences keys,
 * and taps are forwarded as messages 40 and 41.
 */
package eu.valriza.game.southamericamap;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.country.Country;
import app.country.Region;
import app.util.AppUtils;
import app.util.DatabaseOps;
import app.util.ResourceUtils;

import eu.valriza.game.southamericamap.dialogs.CountryItem;
import eu.valriza.game.southamericamap.dialogs.CountrySearchDialog;

import app.prefs.Preferences;

import ui.adapter.ProvinceAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Province list screen: filters the loaded provinces by search text and selected country, sorts
 * them by name or country name, and inserts one ad row after the fifth match.
 */
public class ProvinceListFragment extends BaseThreadFragment {
    /**
     * Checked only at the start of bindListeners, where true makes it call reloadData before the
     * saved state is restored.
     */
    boolean reloadPending = false;
    private TextView titleView = null;
    private ListView listView = null;
    private EditText searchBox = null;
    private ImageButton clearButton = null;
    private TextView countView = null;
    private Button sortNameButton = null;
    private Button sortDistanceButton = null;
    private Button searchButton = null;
    private Button filterToggleButton = null;
    private Button regionButton = null;
    private Button resetButton = null;
    private LinearLayout filterPanel = null;
    /**
     * Stored in upper case with the default locale once typed, because rebuildItems compares it
     * against upper-cased titles; an empty string means no search filter.
     */
    private String searchText = "";
    /**
     * Row to scroll back to after a refresh; sort clicks set it to -1, and refreshAdapter restores
     * only values above 0, so both 0 and -1 leave the list at the top.
     */
    private int scrollPosition = -1;
    private int selectedIndex = -1;
    private int selectedOffset = -1;
    /**
     * A value of 0 or less means all countries; SelectionHandler sets it and the reset button
     * clears it.
     */
    private long selectedCountryId = 0;
    /**
     * A non-empty search only matches when this is "03"; both the text watcher and the search
     * button set it to "03".
     */
    private String filterType = "03";
    /**
     * One of "01"/"02" (province name, descending/ascending) or "07"/"08" (country name,
     * descending/ascending), as read by SortComparator and updateSortButtons.
     */
    private String sortMode = "01";
    /**
     * Passed to the country dialog, so the chosen country comes back as message 30 to
     * SelectionHandler on this fragment's handler.
     */
    Handler handler = new Handler(new SelectionHandler());

    /**
     * The exact rows the adapter shows, meaning the sorted matches plus at most one spacer row, so
     * list positions index it directly.
     */
    private ArrayList visibleItems = new ArrayList();
    /**
     * The full list, filled once and never filtered in place; each rebuild copies matches out of
     * it.
     */
    private List allItems = null;
    private ProvinceAdapter adapter = null;
    /**
     * CountryItem entries used both by the country dialog and to find the label for regionButton.
     */
    private ArrayList regions = new ArrayList();

    public ProvinceListFragment() {
    }

    public ProvinceListFragment(Context context, Handler messageHandler) {
        super(context, LayoutIds.listFragment, messageHandler);
    }

    /**
     * Returns null when the position is out of range or the row is not a Region, instead of
     * throwing.
     */
    private Region getItemAt(int listPosition) {
        Region region = null;
        try {
            region = (Region) visibleItems.get(listPosition);
        } catch (Exception e) {}
        return region;
    }

    /**
     * Builds a new adapter over visibleItems on every call, so listeners are set again on the new
     * adapter.
     */
    private void refreshAdapter() {
        try {
            adapter = new ProvinceAdapter(activity.getApplicationContext(), activity, LayoutIds.listRow, visibleItems);
            listView.setAdapter(adapter);
            setupListListeners(listView);

            // Counts rows whose index is 0, which rebuildItems gives only to matched provinces, so
            // the spacer row (index 1) is left out; 12 matches shows 12.
            int adCount = 0;
            Iterator iterator = visibleItems.iterator();
            while (iterator.hasNext()) {
                Region region = (Region) iterator.next();
                if (region.getIndex() == 0) {
                    ++adCount;
                }
            }
            countView.setText("" + AppUtils.intToString(adCount));

            if ((visibleItems.size() > 0) && (scrollPosition > 0)) {
                listView.setSelection(scrollPosition);
            }
            updateSortButtons();
        } catch (Exception e) {}
    }

    private void onListItemClick(AdapterView adapterView, View view, int which_item, long id) {
        try {
            // Posts message 40 with the row's Region, or null if getItemAt found none.
            postMessage(40, getItemAt(which_item));
        } catch (Exception e) {}
    }

    private void updateSortButtons() {
        // Resets both labels first and then adds an arrow to the active one only; a mode outside
        // the four codes leaves both labels without an arrow.
        sortNameButton.setText(getResources().getString(StyleIds.nameLabel));
        sortDistanceButton.setText(getResources().getString(StyleIds.distanceLabel));
        if (sortMode.equals("01")) {
            sortNameButton.setText(getResources().getString(StyleIds.nameLabel) + getResources().getString(StyleIds.arrowDown));
        }
        if (sortMode.equals("02")) {
            sortNameButton.setText(getResources().getString(StyleIds.nameLabel) + getResources().getString(StyleIds.arrowUp));
        }
        if (sortMode.equals("07")) {
            sortDistanceButton.setText(getResources().getString(StyleIds.distanceLabel) + getResources().getString(StyleIds.arrowDown));
        }
        if (sortMode.equals("08")) {
            sortDistanceButton.setText(getResources().getString(StyleIds.distanceLabel) + getResources().getString(StyleIds.arrowUp));
        }

        // Saves the sort mode at once, as well as in onStopHook.
        prefs.putString(Preferences.provincesListMainSortType, sortMode);
    }

    private void toggleFilterPanel() {
        if (filterPanel.getVisibility() != View.VISIBLE) {
            filterPanel.setVisibility(View.VISIBLE);
        } else {
            filterPanel.setVisibility(View.GONE);
        }
    }

    private void updateFilterButton() {
        // Counts active filters from 0 to 2: search text "LIM" plus a chosen country gives "(2)";
        // the arrow shows whether the panel is open.
        int count = 0;
        if (!searchText.equals("")) {
            count = 1;
        }
        if (selectedCountryId > 0) {
            count++;
        }

        String text = "(" + AppUtils.intToString(count) + ")";
        if (filterPanel.getVisibility() != View.VISIBLE) {
            filterToggleButton.setText(getResources().getString(StyleIds.filterLabel) + getResources().getString(StyleIds.arrowDown) + text);
        } else {
            filterToggleButton.setText(getResources().getString(StyleIds.filterLabel) + getResources().getString(StyleIds.arrowUp) + text);
        }
    }

    /**
     * Shows the name of the country whose id matches selectedCountryId, or the all-regions label
     * when there is none or no match.
     */
    private void updateRegionButton() {
        String region = "";
        // With no country selected or no regions loaded the loop is skipped, and an id with no
        // match also leaves region empty, so the all-regions label is shown.
        if ((selectedCountryId > 0) && (regions.size() > 0)) {
            Iterator iterator = regions.iterator();
            while (iterator.hasNext()) {
                CountryItem item = (CountryItem) iterator.next();
                if (item.getId() == selectedCountryId) {
                    region = item.getName();
                    break;
                }
            }
        }
        if (region.equals("")) {
            regionButton.setText(getResources().getString(StyleIds.allRegionsLabel));
        } else {
            regionButton.setText(region);
        }
    }

    private void rebuildItems() {
        try {
            // Cleared first, so a failure later in this method leaves an empty or partial list
            // rather than stale rows.
            visibleItems.clear();
            Locale locale = Locale.getDefault();
            ArrayList items = new ArrayList();
            for (int i = 0; i < allItems.size(); i++) {
                try {
                    Region region = (Region) allItems.get(i);
                    boolean matches = true;
                    boolean matchesSearch = true;
                    // With search "LIM" and filterType "03", the title "Lima" (upper-cased "LIMA")
                    // passes; any other filterType makes a non-empty search reject every province.
                    if ((!searchText.equals("")) && !((filterType.equals("03")) && (region.getTitle().toUpperCase(locale).contains(searchText)))) {
                        matchesSearch = false;
                    }
                    if ((matchesSearch) && (selectedCountryId > 0)) {
                        // Provinces are tied to the selected country through getCountryId; an id of
                        // 0 or less means no country filter.
                        matches = (region.getCountryId() == selectedCountryId);
                    } else {
                        matches = matchesSearch;
                    }
                    if (matches) {
                        // Index 0 marks a real province row, which refreshAdapter counts and which
                        // is kept apart from the spacer's index 1.
                        region.setIndex(0);
                        items.add(region);
                    }
                } catch (Exception e) {}
            }
            // Collections.sort is stable, so a mode outside the four codes, which makes every
            // comparison 0, keeps the database order.
            Collections.sort(items, new SortComparator(locale, sortMode));

            boolean first = true;
            for (int i = 0; i < items.size(); i++) {
                try {
                    Region region = (Region) items.get(i);
                    visibleItems.add(region);
                    // a single ad row goes after the fifth item
                    if (first && (((i + 1) % 5) == 0)) {
                        // For the fifth match i is 4, so the spacer gets code "i=4" and index 1;
                        // 12 matches give 13 rows with the spacer at position 5, and fewer than
                        // five give none.
                        Region spacer = new Region();
                        spacer.setCode("i=" + AppUtils.intToString(i));
                        spacer.setName("ad=" + AppUtils.intToString(i));
                        spacer.setIndex(1);
                        visibleItems.add(spacer);
                        first = false;
                    }
                } catch (Exception e) {}
            }
        } catch (Exception e) {}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        try {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Region region = getItemAt(info.position);
            if (region != null) {
                // Menu id 1 posts message 41 and id 3 posts 40, the same message as a plain tap;
                // these ids match the entries added in onCreateContextMenu.
                switch (item.getItemId()) {
                    case 1:
                        postMessage(41, region);
                        handled = true;
                        break;
                    case 3:
                        postMessage(40, region);
                        handled = true;
                        break;
                    default:
                        handled = super.onContextItemSelected(item);
                }
            }
        } catch (Exception e) {
        }
        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void loadPreferences() {
        // Reads the same keys onStopHook writes; with no saved state the search is empty, so the
        // empty default filterType has no effect.
        Preferences pref = new Preferences(activity.getApplicationContext());
        searchText = pref.getString(Preferences.provincesListFilters, "");
        filterType = pref.getString(Preferences.provincesListFilterType, "");
        scrollPosition = pref.getInt(Preferences.provincesListPosition);
        selectedIndex = pref.getInt(Preferences.provincesListIndex);
        selectedOffset = pref.getInt(Preferences.provincesListIndexUnique);
        sortMode = pref.getString(Preferences.provincesListMainSortType, "");
        selectedCountryId = pref.getLong(Preferences.provincesListMainCountryId);
    }

    @Override
    protected void onLoadData() {
        try {
            // Loads and decorates the provinces only once per fragment instance; later calls keep
            // the existing list.
            if (allItems == null) {
                allItems = DatabaseOps.listAllItems(app, 1);
                for (int i = 0; i < allItems.size(); i++) {
                    Region region = (Region) allItems.get(i);
                    // The catch is outside the loop, so a failed country lookup or flag lookup
                    // leaves every later province without its title, country name and flag.
                    Country country = DatabaseOps.findRegionById(app, region.getCountryId());
                    int smallFlag = AppUtils.getDrawableId(activity.getApplicationContext(), country.getDrawFlagName());
                    region.setCountryResFlag(smallFlag);
                    String title = ResourceUtils.firstNonEmpty(region.getName(), region.getCustomName());
                    String footer = ResourceUtils.chooseText(activity, region.getCountryType(), region.getCountryResName(), region.getCountryCustomName(), region.getCountryCode());
                    region.setTitle(title);
                    region.setCountryName(footer);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onBindView(View view, Bundle savedInstanceState) {
        try {
            // Adds one CountryItem per country to regions, holding the name, flag resource and
            // other fields the picker dialog uses.
            List regionList = DatabaseOps.listAllRegions(app);
            for (int i = 0; i < regionList.size(); i++) {
                Country region = (Country) regionList.get(i);
                String regionName = ResourceUtils.chooseText(activity, region.getType(), region.getResName(), region.getCustomName(), region.getCode());
                int flagResourceId = AppUtils.getDrawableId(activity.getApplicationContext(), region.getDrawFlagName());
                regions.add(new CountryItem(region.getId(), region.getCode(), regionName, region.getType(), flagResourceId, region.getCustomFlag(), region.getContinent()));
            }
            // bindListeners runs after regions is filled, because updateRegionButton looks up the
            // saved country's name there.
            bindListeners();
            registerForContextMenu(listView);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onViewInflated(View view, Bundle savedInstanceState) {
        try {
            // get views
            titleView = (TextView) view.findViewById(IdIds.listTitle);
            listView = (ListView) view.findViewById(IdIds.listItems);
            searchBox = (EditText) view.findViewById(IdIds.listSearchEdit);
            searchButton = (Button) view.findViewById(IdIds.listSearchButton);
            filterPanel = (LinearLayout) view.findViewById(IdIds.listFilterPanel);
            filterToggleButton = (Button) view.findViewById(IdIds.listFilterButton);
            regionButton = (Button) view.findViewById(IdIds.listRegionButton);
            resetButton = (Button) view.findViewById(IdIds.listResetButton);
            clearButton = (ImageButton) view.findViewById(IdIds.listClearButton);
            countView = (TextView) view.findViewById(IdIds.listCountText);
            sortNameButton = (Button) view.findViewById(IdIds.listSortNameButton);
            sortDistanceButton = (Button) view.findViewById(IdIds.listSortDistanceButton);

            DatabaseOps.listAllRegions(app);
            // Flips the panel's visibility from its layout value once at inflation.
            toggleFilterPanel();
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStopHook() {
        Preferences pref = new Preferences(activity.getApplicationContext());
        pref.putString(Preferences.provincesListFilters, searchText);
        pref.putString(Preferences.provincesListFilterType, filterType);
        // Saves the first visible row, which loadPreferences reads back into scrollPosition for
        // refreshAdapter.
        pref.putInt(Preferences.provincesListPosition, (listView.getFirstVisiblePosition()));
        pref.putInt(Preferences.provincesListIndex, selectedIndex);
        pref.putInt(Preferences.provincesListIndexUnique, selectedOffset);
        pref.putString(Preferences.provincesListMainSortType, sortMode);
        pref.putLong(Preferences.provincesListMainCountryId, selectedCountryId);
    }

    protected void bindListeners() {
        try {
            if (reloadPending) {
                reloadData();
            }

            // set filter data
            loadPreferences();
            updateFilterButton();
            updateRegionButton();
            titleView.setText(getResources().getString(StyleIds.titleMain) + " " + getResources().getString(StyleIds.titleSub));
            // Set before the TextWatcher is attached, so restoring the text does not trigger a
            // rebuild; the explicit rebuild at the end covers that.
            searchBox.setText(searchText);

            // search text changed
            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable searchEdit) {
                    try {
                        String searchString = searchBox.getText().toString();
                        filterType = "03";
                        Locale locale = Locale.getDefault();
                        searchText = searchString;
                        // Upper-cased here to match the upper-cased titles in rebuildItems; that
                        // check is case-insensitive only because both sides use the default
                        // locale.
                        searchText = searchString.toUpperCase(locale);
                        rebuildItems();
                        refreshAdapter();
                        updateFilterButton();
                    } catch (Exception e) {
                    }
                }
            });

            // search button clicked
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // searchText is already current from the watcher, so this only sets filterType
                    // back to "03" and rebuilds.
                    filterType = "03";
                    rebuildItems();
                    refreshAdapter();
                }
            });

            // filter button clicked
            filterToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFilterPanel();
                    updateFilterButton();
                    updateRegionButton();
                }
            });

            // region button clicked
            regionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen country comes back through handler as message 30.
                    CountrySearchDialog.showSearchDialog(activity, regions, handler, 0L);
                }
            });

            // reset button clicked
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears only the country; the search text stays.
                    selectedCountryId = 0;
                    rebuildItems();
                    refreshAdapter();
                    updateFilterButton();
                    updateRegionButton();
                }
            });

            // clear button clicked
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Setting empty text fires afterTextChanged, which clears searchText and
                        // rebuilds the list.
                        searchBox.setText("");
                    } catch (Exception e) {
                    }
                }
            });

            // sort name button clicked
            sortNameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the name button toggles between "01" and "02", and from a country
                    // sort it starts at "01"; the scroll reset makes the new order start at the
                    // top.
                    scrollPosition = -1;
                    if (sortMode.equals("01") || sortMode.equals("02")) {
                        if (sortMode.equals("01")) {
                            sortMode = "02";
                        } else {
                            sortMode = "01";
                        }
                    } else {
                        sortMode = "01";
                    }
                    rebuildItems();
                    refreshAdapter();
                }
            });

            // sort distance button clicked
            sortDistanceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle for "07" and "08", starting at "07" when a name sort was active.
                    scrollPosition = -1;
                    if (sortMode.equals("07") || sortMode.equals("08")) {
                        if (sortMode.equals("07")) {
                            sortMode = "08";
                        } else {
                            sortMode = "07";
                        }
                    } else {
                        sortMode = "07";
                    }
                    rebuildItems();
                    refreshAdapter();
                }
            });

            // First fill of the list with the restored filters and sort mode; it needs allItems
            // from onLoadData, and if allItems is null rebuildItems' outer catch leaves the list
            // empty.
            rebuildItems();
            refreshAdapter();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        try {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // Only real rows get a menu; a position with no Region returns with an empty menu.
            String text = getResources().getString(StyleIds.nameLabel);
            Region region = getItemAt(info.position);
            if (region == null) {
                return;
            }
            String menuName = ResourceUtils.firstNonEmpty(region.getName(), region.getCustomName());
            menu.add(0, 1, 0, getResources().getString(StyleIds.menuEdit));
            menu.add(0, 3, 0, getResources().getString(StyleIds.menuOpen));
            menu.setHeaderTitle(text + " '" + menuName + "'");
        } catch (Exception e) {
        }
    }

    public void reloadData() {

    }

    public void setupListListeners(ListView listView) {
        // scrolling
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    ProvinceAdapter adapter = (ProvinceAdapter) listView.getAdapter();
                    // While the list moves, loading is true; when it stops, each visible row whose
                    // Region lacks an icon or banner gets an async flag load, then the adapter
                    // redraws.
                    if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        adapter.loading = true;
                    } else {
                        adapter.loading = false;
                        int first = view.getChildCount();
                        ImageView imageView = null;
                        for (int i = 0; i < first; i++) {
                            View child = view.getChildAt(i);
                            ProvinceAdapter.ProvinceHolder holder = (ProvinceAdapter.ProvinceHolder) child.getTag();
                            if (holder != null) {
                                imageView = holder.flagView;
                            }
                            Region province = holder.province;
                            if ((province != null) && ((province.getIcon() == null) || (holder.province.getBanner() == null))) {
                                adapter.loadFlagAsync(i, imageView, holder.province);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });

        // item clicked
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int which_item, long id) {
                try {
                    onListItemClick(adapterView, view, which_item, id);
                } catch (Exception e) {
                }
            }
        });

    }

    public class SelectionHandler implements Handler.Callback {
        public SelectionHandler() {
        }

        public boolean handleMessage(Message message) {
            // Only message 30 is handled; if obj is not a CountryItem, the list still rebuilds
            // with the previous country. Returning false lets the Handler's own handleMessage run
            // as well.
            if (message.what == 30) {
                Object obj = message.obj;
                if ((obj != null) && (obj instanceof CountryItem)) {
                    CountryItem item = (CountryItem) obj;
                    selectedCountryId = item.getId();
                }
                rebuildItems();
                refreshAdapter();
                updateFilterButton();
                updateRegionButton();
            }
            return false;
        }
    }

    public class SortComparator implements Comparator {
        Locale locale;
        String sortMode;
        /**
         * Kept between calls; a mode outside the four codes never sets it, so every comparison
         * returns its initial 0.
         */
        int lastResult = 0;

        public SortComparator(Locale iLocale, String aSorting) {
            locale = iLocale;
            sortMode = aSorting;
        }

        public int compareItems(Region region, Region anotherRegion) {
            Collator collator = Collator.getInstance(locale);
            String text = ResourceUtils.firstNonEmpty(region.getName(), region.getCustomName());
            String anotherText = ResourceUtils.firstNonEmpty(anotherRegion.getName(), anotherRegion.getCustomName());
            if (sortMode.equals("01")) {
                // Negating the collator result gives descending order: for "Lima" against "Cusco"
                // the collator returns a positive value, which becomes negative, so "Lima" sorts
                // first.
                lastResult = -1 * collator.compare(text, anotherText);
            }
            if (sortMode.equals("02")) {
                lastResult = collator.compare(text, anotherText);
            }
            if (sortMode.equals("07")) {
                // Sorts on the country name set in onLoadData; provinces whose decoration failed
                // are compared by whatever getCountryName returns.
                lastResult = -1 * collator.compare(region.getCountryName(), anotherRegion.getCountryName());
            }
            if (sortMode.equals("08")) {
                lastResult = collator.compare(region.getCountryName(), anotherRegion.getCountryName());
            }
            return lastResult;
        }

        @Override
        public int compare(Object first, Object second) {
            return compareItems((Region) first, (Region) second);
        }

    }

}
