/*
 * Shows database entries in a ListView below a fixed header row, narrowed by a case-insensitive
 * name filter typed into the search field. Each change rebuilds the entries list: it filters
 * allItems, sorts, numbers the items from 1 and may insert one separator row, then installs a
 * fresh adapter. The filter text, sort values and first visible position are saved to Preferences
 * on pause and read back by setupListeners, which also builds the first list. Item clicks, context
 * menu choices and the floating button are passed on as numbered messages through postMessage.
 * rebuildList relies on allItems having been filled by onLoadData.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ui.adapter.TextListAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.prefs.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.country.MatchEntity;
import app.util.AppUtils;
import app.util.DatabaseOps;

/**
 * Fragment showing a filterable list of entries.
 *
 */

public class MapListFragment extends BaseThreadFragment {

	/**
	 * Rows handed to the adapter: the filtered items, plus at most one separator entity at level
	 * 1. Adapter position p maps to index p - 1 here because of the header.
	 */
	private ArrayList entries = new ArrayList();
	/**
	 * Stays null until onLoadData succeeds; rebuildList then fails on size() and leaves entries
	 * empty.
	 */
	private List<MatchEntity> allItems = null;
	/**
	 * Holds the upper-cased search text; an empty string means no filter.
	 */
	private String filterText = "";
	/**
	 * Restored list position; refreshAdapter scrolls to it only when it is above 0, so -1 leaves
	 * the list at the top.
	 */
	private int selectedPosition = -1;
	private String sortMode = "02";
	private String sortOrder = "01";
	private ListView listView = null;
	private EditText searchField = null;
	private ImageButton clearButton = null;
	private TextView countView = null;
	private Button sortButton = null;
	private FloatingActionButton fab = null;
	private Button filterToggleButton = null;
	private LinearLayout filterPanel = null;
	private Button resetPositionButton = null;
	private Button resetSortButton = null;
	private LinearLayout emptyLayout = null;
	private TextListAdapter adapter = null;
	public MapListFragment() {

	}

	public MapListFragment(Context context, Handler handler) {
		super(context, LayoutIds.fragment_list, handler);
	}

	// list preferences
	Preferences settings = null;
	
	/**
	 * Its callback returns true for every message, so each message counts as handled and nothing
	 * else happens.
	 */
	Handler messageHandler = new Handler(new NoOpHandlerCallback());
	
