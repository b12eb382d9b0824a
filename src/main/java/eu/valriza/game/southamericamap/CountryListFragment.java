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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.country.Country;
import app.country.Region;
import app.prefs.Preferences;
import app.util.AppUtils;
import app.util.DatabaseOps;
import app.util.ResourceUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import ui.adapter.CountryAdapter;

/**
 * List of countries with search, filters and sort order.
 */
public class CountryListFragment extends BaseThreadFragment {

    /* Reload requested */
    boolean reloadPending = false;

    private TextView titleView = null;
    private ListView listView = null;
    private EditText searchField = null;
    private ImageButton clearSearchButton = null;
    private TextView countView = null;
    private LinearLayout filterPanel = null;

    /* Push buttons */
    private Button sortButton = null;
    private Button searchButton = null;
    private Button filterToggleButton = null;

    /* Search, etc */
    private String searchText = "";           // Search text

    /* Controller data */
    private int savedScrollPosition = -1;    // Saved list scroll position
    private int savedSelectedIndex = -1;        // Saved selected item index
    private int savedHighlightIndex = -1;       // Saved highlight item index

    private int categoryIndex = 0;        // Saved category index
    private int typeIndex = 0;            // Saved type index

    private String searchMode = "03";   // Search mode
    private String sortOrder = "01";    // Sort order

    /**
     * Private application database objects
     */
    private ArrayList          displayedItems = new ArrayList();
    private List               allItems = null;

    private CountryAdapter     listAdapter = null;            // Application list

    /* Activity elements */
    private FloatingActionButton actionFab = null;
    private RadioGroup           categoryGroup = null;
    private RadioButton          categoryRadioButton = null;

    private RadioGroup           typeGroup = null;
    private RadioButton          typeRadioButton = null;


    /**
     * This callback returns true for every message, so the handler consumes all messages without
     * acting on them.
     */
    Handler handler = new Handler(new ConsumingHandlerCallback() );

    /* Consumes all messages */
    class ConsumingHandlerCallback implements Handler.Callback {
        public boolean handleMessage(Message message)
        {
            return true;
        }
    }


    /**
     * Rebuild the item list
     */
    private void rebuildItemList() {

        // Any failure, including allItems still being null, leaves displayedItems cleared, so the
        // list shows empty rather than stale data.
        try {

            boolean acceptedByText = false;
            boolean acceptedByCategory = false;
            boolean acceptedByType = false;
            boolean addSpaceLine = true;

            int categoryModeInt = 0;
            int typeModeInt = 0;

            // Reset the element list
            displayedItems.clear();

            Country ListItem = null;
            Locale aLocale = Locale.getDefault();

            List __sortedItems = new ArrayList();

            // Category filter value (0 = all)
            switch(this.categoryIndex) {

                // Radio index 1..6 maps to the bit values 1, 2, 4, 8, 16, 32. The item's continent
                // must equal this value exactly, so an item carrying several bits never matches.
                // Any other index, including 0 and -1, leaves the category filter off.
                case 1: {
                    categoryModeInt = 1;
                    break; }

                case 2: {
                    categoryModeInt = 2;
                    break; }

                case 3: {
                    categoryModeInt = 4;
                    break; }

                case 4: {
                    categoryModeInt = 8;
                    break; }

                case 5: {
                    categoryModeInt = 16;
                    break; }

                case 6: {
                    categoryModeInt = 32;
                    break; }

                default: {
                    categoryModeInt = 0;
                }; }

            // Type filter value (9 = all)
            switch(this.typeIndex) {

                // Type index 0 means "all" (9). Index 2 selects type 1. Every other index,
                // including 1, selects type 0.
                case 0: {
                    typeModeInt = 9;
                    break; }

                case 2: {
                    typeModeInt = 1;
                    break; }

                default: {
                    typeModeInt = 0;
                }; }

            // Filter data
            for( int i=0; i < this.allItems.size(); i++) {

                // An item that throws while being filtered, for example one with a null alias
                // while a search is active, is silently skipped.
                try {

                    // Get the item
                    ListItem = (Country) this.allItems.get(i);

                    // By search text
                    acceptedByText = false;
                    // An empty search text accepts every item. The three filters are chained: each
                    // runs only when the previous one accepted the item.
                    if ( this.searchText.equals("") ) {
                        acceptedByText = true;
                    } else {
                        if ( this.searchMode.equals("03") ) {
                            // Only search mode "03" matches anything. With any other mode and a
                            // non-empty search text, every item is rejected. The alias is
                            // upper-cased with the default locale to match the search text, which
                            // afterTextChanged stores upper-cased with the same locale.
                            if ( ListItem.getAlias().toUpperCase(aLocale).contains(this.searchText) ) {
                                acceptedByText = true;
                            }
                        }
                    }

                    // By category
                    acceptedByCategory = false;
                    if ( acceptedByText ) {
                        if ( categoryModeInt == 0 ) {
                            acceptedByCategory = true;
                        } else {
                            if ( ListItem.getContinent() == categoryModeInt )
                            acceptedByCategory = true;
                        }
                    }

                    // By type
                    acceptedByType = false;
                    if ( acceptedByCategory ) {
                        if ( (typeModeInt == 9) ) {
                            acceptedByType = true;
                        } else {
                            if ( ListItem.getType() == typeModeInt )
                            acceptedByType = true;
                            }
                    }


                    // Add element to display list
                    if ( acceptedByType ) {
                        __sortedItems.add(ListItem);
                    }
                }
                catch(Exception e) {
                        ;
                }
            }

            // Sort the items
            Collections.sort( __sortedItems, new NameOrderComparator(aLocale, this.sortOrder) );

            for (int i = 0; i < __sortedItems.size(); i++) {

                try {

                    // Get the item
                    ListItem = (Country)__sortedItems.get(i);

                    // Add element to list
                    this.displayedItems.add(ListItem);

                    // Add a single space line after the fifth item
                    if ( addSpaceLine && ((i + 1) % 5) == 0 ) {
                        // Once, after the fifth sorted item (index 4), an extra Country is
                        // inserted whose code and custom name are built from that index. The
                        // displayed list is then one longer than the filtered count, so positions
                        // after it are shifted by one relative to the sorted list.
                        ListItem = new Country();

                        ListItem.setCode("i=" + AppUtils.intToString(i) );
                        ListItem.setCustomName("ad=" + AppUtils.intToString(i) );
                        ListItem.setOrder(1);

                        this.displayedItems.add(ListItem);
                       addSpaceLine = false;
                    }

                } catch (Exception e ) { ; }

            }

        } catch (Exception e) {
            ;
        }
    }


