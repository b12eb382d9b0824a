/*
 * Builds and shows a searchable list dialog over SearchItem entries and reports the user's choice
 * to the caller's Handler. Typed text, the checked radio button and the region button each call
 * filterItems, which rebuilds the shared filtered list from items and rebinds the adapter. The
 * radio group's tag carries the code filter as an Integer and the select button's tag carries the
 * region id as a Long; filterItems reads both from those tags, so they must be set before any
 * filtering. Tapping a row posts message 26 with the SearchItem, and the region button posts 27
 * with the region id; either one then cancels the dialog. A scroll listener raises the adapter's
 * scrolling flag during movement and, once idle, loads missing icons for the visible rows.
 */
package eu.valriza.game.southamericamap.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.country.Country;
import app.util.DatabaseOps;
import app.util.ResourceUtils;

import eu.valriza.game.southamericamap.IdIds;
import eu.valriza.game.southamericamap.LayoutIds;
import eu.valriza.game.southamericamap.StyleIds;
import eu.valriza.game.southamericamap.TMApplication;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The Class SearchListDialogs.
 */
public abstract class SearchListDialogs {

	/**
	 * Show search list.
	 * 
	 * @param activity the activity
	 * @param items the items
	 * @param callback the callback
	 * @param selected the selected
	 * @param region the region
	 * @param tour the tour
	 */
	public static void show(
			final Activity activity, 
			ArrayList items, 
			Handler callback, 
			long selected,
			long region,
			long tour) {
		
		// Creating alert Dialog with one Button
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		//Creates AlertDialog 
		LayoutInflater inflater = activity.getLayoutInflater();
		final View dialog_layout = inflater.inflate(LayoutIds.search_dialog, null);

		// The handler is empty because an AlertDialog button dismisses the dialog by itself after
		// the click.
		builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which){}
		});   

		// The adapter and the row click listener both hold this list, so filterItems clears and
		// refills it in place rather than replacing it; a new list would leave both of them
		// looking at stale rows.
		final ArrayList filtered = new ArrayList();
		builder.setView(dialog_layout); // use inflated layout

		final ListView listView = (ListView) dialog_layout.findViewById(IdIds.search_list);
		final EditText editText = (EditText) dialog_layout.findViewById(IdIds.search_text);
		final Button sortButton = (Button) dialog_layout.findViewById(IdIds.sort_button);
		// Sort options
		final LinearLayout sortLayout = (LinearLayout) dialog_layout.findViewById(IdIds.sort_layout);
		
		// The adapter is bound to filtered, not items, so only entries that pass the current
		// filters are shown.
		final FlagListAdapter adapter = new FlagListAdapter(activity.getApplicationContext(),
				activity, LayoutIds.search_item,
				filtered);

		// filter
		final RadioGroup valGroup = (RadioGroup) dialog_layout.findViewById(IdIds.value_group);
		final RadioButton valAll = (RadioButton) dialog_layout.findViewById(IdIds.value_all);
		final Button selectButton = (Button) dialog_layout.findViewById(IdIds.select_button);
		final Button allButton = (Button) dialog_layout.findViewById(IdIds.all_button);
		// filter level label
		final TextView valLabel = (TextView) dialog_layout.findViewById(IdIds.value_label);

		// filterItems casts this tag to Long, so it must always hold a Long; an Integer here would
		// throw a ClassCastException.
		selectButton.setTag( new Long(region));

		// Show name of region
		final TMApplication application = (TMApplication) activity.getApplication();
		// Region ids of 0 or less mean no region, which also disables the region check in
		// filterItems.
		if( region > 0){
			final Country region2 = DatabaseOps.findRegionById(
					application, region);
			if( region2 != null){
				selectButton.setText( ResourceUtils.chooseText( activity, 
						region2.getType(),
						region2.getResName(),
						region2.getCustomName(),
						region2.getCode()));
			}
		}

		// Hide controls
		if( tour > 0){
			// When tour resolves to a trip, the region controls are hidden; the select button's
			// tag keeps the region set above, so the region filter still applies.
			if( DatabaseOps.findTripById(
					application, tour) != null){		
				allButton.setVisibility(View.GONE);
				valLabel.setVisibility(View.GONE);
				selectButton.setVisibility(View.GONE);
			}
		}
		
		final LinearLayout sortLayout2 = sortLayout;
		// Every edit refilters with the current text and both tags; an exception thrown while
		// filtering is swallowed.
		editText.addTextChangedListener(
			new TextWatcher() {
			
				public void afterTextChanged(Editable s) {
					try{
						filterItems(
								listView, 
								adapter, 
								items, 
								filtered, 
								editText.getText().toString(),
								valGroup.getTag(),
								selectButton.getTag(), 
								selected);
					}catch( Exception ex){
					}
				}
			
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
			
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
			}
		);
		
		// Maps the checked button to a code value; an id not listed here keeps 0, which turns the
		// code filter off. Example: checking value_8 stores 8, so only items whose getCode() is 8
		// remain.
		valGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	Integer val = new Integer(0);
				if(checkedId == IdIds.value_0) {
					val = 0;
				}else if(checkedId == IdIds.value_1) {
					val = 1;
				}else if(checkedId == IdIds.value_2) {
					val = 2;
				}else if(checkedId == IdIds.value_4) {
					val = 4;
				}else if(checkedId == IdIds.value_8) {
					val = 8;
				}else if(checkedId == IdIds.value_16) {
					val = 16;
				}else if(checkedId == IdIds.value_32) {
					val = 32;
				}
				// The tag is stored first because filterItems reads the value back through getTag.
				valGroup.setTag(val);
				filterItems(
						listView, 
						adapter, 
						items, 
						filtered, 
						editText.getText().toString(),
						valGroup.getTag(),
						selectButton.getTag(),
						selected);
            }
        });
		
		// Toggles the sort tag between 0 and 1. The unboxing compare relies on the tag being set
		// to an Integer, which the setup below does before the dialog is shown.
		sortButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(final View arg0) {
		    	Integer val2 = (Integer) sortButton.getTag();
		    	if( val2 == 0){
		    		val2 = 1;
		    	}else if( val2 == 1){
		    		val2 = 0;
		    	}
		    	// updateSort receives the new value before the tag is written, so the label and
		    	// the layout change together.
		    	updateSort(activity, val2, sortLayout2, sortButton); 
		    	sortButton.setTag( val2);
		    }
		});
        
		valAll.setChecked(true);
		// Gives the code filter an initial value of 0; filterItems returns early while this tag is
		// null.
		valGroup.setTag( new Integer(0));

		Integer val = new Integer(0);
		sortButton.setTag( val);
		// Starts with the sort options collapsed: the layout is hidden and the label shows the
		// collapsed text.
		updateSort( activity, val, sortLayout, sortButton); 
	      
        // The dialog is created before the click listeners below because they cancel it.
        final AlertDialog dialog = builder.create();
        dialog.setTitle(activity.getResources().getString(StyleIds.search_title));
        
		selectButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(final View arg0) {
		    	// Posts the region passed to show, not the button's current tag.
		    	postMessage(
						callback,
						27,
						region);
		    	dialog.cancel();		 
		    }
		});

		// Resets the region tag to 0L, which disables the region check, relabels the button and
		// refilters with the other two filters unchanged.
		allButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(final View arg0) {
		    	Long val = new Long(0);
		    	selectButton.setTag( val);
		    	selectButton.setText( activity.getResources().getString(
		    			StyleIds.all_regions));
				filterItems(
						listView, 
						adapter, 
						items, 
						filtered, 
						editText.getText().toString(),
						valGroup.getTag(),
						selectButton.getTag(), 
						selected);		 
		    }
		});

        final AdapterView.OnItemClickListener MyClickListener = 
            new AdapterView.OnItemClickListener() {
            	public void onItemClick(
            			AdapterView parent, 
            			View view, 
            			int position, 
            			long id) {
            		SearchItem item = null;
            		try{
                		// position indexes filtered, the same list the adapter draws; if the
                		// lookup fails, item stays null and null is still posted.
                		item = (SearchItem) filtered.get( position);        		
            		}catch( Exception ex){
            		}
                    postMessage(
                    		callback,
                    		26,
                    		item);
                    dialog.cancel();
                } 
        };

        listView.setOnItemClickListener( MyClickListener);

		// listView scroll
        final ListView scrollView = listView;
        listView.setOnScrollListener( new AbsListView.OnScrollListener(){
			public void onScrollStateChanged(
					AbsListView view, 
					int scrollState) {
				try{
					FlagListAdapter adapter2 = (FlagListAdapter) scrollView.getAdapter();			
					// Any state other than idle counts as scrolling; the flag is cleared only when
					// the list comes to rest.
					if( scrollState != SCROLL_STATE_IDLE){
						adapter2.setScrolling(true);
					}else{
			            int itemsLen = scrollView.getChildCount();
			            ImageView image = null;
						FlagListAdapter.ViewHolder holder;
			            
						adapter2.setScrolling( false);
						// Load missing icons of the visible rows
		        		for( int j = 0; j < itemsLen; j++) {
		            		// j is a child index among the visible rows, not an adapter position,
		            		// and that child index is what loadImage receives.
		            		holder = (FlagListAdapter.ViewHolder) 
		            				scrollView.getChildAt( j).getTag();
		    				if( holder != null){
		    					image = (ImageView) holder.getImage();
		            		}
		    				
		    				if( holder.getEntry() != null){
		    					// A row is reloaded when either of its two icons is still missing.
		    					if( holder.getEntry().getIcon() == null ||
		    						holder.getEntry().getIcon2() == null){
					        		adapter2.loadImage( 
					        				j, 
					        				image, 
					        				holder.getEntry()
					    			);
		    					}
		    				}
		    			}
		        		// Redraws the rows so icons loaded in the loop above are shown.
		        		adapter2.notifyDataSetChanged();
					}
				}catch( Exception ex){
				}
			}
		
			public void onScroll(
					AbsListView view, 
					int firstVisibleItem,
					int visibleItemCount, 
					int totalItemCount) {
			}
		});
        
        dialog.show();
	}

	/**
	 * Post message.
	 * 
	 * @param handler the handler
	 * @param method the method
	 * @param parameter the parameter
	 */
    private static void postMessage(
    		Handler handler, 
    		int method, 
    		Object parameter){
        // Obtaining the Message from the handler makes that handler its target; what carries the
        // request code (26 or 27), obj carries the payload, and sendMessage delivers it later on
        // the handler's thread.
        Message msg = handler.obtainMessage();
        msg.what = method;
        msg.arg1 = 0;
        msg.arg2 = 0;
	    msg.obj = parameter;
        handler.sendMessage( msg);    	
    }

    /**
     * Update sort.
     * 
     * @param activity the activity
     * @param sortType the sort type
     * @param layout the layout
     * @param sortButton the sort button
     */
  	private static void updateSort(
  			Activity activity, 
  			int sortType, 
  			LinearLayout layout,
  			Button sortButton){
  		// 0 hides the sort options and 1 shows them; any other value leaves the layout and the
  		// label unchanged.
  		if( sortType == 0){
  			layout.setVisibility(View.GONE); 
  			sortButton.setText(
  					activity.getApplicationContext().getResources().
  						getString( StyleIds.sort_label) + 
  					activity.getApplicationContext().getResources().
  						getString( StyleIds.sort_collapsed)
  			); 
		  }
  		else if( sortType == 1){
  			layout.setVisibility(View.VISIBLE); 
  			sortButton.setText(
  					activity.getApplicationContext().getResources().
  						getString( StyleIds.sort_label) + 
  					activity.getApplicationContext().getResources().
						getString( StyleIds.sort_expanded)
			); 
  		}
  	}

  	/**
	   * Filter items.
	   * 
	   * @param listView the list view
	   * @param adapter the adapter
	   * @param items the items
	   * @param filtered the filtered
	   * @param filter the filter
	   * @param valObject the val object
	   * @param regionObject the region object
	   * @param preselect the preselect
	   */
	private static void filterItems(
			ListView listView, 
			FlagListAdapter adapter,
			ArrayList items, 
			ArrayList filtered, 
			String filter, 
			Object valObject, 
			Object regionObject, 
			long preselect){

		// A null code tag returns before filtered is cleared, so the list keeps its previous
		// contents.
		if( valObject == null){
			return;
		}
    	// Casting an Object to int unboxes it, so the tag must be an Integer, just as the region
    	// tag must be a Long.
    	int val = (int) valObject;
    	long region = (Long) regionObject;

        Locale l = Locale.getDefault();  
  	    // The filter and each title are upper-cased with the same default locale, so matching
  	    // ignores case.
  	    filter = filter.toUpperCase( l);
  	    
		filtered.clear();
		for( int i=0; i < items.size(); i++) {
			SearchItem item = (SearchItem) items.get( i);
			boolean flag1;
			boolean flag2;
			boolean flag3;
			
			// Check filter
			flag1 = filter.equals("") ||
					item.getTitle().toUpperCase( l).contains( filter);
			// Check val
			flag2 = val <= 0 || 
					val == item.getCode();
			// Check region
			flag3 = region <= 0 ||
					region == item.getValue();
			// An item is kept only when all three checks pass. Example: filter "per", code 0 and
			// region 5 keep items whose title contains "PER" in any case and whose getValue() is
			// 5.
			if( flag1 && flag2 && flag3){
				filtered.add( item);
			}
		}
		// Setting the adapter again resets the scroll position, so the preselected row is selected
		// explicitly below.
		listView.setAdapter( adapter);
	    adapter.notifyDataSetChanged();
	    // Scroll to selected item
	    int pos = 0;
	    // If preselect is not found among the filtered items, pos stays 0 and the list is moved to
	    // its top; nothing is selected when preselect is 0 or less, or when the list is empty.
	    if( filtered.size() > 0 && preselect > 0){
	    	for( int i=0; i < filtered.size(); i++) {
	    		SearchItem item = (SearchItem) filtered.get( i);
	    		if( item.getId() == preselect){
	    			pos = i;
	    			break;
	    		}
	    	}
	    	// Set position
		    listView.setSelection(pos);
	    }
	}
}