	// handler callback that consumes every message
	class NoOpHandlerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			return true; // do nothing
		}
	}

	// override to handle data loading
	@Override
	protected void onLoadData() {
		try {
			if (allItems == null) {
				// Loaded only once; later calls keep the same list objects, which rebuildList then
				// changes in place. An exception leaves allItems null.
				allItems = DatabaseOps.loadListByCode(app, 0);
			}
		} catch (Exception ex) {
		}
	}

	// override to bind the view
	@Override
	protected void onBindView(View v, Bundle savedInstanceState) {
		try {
			setupListeners();
			// Registering on the ListView lets a long press on a row open the menu built in
			// onCreateContextMenu.
			registerForContextMenu(listView);
		} catch (Exception ex) {
		}
	}

	// look up the views
	@Override
	protected void onViewInflated(View view, Bundle savedInstanceState) {
		try {
			
			// create object
			settings = new Preferences(activity.getApplicationContext());	
			// initialize
			listView = (ListView) view.findViewById(IdIds.listview);
			// Each lookup below must succeed before onBindView runs, because setupListeners calls
			// methods on these views without null checks.
			searchField = (EditText) view.findViewById(IdIds.editSearch);
			countView = (TextView) view.findViewById(IdIds.textCount);
			sortButton = (Button) view.findViewById(IdIds.buttonSort);
			View headerView = View.inflate(activity, LayoutIds.row_header, null);
            // Passing false makes the header unselectable. It also takes adapter position 0, which
            // is why getItemAt subtracts one.
            listView.addHeaderView(headerView, null, false);
			filterPanel = (LinearLayout) view.findViewById(IdIds.optionsLayout);
			filterToggleButton = (Button) view.findViewById(IdIds.buttonToggleFilter);
			clearButton = (ImageButton) view.findViewById(IdIds.buttonClear);
			resetPositionButton = (Button) view.findViewById(IdIds.buttonResetPosition);
			resetSortButton = (Button) view.findViewById(IdIds.buttonResetSort);
			fab = (FloatingActionButton) view.findViewById(IdIds.fabMenu);
			// The toggle below flips the panel from the visibility set in the layout, so the panel
			// starts in the opposite state.
			emptyLayout = (LinearLayout) view.findViewById(IdIds.emptyLayout);
			// toggle the filter panel's initial visibility
			toggleFilterPanel();
		} catch (Exception ex) {
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saving on every pause means the filter, sort values and scroll position are already
		// stored before the fragment can be destroyed.
		onStopHook();		
	}

	@Override
	protected void onStopHook() {
		
		// create object
		Preferences settings = new Preferences(activity.getApplicationContext());		
		// backup filter
		String displayFilter = filterText;
		// backup sort mode
		String currentSortMode = sortMode;
		// backup sort order
		String currentSortOrder = sortOrder;
		
		// save filter, sort mode, last position and sort order
		settings.putString(Preferences.mapsListFilters , displayFilter);
		settings.putString(Preferences.mapsListFilterType , currentSortMode);
		// Stores the first visible adapter position, which counts the header. restoreState reads
		// it back into selectedPosition.
		settings.putInt(Preferences.mapsListPosition , listView.getFirstVisiblePosition());
		settings.putString(Preferences.mapsListMainSortType , currentSortOrder);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	protected void setupListeners() {
		try {
			
			// restore all search parameters
			restoreState();
			
			// apply all search parameters
			updateFilterButtonText();
			// The restored text is set before the TextWatcher is attached, so this call does not
			// trigger a rebuild. The first list is built at the end of this method instead.
			searchField.setText(filterText);
			
			//filter input
			searchField.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {
					try {
						
						String filterFrom = searchField.getText().toString();
					    Locale locale = Locale.getDefault();
						filterText = filterFrom;
					    // Upper-casing with the default locale matches rebuildList, which
					    // upper-cases names the same way, so "ar" and "AR" find the same rows.
					    filterText = filterFrom.toUpperCase(locale);
					    
						// Rebuilding and replacing the adapter on every keystroke keeps the row
						// count and the numbering in step with the filter.
						rebuildList();
		    		    refreshAdapter();
		    		    updateFilterButtonText();
					} catch (Exception ex) {
					}
		    	}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
		    });
			
			//sort button
			sortButton.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	
			    	sortMode = "02";
		    	    
		    	    // The comparator is built from sortOrder, so the rebuild re-sorts by the saved
		    	    // order value.
		    	    rebuildList();
		    	    refreshAdapter();
		    	    updateFilterButtonText();
			    }
		    });
			
			filterToggleButton.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	toggleFilterPanel();
			    	updateFilterButtonText();
			    }
			});
			
			clearButton.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				    // Setting an empty string fires afterTextChanged, which clears filterText and
				    // lists every item again.
				    searchField.setText(""); // triggers the text watcher
				}
			});
			
			resetPositionButton.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	// With the position at -1, refreshAdapter skips setSelection, so the new
			    	// adapter shows from the top.
			    	selectedPosition = -1;
			    	rebuildList();
			    	refreshAdapter();
			    }
			});
			
			resetSortButton.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	selectedPosition = -1;
			    	rebuildList();
			    	refreshAdapter();
			    }
			});
			
			// fab menu
		    fab.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					postMessage(13,null);
				}
			});
			
			attachListListeners(listView);
			
			// The three tables are cleared each time the listeners are set up, before the list is
			// first filled.
			DatabaseOps.clearTempTable(app);
			DatabaseOps.clearLookupTable(app);
			DatabaseOps.clearDataTable(app);
			
			//populate list
			rebuildList();
		    refreshAdapter();
			
		} catch (Exception ex) {
		}
	}
	
	private void onDataChanged() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void toggleFilterPanel() {
		
		if (filterPanel.getVisibility() != View.VISIBLE) {
	        filterPanel.setVisibility(View.VISIBLE);
	    } else {
	        filterPanel.setVisibility(View.GONE);
	    }
	}

	private void updateFilterButtonText() {
	    // The flag is 1 when a filter is active and 0 otherwise. It is shown in parentheses after
	    // the label, and the expand or collapse marker is chosen from the panel's current
	    // visibility.
	    boolean isFilterActive = !filterText.equals("");
		int uiArrow = isFilterActive ? 1 : 0;
	    String uiString = "(" + AppUtils.longToString((long) uiArrow) + ")";
	    if (filterPanel.getVisibility() != View.VISIBLE) {
	        filterToggleButton.setText(getResources().getString(StyleIds.filter_label) + 
	        		getResources().getString(StyleIds.expand_marker) + uiString);
	    } else {
	    	filterToggleButton.setText(getResources().getString(StyleIds.filter_label) +
	    			getResources().getString(StyleIds.collapse_marker) + uiString);
	    }
	}
	
	private void rebuildList() {
        try {
        	// Clearing first means that a failure later in the rebuild leaves an empty list rather
        	// than stale rows.
        	entries.clear();
            // filter list
    	    List<MatchEntity> filteredList = new ArrayList<MatchEntity>();
    	    Locale locale = Locale.getDefault();
    	    for (int i = 0; i < allItems.size(); i++) {
    	    	try {
	    	    	MatchEntity c = allItems.get(i);
	    	    	boolean matchesFilter = true;
	    	        if (!filterText.equals("")) {
	    		        String searchText = c.getName().toUpperCase(locale);
	    	        	matchesFilter =
	    	            		searchText.contains(filterText);
	    	        }
	    	        if (matchesFilter) {
	    	        	// do _not_ clone
	    	        	c.setLevel(0);
	    	        	filteredList.add(c);
	    	        }
    	    	} catch (Exception ex) {
    	    	}
    	    }
    	    // sort list
    	    Collections.sort(filteredList, new MapListFragment.ItemComparator(locale, sortOrder));
			// number the filtered items starting at 1
    	    int currentIndex = 0;
    	    for (MatchEntity c : filteredList) {
    	    	// Numbers the objects 1..n in sorted order. This overwrites their code field, so
    	    	// the numbers change whenever the filter changes.
    	    	c.setCode(++currentIndex);
    	    }
	    	//add normal (and separator) rows
    	    boolean insertRow = true;
    	    for (int i = 0; i < filteredList.size(); i++) {
    	    	try {
	    	    	MatchEntity c = filteredList.get(i);
	    	    	entries.add(c);
	    	    	//separator?
	    	    	boolean isRowVisible =  insertRow && (((i + 1) % 5) == 0);
	    	    	if (isRowVisible) {
		    	        MatchEntity r = new MatchEntity();
		    	        String caption = AppUtils.intToString(i);
		    	        r.setName("m=" + caption);
						r.setLevel(1);
		    	        entries.add(r);
		    	        insertRow = false;
	    	    	}
    	    	} catch (Exception ex) {
    	    	}
    	    }
    	    
        } catch (Exception ex) {
        }
	}
	
	private void refreshAdapter() {
		try {
			// A new adapter is built on every refresh over the same entries list. The scroll and
			// click listeners are then attached again to the view.
			adapter = new TextListAdapter(activity.getApplicationContext(), 
					activity, LayoutIds.row_item, entries);		
	        listView.setAdapter(adapter);
	        attachListListeners(listView);
		    // update count
		    int totalItemCount = 0;
		    for (Object o : entries) {
		    	MatchEntity c = (MatchEntity) o;
		    	//count only non-separator rows
		    	if (c.getLevel() == 0) {
		    		totalItemCount++;
		    	}
		    }
		    countView.setText("" + AppUtils.intToString(totalItemCount));
			// scroll position
        	if (entries.size() > 0) {
        		if (selectedPosition > 0) {
        			listView.setSelection(selectedPosition);
        		}
        	}
		    onDataChanged();
		} catch (Exception ex) {
		}
	}

	private void attachListListeners(ListView li) {
		li.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
            	// The floating button is hidden while the list is scrolling or flinging, and shown
            	// again once scrolling stops.
            	switch (scrollState) {
	            	case SCROLL_STATE_IDLE:
	            		//show
	            		fab.show();
	            		break;
	            	default:
	            		if (fab.isShown()) {
	            			//hide
	            			fab.hide();
	            		}
	            		break;
	            	}
           }

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
            
		});
								
        li.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,
					long id) {
				try {
					onItemSelected(parent, view, position, id);
				} catch (Exception ex) {
				}
			}
		});
	}
	
	private void onItemSelected(AdapterView<?> parent,View view,int position,long id) {
		try {
			// Sends message 10 with the row's entity. On the header the entity is null, and on a
			// separator row it is the separator entity.
			postMessage(10,getItemAt(position));
		} catch (Exception ex) {
		}
	}
	
	// return business item at list position (position 0 is the header)
	public MatchEntity getItemAt(int index) {
		MatchEntity res = null;
		try {
			// Position 0 is the header, so index 1 maps to entries[0]. Index 0 gives -1, which
			// throws and returns null.
			res = (MatchEntity) entries.get(index - 1);
		} catch (Exception ex) {
		}
		return res;
	}
	
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,ContextMenu.ContextMenuInfo menuInfo) {
         super.onCreateContextMenu(menu, view, menuInfo);
         try {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                String header = getResources().getString(StyleIds.context_menu_title);
                // A null entity here makes getName throw, and the exception is swallowed, so no
                // items are added to the menu.
                MatchEntity c = getItemAt(info.position);
                String label = c.getName();
                menu.add(0, 1, 0, getResources().getString(StyleIds.menu_view1));
                menu.add(0, 2, 0, getResources().getString(StyleIds.menu_view2));
                menu.add(0, 3, 0, getResources().getString(StyleIds.menu_view3));
                menu.add(0, 5, 0, getResources().getString(StyleIds.menu_national_flag));
                menu.add(0, 6, 0, getResources().getString(StyleIds.menu_pdf));
                menu.setHeaderTitle(header + " '" + label + "'");
         } catch (Exception ex) {
         }
    }

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean res = false;
		try {
			 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			 MatchEntity c = getItemAt(info.position);
			 // Menu ids 1, 2, 3, 5 and 6 post messages 11, 12, 10, 17 and 18. Id 3 posts the same
			 // message as a plain row click. Other ids go to the superclass.
			 switch (item.getItemId()) {
			 	case 1:
			 		postMessage(11,c);
			 		res = true;
			 		break;
			 	case 2:
			 		postMessage(12,c);
			 		res = true;
			 		break;
			 	case 3:
			 		postMessage(10,c);
			 		res = true;
			 		break;
			 	case 5:
			 		postMessage(17,c);
			 		res = true;
			 		break;
			 	case 6:
			 		postMessage(18,c);
			 		res = true;
					break;
			 	default:
			 		res = super.onContextItemSelected(item);
			 		break;
			 }
		} catch (Exception ex) {
		}
		return res;
	}
	
	/**
	 * Each read falls back to an empty string when nothing is stored yet, and the position comes
	 * from getInt's own default.
	 */
	protected void restoreState() {
		// create object
		Preferences settings = new Preferences(activity.getApplicationContext());
		//restore filter, sort mode
		filterText = settings.getString(Preferences.mapsListFilters,"");
		sortMode = settings.getString(Preferences.mapsListFilterType,"");
		// restore last position
		selectedPosition = settings.getInt(Preferences.mapsListPosition);
		sortOrder = settings.getString(Preferences.mapsListMainSortType,"");
	}
	
	/**
	 * Sorts raw Objects, which are cast to MatchEntity. The locale and sortKey are stored, but
	 * compareItems returns only sign.
	 */
	public class ItemComparator implements Comparator {

		Locale locale;
		int sign = 0;
		String sortKey;
		
		// constructor
		public ItemComparator(Locale objLocale, String sortKey) {
			this.locale = objLocale;
			this.sortKey = sortKey;
		}
		
	    public int compareItems(MatchEntity item1, MatchEntity item2) {
	    	return sign;
	    }
	    
	    public int compare(Object o1, Object o2) {
	    	return compareItems((MatchEntity) o1, (MatchEntity) o2);
	    }
	  }
	
}