    // Compares items by name in the given sort order
    public class NameOrderComparator implements Comparator {

        String sortOrder = "";
        Locale locale = null;
        int lastResult = 0;

        public NameOrderComparator (Locale theLocale, String theSortOrder) {
            this.locale = theLocale;
            this.sortOrder = theSortOrder;
        }

        public int compareItems(Country ListItem1, Country ListItem2) {

            // A new Collator is created on every comparison; the comparison follows the default
            // locale's collation rules, not raw character codes.
            Collator collator = Collator.getInstance(this.locale);

            // Descending order
            if (this.sortOrder.equals("01") ) {
                // Sort order "01" negates the collator result, so "01" sorts names from Z to A and
                // "02" from A to Z. Any other value leaves lastResult at its previous value, so
                // the comparator returns whatever the last comparison gave rather than a fresh
                // result.
                this.lastResult = -collator.compare(ListItem1.getAlias() , ListItem2.getAlias());
            }

            // Ascending order
            if (this.sortOrder.equals("02") ) {
                this.lastResult = collator.compare(ListItem1.getAlias() , ListItem2.getAlias());
            }

            return  this.lastResult;
        }

        public int compare(Object obj1, Object obj2) {
            return this.compareItems((Country)obj1,(Country)obj2);
        }

    }


    /**
     * Get the displayed item at a position
     * @param position list position
     * @return the item, or null if there is none
     */
    private Country getItemAt(int position) {

        Country ListItem = null;

        try {
            ListItem = (Country)this.displayedItems.get(position);
        }
        catch(Exception e) {
            ;
        }

        return (Country)ListItem;
    }


    /**
     * Refresh the data adapter
     */
    private void refreshAdapter() {

        try {

            // Initialize the display list
            this.listAdapter = new CountryAdapter(
                    activity.getApplicationContext(),
                    activity,
                    LayoutIds.country_list_row,
                    this.displayedItems);

            // Set the data adapter for view
            this.listView.setAdapter(this.listAdapter);

            // Setup listeners for list view
            this.attachListListeners( (ListView)this.listView );

            // Refresh controls
            this.countView.setText( "" + AppUtils.intToString(this.displayedItems.size() - (this.displayedItems.size() > 5 ? 1 : 0)) );

            // Scroll to saved position
            if ( this.displayedItems.size() > 0 ) {
                // Position 0 is treated as "no saved position", the same as -1, so the list stays
                // at its top.
                if ( this.savedScrollPosition > 0 ) {
                    this.listView.setSelection( this.savedScrollPosition );
                }
            }

            // Update control texts
            this.updateSortButtonText();
        } catch (Exception e) {;}
    }


