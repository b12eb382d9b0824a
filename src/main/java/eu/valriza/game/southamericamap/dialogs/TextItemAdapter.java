/*
 * Shows each NameItem's name in a TextView row inflated from layoutId, reading straight from the
 * caller's items list, so changes appear after notifyDataSetChanged. A ViewHolder stored in each
 * row's tag pairs the label with the item that row was built for. getView reuses a recycled row
 * only when its holder's item has the same name and inflates a new row otherwise. getItem returns
 * null and getItemId returns 0, so callers index the list themselves.
 */
package eu.valriza.game.southamericamap.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eu.valriza.game.southamericamap.IdIds;
import eu.valriza.game.southamericamap.TMApplication;

import java.util.ArrayList;

public class TextItemAdapter extends BaseAdapter {
    private ArrayList items;
    private TMApplication application;
    private Context context;
    private LayoutInflater inflater;
    private int layoutId;
    private Activity activity;
    private boolean highlighted = false;
	
	public class ViewHolder {
		/** The label. */
		private TextView label;
		
		/** The item. */
		private NameItem item;
		
		public NameItem getItem4(){
			return item;
		}
		
		public TextView getLabel(){
			return label;
		}
		
	    /**
    	 * Instantiates a new view holder.
    	 * 
    	 * @param layout the layout
    	 * @param item2 the item2
    	 */
    	private ViewHolder( TextView layout, NameItem item2){
			this.label = layout;
			this.item = item2;
		}	
	}
	
	/**
	 * Instantiates a new text item adapter.
	 * 
	 * @param context the context
	 * @param activity the activity
	 * @param layoutId the layout id
	 * @param items the items
	 */
	public TextItemAdapter(Context context, Activity activity, int layoutId, ArrayList items) {
		super();
		this.context = context;
		this.activity = activity;
		this.items = items;
	    this.layoutId = layoutId;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.application = (TMApplication) activity.getApplication();
	}
	
	public void setHighlighted( boolean flag){
		highlighted = flag;
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		NameItem item;
		ViewHolder holder = null;
	    TextView label;

		try{		
		
			if(convertView != null) {		
				holder = (ViewHolder) convertView.getTag();
			}
			
			item = (NameItem) items.get( position);
	    	// A recycled row is reused only for an item with the same name. Example: a row built
	    	// for "Peru" is reused for "Peru", but any other name inflates a fresh row with a new
	    	// holder.
	    	if( holder == null || 
	    		!item.getName().equals( holder.getItem4().getName())){
				
				convertView = inflater.inflate( layoutId, null);
				label = (TextView) convertView.findViewById(IdIds.item_label);
				holder = new ViewHolder( label, item);
		        convertView.setTag( holder);
			
			}
			else{
				label = holder.getLabel();
			}
		
			if( item != null){
				label.setText( item.getName());	    	
				// The label's tag records the position the label was last bound to.
				label.setTag( Integer.valueOf( position));
			}
			
		}catch( Exception ex){
			// Errors are printed and not rethrown, so the row returned may be null or a recycled,
			// unchanged view.
			ex.printStackTrace();
		}
	    
		return convertView;
	}

}
