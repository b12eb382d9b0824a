/*
 * Shows a dialog that lists NameItem entries in ascending name order and reports the chosen entry
 * to the caller's Handler. The items are copied into a private list after the dialog is shown,
 * then sorted with a default-locale Collator before the adapter is attached. Tapping a row posts
 * message 45 with that NameItem and cancels the dialog. A scroll listener sets the adapter's
 * highlighted flag while the list moves and clears it and redraws when it stops.
 */
package eu.valriza.game.southamericamap.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import eu.valriza.game.southamericamap.IdIds;
import eu.valriza.game.southamericamap.LayoutIds;
import eu.valriza.game.southamericamap.StyleIds;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * The Class SortedListDialogs.
 */
public abstract class SortedListDialogs {

	/**
	 * Show sorted list.
	 * 
	 * @param activity the activity
	 * @param items the items
	 * @param callback the callback
	 * @param order the order
	 */
	public static void showSorted(final Activity activity, 
			ArrayList items, 
			Handler callback,
			int order) {
		// Creating alert Dialog with one Button
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		//Creates AlertDialog 
		LayoutInflater inflater = activity.getLayoutInflater();
		final View dialog_layout = inflater.inflate(LayoutIds.sorted_dialog, null);

		builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which){}
		});   

		// The adapter and the click listener both index this list, so it is filled and sorted in
		// place below.
		final ArrayList sorted = new ArrayList();
		builder.setView(dialog_layout); // use inflated layout

		final ListView listView = (ListView) dialog_layout.findViewById(IdIds.sorted_list);
		final TextItemAdapter adapter = new TextItemAdapter(activity.getApplicationContext(),
				activity, LayoutIds.text_item, sorted);
		
		// The dialog is created before the click listener because that listener cancels it.
		final AlertDialog dialog = builder.create();
        dialog.setTitle(activity.getResources().getString(
        		StyleIds.sorted_title));
        
        final AdapterView.OnItemClickListener MyClickListener = 
            new AdapterView.OnItemClickListener() {
            	public void onItemClick(
            			AdapterView parent, 
            			View view, 
            			int position, 
            			long id) {
            		NameItem item = null;
            		try{
                		// position indexes the sorted list the adapter draws; if the lookup fails,
                		// null is posted as the payload.
                		item = (NameItem) sorted.get( position);        		
            		}catch( Exception ex){
            		}
                    
                    postMessage(
                    		callback,
                    		45,
                    		item);
                    dialog.cancel();
                } 
        };

        listView.setOnItemClickListener( MyClickListener);

        // listView scroll
        final ListView listView2 = listView;
        listView.setOnScrollListener( new AbsListView.OnScrollListener(){
			public void onScrollStateChanged(
					AbsListView view, 
					int scrollState) {
				try{
					TextItemAdapter adapter2 = (TextItemAdapter) listView2.getAdapter();			
					// The flag is raised for any state other than idle; on idle it is cleared and
					// the rows are redrawn.
					if( scrollState != SCROLL_STATE_IDLE){
						adapter2.setHighlighted(true);
					}else{
						adapter2.setHighlighted(false);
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
        		
		// Each element is cast to NameItem, so any other type throws a ClassCastException out of
		// showSorted.
		for( int i=0; i < items.size(); i++) {
			sorted.add( (NameItem) items.get( i));
		}
		
	    Collections.sort( sorted, new NameComparator());
	    // The adapter is attached only after the copy and sort, so the list is never bound to an
	    // unsorted list.
	    listView.setAdapter( adapter);
	    adapter.notifyDataSetChanged();		

	}

    private static void postMessage(
    		Handler handler, 
    		int method, 
    		Object parameter){
        Message msg = handler.obtainMessage();
        msg.what = method;
        msg.arg1 = 0;
        msg.arg2 = 0;
	    msg.obj = parameter;
        handler.sendMessage( msg);    	
    }

	/**
	 * The Class NameComparator.
	 */
	private static class NameComparator 
		implements Comparator{
		Locale locale = null;
		/**
		 * Nothing in this class changes order, so it stays "01" and the sort is always ascending
		 * by name.
		 */
		String order = "01";
		/**
		 * The last result is kept in this field; an order value other than "01" or "02" would
		 * return the previous comparison's result (0 at first).
		 */
		int result = 0;
		
		public NameComparator() {
			this.locale = Locale.getDefault();
		}
			
	    public int compareItems( NameItem item1, NameItem item2) { 
	    	// A Collator for the default locale orders names by that language's rules rather than
	    	// by raw character codes.
	    	Collator col = Collator.getInstance( locale);		        	
		    if( this.order.equals("01")){
				result = col.compare( item1.getName(), item2.getName());		    	
		    }	
		    if( this.order.equals("02")){
		    	// Negating the collator's result reverses the order.
		    	result = -col.compare( item1.getName(), item2.getName());		    	
		    }		
		    return this.result;
	    }
	        
	    public int compare(Object obj1, Object obj2){
	    	return compareItems( (NameItem) obj1, (NameItem) obj2);
	    }
	    
	}
}