    /**
     * Handle a click on a list item
     */
    private void onListItemClick(AdapterView<?> l, View v, int position, long id) {

        try {

            // Get the clicked map item
            Country ListItem = this.getItemAt(position);
            // A null item, for an out-of-range position, is still posted with message 20.
            this.postMessage(20, ListItem);

        } catch (Exception e) {
            ;
        }
    }


    /**
     * Update sort button text
     */
    private void updateSortButtonText() {

        // Update Text
        String l_text = this.getResources().getString(StyleIds.label_name);
        // The label is set twice. The second call also carries the sort marker, and the sort order
        // is saved to preferences on every refresh.
        this.sortButton.setText( l_text );

        // Add sort order information
        if ( this.sortOrder.equals("01") ) { l_text += this.getResources().getString(StyleIds.marker_down); }
        if ( this.sortOrder.equals("02") ) { l_text += this.getResources().getString(StyleIds.marker_up); }
        this.sortButton.setText( l_text );

        this.prefs.putString(Preferences.listMainSortType, this.sortOrder);
    }



    /**
     * Read category option
     */
    private void readCategorySelection() {

        // Get category selection
        int l_checkedRadioButton = this.categoryGroup.getCheckedRadioButtonId();
        // If no button is checked, the id is -1, findViewById gives null, and indexOfChild returns
        // -1. categoryIndex becomes -1, which rebuildItemList treats as "all"; loadPreferences
        // clamps -1 back to 0 on the next load.
        View radioButton = this.categoryGroup.findViewById(l_checkedRadioButton);
        int l_index = this.categoryGroup.indexOfChild(radioButton);
        this.categoryIndex = l_index;
    }

    /**
     * Read type option
     */
    private void readTypeSelection() {

        // Get type selection
        int l_checkedRadioButton = this.typeGroup.getCheckedRadioButtonId();
        // Same as the category group: no checked button yields index -1. rebuildItemList maps -1
        // to type 0, not to "all".
        View radioButton = this.typeGroup.findViewById(l_checkedRadioButton);
        int l_index = this.typeGroup.indexOfChild(radioButton);
        this.typeIndex = l_index;


    }


    /**
     * Toggle filter panel
     */
    private void toggleFilterPanel() {

        if ( this.filterPanel.getVisibility() != View.VISIBLE ) {
            this.filterPanel.setVisibility(View.VISIBLE);
        } else {
            this.filterPanel.setVisibility(View.GONE);
        }

    }


    /**
     * Update filter button text with the number of active filters
     */
    private void updateFilterButtonText() {

        int count = 0;
        String sCount = "";

        // Search
        if ( this.searchText.equals("") == false )
            count++;

        // Category
        if ( this.categoryIndex != 0 )
            count++;

        // Type
        if ( this.typeIndex != 0 )
            count++;

        sCount = "(" + AppUtils.intToString(count) + ")";

        // Filter
        if ( this.filterPanel.getVisibility() != View.VISIBLE ) {
            this.filterToggleButton.setText( this.getResources().getString(StyleIds.label_filter) + this.getResources().getString(StyleIds.marker_down) + sCount );
        } else {
            this.filterToggleButton.setText( this.getResources().getString(StyleIds.label_filter) + this.getResources().getString(StyleIds.marker_up) + sCount );
        }

    }


    /**
     * Default constructor
     */
    public CountryListFragment() {
        super();
    }


    /**
     * Constructor with context and main activity handler
     */
    public CountryListFragment(Context appContext, Handler mainActivityHandler) {

        super(appContext, LayoutIds.country_list_fragment, mainActivityHandler);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {

        super.onActivityCreated(savedState);
    }

    /**
     * Load component preference
     */
    protected void loadPreferences() {

        // Define the preferences manager
        Preferences prefs = new Preferences( activity.getApplicationContext() );

        // Search form data
        searchText = prefs.getString(Preferences.listFilters, "");
        // The search mode defaults to "" when no preference is stored, which disables text
        // matching until the search field or the search button sets it to "03".
        searchMode = prefs.getString(Preferences.listFilterType, "");

        // Controller data
        this.savedScrollPosition = prefs.getInt(Preferences.listPosition);
        this.savedSelectedIndex = prefs.getInt(Preferences.listIndex);
        this.savedHighlightIndex = prefs.getInt(Preferences.listIndexUnique);

        // Common data
        sortOrder = prefs.getString(Preferences.listMainSortType,"");

        // Panel data
        this.categoryIndex  = prefs.getInt(Preferences.listContinent);
        // Negative saved indexes are clamped to 0 because setupViews uses them with getChildAt; a
        // null child would throw there and abort the rest of setup.
        if (this.categoryIndex < 0) { this.categoryIndex = 0; }

        this.typeIndex = prefs.getInt(Preferences.listType);
        if (this.typeIndex < 0) { this.typeIndex = 0; }
    }




    /**
     * Reload request by handler
     */
    public void onReloadRequested() {

    }


    /**
     * Attach listeners for listView events
     * @param  list the list view
     */
    public void attachListListeners(ListView list) {

        list.setOnScrollListener( new AbsListView.OnScrollListener() {

            /**
             * Flag scrolling on state change and check visible items
             * @param view
             * @param scrollState
             */
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                try {
                    ImageView flag = null;

                    // List view for layout lookup
                    CountryAdapter adapter = (CountryAdapter)list.getAdapter();

                    // Any state other than idle (0) hides the action button and marks the adapter
                    // as scrolling. Returning to idle shows the button again and loads images for
                    // the visible rows.
                    if (scrollState != 0) {

                        if ( actionFab.isShown() ) {
                            actionFab.hide();
                        }

                        // Flag the adapter as scrolling
                        adapter.adsEnabled = true;

                    }
                    else {

                        actionFab.show();

                        // If the user has just stopped scrolling, load all visible pictures
                        adapter.adsEnabled = false;

                        int i = 0;
                        int count = 0;
                        Country listItem = null;
                        // Check all the visible item views
                        count = view.getChildCount();

                        for(i = 0; i < count; i++) {

                            // Get lazy holder for current app item
                            CountryAdapter.ViewHolder holder = (CountryAdapter.ViewHolder) view.getChildAt(i).getTag();

                            // If holder exists, then layout has been inflated
                            if ( holder != null ) {
                                flag = holder.icon;
                            }
                            // A row with no holder yet has no item to load.
                            listItem = (holder != null) ? holder.item : null;     // Get current item

                            // Load lazy images if necessary
                            if (listItem != null) {
                                if ( (listItem.getFlagIcon() == null) || (listItem.getFlagDrawable() == null) ) {
                                    // The child index i is passed, not the adapter position. Child
                                    // 0 is the first visible row, not item 0.
                                    adapter.loadImage(i, flag,  listItem );
                                }

                            }

                        }

                        // Notify changes to data set
                        adapter.notifyDataSetChanged();
                    }


                }
                catch (Exception e) {
                    ;
                }

            }


            /**
             * Scroll listener is ignored
             * @param view
             * @param firstVisibleItem
             * @param visibleItemCount
             * @param totalItemCount
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Setup a click listener for the list item
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {

                try {
                    onListItemClick(l, v, position, id);
                } catch (Exception e) {
                    ;
                }
            }

        });

    }


    /**
     * Event generated when context button is pressed
     * @param item
     * @return
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean result = false;

        try {
            AdapterView.AdapterContextMenuInfo menuInfo;

            // Get the selected item
            menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // The context-menu position indexes displayedItems, which includes the inserted spacer
            // row.
            int index = menuInfo.position;
            Country ListItem = this.getItemAt(index);

            // A missing item returns false, so the menu event is not consumed here.
            if ( ListItem == null ) {
                return false;
            }

            switch (item.getItemId()) {

                case 1: {
                    // Menu ids 1, 2 and 3 post messages 21, 22 and 20. These ids must match the
                    // ones added in onCreateContextMenu.
                    this.postMessage(21, ListItem);
                    break;
                }

                case 2: {
                    this.postMessage(22, ListItem);
                    break;
                }

                case 3: {
                    this.postMessage(20, ListItem);
                    break;
                }

                default: {
                    return super.onContextItemSelected(item);
                }
            }

            result = true;
        }
        catch(Exception e) {
            result = false;
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        // Get fragment view
        view = super.onCreateView(inflater, container, savedInstanceState);

        // Return the result
        return view;
    }


    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * Load the items and resolve their display texts
     */
    @Override
    protected void onLoadData() {

        try {

            // Validate object to create only one time
            if ( this.allItems == null ) {

                // Load the items from the database
                this.allItems = DatabaseOps.listRegionsByCode(this.app, 3);
            }

            // Load data
            for( int i=0; i < this.allItems.size(); i++) {

                try {
                    Country ListItem = (Country) this.allItems.get(i);

                    String name = "";
                    String capital = "";
                    String province = "";

                    name = ResourceUtils.chooseText(activity, ListItem.getType(), ListItem.getResName(), ListItem.getCustomName(), ListItem.getCode());

                    Region capitalRegion;
                    // An empty capital name falls back to a lookup by the item code followed by
                    // "01".
                    if ( ListItem.getCapital().equals("") == false ) {
                        capitalRegion = DatabaseOps.findItemByName(this.app, ListItem.getCapital());
                    } else {
                        capitalRegion = DatabaseOps.findItemByName(this.app, ListItem.getCode() + "01");
                    }

                    if ( capitalRegion != null ) {
                        // For both the capital and the province, the region's icon text is
                        // preferred, then its position. If no region is found, the item's own
                        // stored value is kept.
                        capital = ResourceUtils.firstNonEmpty(capitalRegion.getName(), capitalRegion.getCustomName());
                    } else {
                        capital = ListItem.getNameCapital();
                    }

                    Region provinceRegion = DatabaseOps.findItemByName(this.app, ListItem.getProvinceCentral());
                    if ( provinceRegion != null ) {
                        province = ResourceUtils.firstNonEmpty(provinceRegion.getName(), provinceRegion.getCustomName());
                    } else {
                        province = ListItem.getProvinceCentral();
                    }

                    ListItem.setAlias(name);
                    ListItem.setTitle(capital);
                    ListItem.setSubtitle(province);
                }
                catch(Exception e) {
                    ;
                }
            }
        }
        catch (Exception e) {
            ;
        }
    }


    /**
     * Setup the views and the list
     */
    @Override
    protected void onBindView(View view, Bundle savedInstanceState) {

        try {

            this.setupViews();

            // Setup listeners for list view
            this.registerForContextMenu( (ListView)this.listView );
        }
        catch (Exception e) {
            ;
        }
    }

    /**
     * Create all resources used by controller
     */
    @Override
    protected void onViewInflated(View view, Bundle savedInstanceState) {

        try {

            // Views from layout
            titleView = (TextView) view.findViewById(IdIds.list_title);
            listView = (ListView) view.findViewById(IdIds.list_view);

            searchField = (EditText) view.findViewById(IdIds.search_edit);
            searchButton = (Button) view.findViewById(IdIds.search_button);
            filterToggleButton =  (Button) view.findViewById(IdIds.filter_button);
            clearSearchButton = (ImageButton) view.findViewById(IdIds.clear_button);

            countView    = (TextView) view.findViewById(IdIds.list_count);
            sortButton = (Button) view.findViewById(IdIds.sort_button);

            filterPanel = (LinearLayout) view.findViewById(IdIds.filter_panel);
            actionFab    = (FloatingActionButton) view.findViewById(IdIds.action_fab);

            categoryGroup = (RadioGroup) view.findViewById(IdIds.category_group);
            categoryRadioButton = (RadioButton) view.findViewById(IdIds.category_radio);

            typeGroup = (RadioGroup) view.findViewById(IdIds.type_group);
            typeRadioButton = (RadioButton) view.findViewById(IdIds.type_radio);

            // Default visible panels
            this.toggleFilterPanel();
        }
        catch (Exception e) {
            ;
        }

    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
    }


    /**
     * Save preferences
     */
    @Override
    protected void onStopHook() {

        // Define the preferences manager
        Preferences prefs = new Preferences( activity.getApplicationContext() );

        // Search form data
        prefs.putString(Preferences.listFilters, this.searchText);
        prefs.putString(Preferences.listFilterType, this.searchMode);

        // Controller data
        prefs.putInt(Preferences.listPosition, listView.getFirstVisiblePosition() );
        prefs.putInt(Preferences.listIndex, savedSelectedIndex);
        prefs.putInt(Preferences.listIndexUnique, savedHighlightIndex);

        // Common data
        prefs.putString(Preferences.listMainSortType, this.sortOrder);

        // Panel data
        this.readCategorySelection();
        this.readTypeSelection();
        prefs.putInt(Preferences.listContinent, categoryIndex);
        prefs.putInt(Preferences.listType, typeIndex);
    }



    /**
     * Setup elements in the view
     */
    protected void setupViews() {

        try {

            // Reload
            if (this.reloadPending) { this.onReloadRequested(); }

            /**
             * Load preferences for activity
             */
            this.loadPreferences();

            // Update filter button
            this.updateFilterButtonText();

            // Set title
            this.titleView.setText(
                    this.getResources().getString(StyleIds.title_prefix)
                    + " "
                    + this.getResources().getString(StyleIds.title_suffix) );

            // Update current data
            this.searchField.setText(this.searchText);

            // Then add the text watchers
            searchField.addTextChangedListener(new TextWatcher(){

                public void afterTextChanged(Editable s) {

                    try {

                        // The user changed the text
                        String searchText = searchField.getText().toString();
                        searchMode = "03";

                        // Transform the selected text to upper case
                        Locale aLocale = Locale.getDefault();
                        CountryListFragment.this.searchText = searchText;
                        // The raw text is kept only briefly; the upper-case form is what the
                        // filter compares against.
                        CountryListFragment.this.searchText = searchText.toUpperCase(aLocale);

                        // Reload the list
                        rebuildItemList();
                        refreshAdapter();

                        // Update filter to show filtering status
                        updateFilterButtonText();

                    } catch (Exception e) {;}

                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after){;}

                public void onTextChanged(CharSequence s, int start, int before,int count){;}

            });


            // Button events
            this.searchButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The user changed the text
                    searchMode = "03";

                    // Reload list
                    rebuildItemList();
                    refreshAdapter();

                    // Update filter to show filtering status
                    updateFilterButtonText();
                }
            });


            this.filterToggleButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The user changed the filters
                    toggleFilterPanel();

                    // Update filter button
                    updateFilterButtonText();

                }
            });


            this.clearSearchButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Clearing the field fires afterTextChanged, which rebuilds the list with
                        // an empty search text.
                        searchField.setText("");

                    } catch (Exception e) {;}
                }
            });

            // Sort order
            this.sortButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle the sort order
                    savedScrollPosition = -1;       // Reset saved scroll position
                    if (sortOrder.equals("01") || sortOrder.equals("02")) {
                        if (sortOrder.equals("01")) {sortOrder = "02"; }
                        else { sortOrder = "01"; }
                    }
                    else  {
                        sortOrder = "01";
                    }

                    // Reload the list
                    rebuildItemList();
                    refreshAdapter();
                }
            });


            // Category
            this.typeGroup.setOnCheckedChangeListener(null);

            // getChildAt returns null for an index past the last button. setChecked then throws,
            // and the rest of the setup is skipped.
            final RadioButton categoryButton = (RadioButton) this.categoryGroup.getChildAt(this.categoryIndex);
            categoryButton.setChecked(true);
            this.categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Execute selection
                    readCategorySelection();

                    // Update filter to show filtering status
                    updateFilterButtonText();

                    // Reload the list
                    rebuildItemList();
                    refreshAdapter();
                }
            });


            // Type
            this.typeGroup.setOnCheckedChangeListener(null);

            // Same rule as the category group: the saved type index must be a valid child index.
            final RadioButton typeButton = (RadioButton) this.typeGroup.getChildAt(this.typeIndex);
            typeButton.setChecked(true);
            this.typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Execute selection
                    readTypeSelection();

                    // Update filter to show filtering status
                    updateFilterButtonText();

                    // Reload the list
                    rebuildItemList();
                    refreshAdapter();
                }
            });


            // Action button
            this.actionFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The user pressed the Action Button
                    postMessage(23, null);

                }
            });


            // Build list
            this.rebuildItemList();
            this.refreshAdapter();
        }
        catch (Exception e) {
            ;
        }
    }


    /**
     * Setup the context menu for the list control
     * Called when the context menu for this view is created.
     * @param menu
     * @param v
     * @param menuInfo
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        try
        {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            // Build context menu for list
            String l_title = this.getResources().getString(StyleIds.label_name);

            // Get the current item
            int index = info.position;
            Country ListItem = this.getItemAt(index);

            if ( ListItem == null ) {
                return;
            }

            String name = ListItem.getAlias();

            menu.add(0, 1, 0, this.getResources().getString(StyleIds.menu_select));

            // Indicator is available according with item type
            if ( ListItem.getType() == 1 ) {
                menu.add(0, 2, 0, this.getResources().getString(StyleIds.menu_details) );
            }

            menu.add(0, 3, 0, this.getResources().getString(StyleIds.menu_open) );
            // The header shows the label followed by the item's alias in quotes.
            menu.setHeaderTitle( l_title + " '" + name + "'");

        }
        catch (Exception e) {
            ;
        }
    }


}
