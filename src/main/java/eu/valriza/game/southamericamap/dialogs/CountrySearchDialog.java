/*
 * Shows a search dialog over a list of CountryItem objects and reports the tapped one back through
 * a Handler. Typing in the name box or changing the kind or category radio choice reruns
 * filterList, which refills one shared filtered list in place, sorts it with a locale collator and
 * rebinds it to the MapItemAdapter that holds that same list. The current kind and category
 * choices live as Integer tags on their RadioGroups, and the details panel's open state lives as a
 * tag on the toggle button, so each listener reads its state from the views. Tapping a row sends
 * message code 30 with the item and closes the dialog.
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

import androidx.appcompat.app.AlertDialog;

import eu.valriza.game.southamericamap.IdIds;
import eu.valriza.game.southamericamap.LayoutIds;
import eu.valriza.game.southamericamap.StyleIds;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public abstract class CountrySearchDialog {
   
    /**
     * countryItems must hold CountryItem objects and is only read here; currentCountryId, when
     * above 0, is the id of the item to scroll to after each filtering.
     */
    public static void showSearchDialog(final Activity activity, final ArrayList countryItems, final Handler handler, final long currentCountryId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(LayoutIds.search_dialog, null);
        // The Cancel button only closes the dialog; nothing is sent to the handler on that path.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) { }
        });
        // The adapter and filterList share this one list object, so filterList has to clear and
        // refill it rather than replace it.
        final ArrayList filteredCountryItems = new ArrayList();        
        builder.setView(dialogView);
        final ListView itemListView = (ListView) dialogView.findViewById(IdIds.search_list);
        final EditText searchNameEditText = (EditText) dialogView.findViewById(IdIds.search_name);
        final Button toggleButton = (Button) dialogView.findViewById(IdIds.search_toggle);
        final LinearLayout detailsLayout = (LinearLayout) dialogView.findViewById(IdIds.search_details);
        final MapItemAdapter adapter = new MapItemAdapter(activity.getApplicationContext(), activity, LayoutIds.search_list_item, filteredCountryItems);
        final RadioGroup radioKindId = (RadioGroup) dialogView.findViewById(IdIds.kind_group);
        final RadioButton radioButton_0 = (RadioButton) dialogView.findViewById(IdIds.kind_all);
        final RadioGroup radioCategoryId = (RadioGroup) dialogView.findViewById(IdIds.category_group);
        final RadioButton radioButton_2 = (RadioButton) dialogView.findViewById(IdIds.category_all);
        
        searchNameEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                try {
                    // Any exception from filtering while typing is caught and dropped here.
                    CountrySearchDialog.filterList(itemListView, adapter, countryItems, filteredCountryItems, searchNameEditText.getText().toString(), radioKindId.getTag(), radioCategoryId.getTag(), currentCountryId);
                } catch (Exception ex) { }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        RadioGroup.OnCheckedChangeListener radioKindListener = new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to the kind value stored as the group's tag; an id not
                // listed keeps 0, which filterList treats as no kind filter. The values are
                // compared for equality with each item's kind, so for example 8 keeps only items
                // whose kind is 8.
                Object radioKindTag = new Integer(0);
                if (checkedId == IdIds.kind_all) { radioKindTag = 0; }
                else if (checkedId == IdIds.kind_1) { radioKindTag = 1; }
                else if (checkedId == IdIds.kind_2) { radioKindTag = 2; }
                else if (checkedId == IdIds.kind_4) { radioKindTag = 4; }
                else if (checkedId == IdIds.kind_8) { radioKindTag = 8; }
                else if (checkedId == IdIds.kind_16) { radioKindTag = 16; }
                else if (checkedId == IdIds.kind_32) { radioKindTag = 32; }
                radioKindId.setTag(radioKindTag);
                CountrySearchDialog.filterList(itemListView, adapter, countryItems, filteredCountryItems, searchNameEditText.getText().toString(), radioKindId.getTag(), radioCategoryId.getTag(), currentCountryId);
            }
        };
        radioKindId.setOnCheckedChangeListener(radioKindListener);
        RadioGroup.OnCheckedChangeListener radioCategoryListener = new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Until the category tag is first set during setup this listener does nothing, so
                // an early check change cannot filter with a missing category.
                if (radioCategoryId.getTag() == null) { return; }
                Object radioCategoryTag = new Integer(0);
                // The all button stores 9, the value filterList treats as any category; 0 and 1
                // select those categories, and an unknown id falls back to 0.
                if (checkedId == IdIds.category_all) { radioCategoryTag = 9; }
                else if (checkedId == IdIds.category_0) { radioCategoryTag = 0; }
                else if (checkedId == IdIds.category_1) { radioCategoryTag = 1; }
                radioCategoryId.setTag(radioCategoryTag);
                CountrySearchDialog.filterList(itemListView, adapter, countryItems, filteredCountryItems, searchNameEditText.getText().toString(), radioKindId.getTag(), radioCategoryId.getTag(), currentCountryId);
            }
        };
        radioCategoryId.setOnCheckedChangeListener(radioCategoryListener);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The tag holds 0 for collapsed and 1 for expanded; each click flips it, and
                // updateToggle applies the new state before it is stored.
                int toggleState = ((Integer) toggleButton.getTag()).intValue();
                switch (toggleState) {
                    case 0: toggleState = 1; break;
                    case 1: toggleState = 0; break;
                }
                CountrySearchDialog.updateToggle(activity, toggleState, detailsLayout, toggleButton);
                toggleButton.setTag(toggleState);
            }
        });
        // Setup order matters: if this check changes, the kind listener stores 0 and calls
        // filterList, which returns early because the category tag is still null. Setting the
        // category tag next lets the check at the following line pass the guard in the category
        // listener, which stores 9 and runs the first real filtering with kind 0 and category 9,
        // listing every item.
        radioButton_0.setChecked(true);
        radioKindId.setTag(new Integer(0));
        radioCategoryId.setTag(new Integer(0)); 
        radioButton_2.setChecked(true);
        // The details panel starts collapsed.
        final Integer toggleTagValue = new Integer(0);
        toggleButton.setTag(toggleTagValue);
        CountrySearchDialog.updateToggle(activity, toggleTagValue.intValue(), detailsLayout, toggleButton);
        final AlertDialog dialog = builder.create();
        dialog.setTitle(activity.getResources().getString(StyleIds.search_title));
        // Set after create so the listener can cancel this dialog. If position is out of range the
        // lookup throws, selectedItem stays null, and null is sent with code 30.
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                CountryItem selectedItem = null;
                try {
                    selectedItem = (CountryItem) filteredCountryItems.get(position);
                } catch (Exception ex) { }
                CountrySearchDialog.sendResult(handler, 30, selectedItem);
                dialog.cancel();
            }
        });
        // Image loading is paused while the list moves and resumed when it settles, so a fling
        // does not start a load for every row it passes.
        itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }            
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    MapItemAdapter adapter = (MapItemAdapter) itemListView.getAdapter();
                    if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        adapter.setThumbsDisabled(true);
                    }
                    else {
                        // Scrolling stopped: load the images still missing for the visible rows
                        adapter.setThumbsDisabled(false);
                        // Walks only the rows currently attached to the list; items that already
                        // have both an icon and a thumbnail are skipped, and the rest are passed
                        // to loadImage with the row's index among the visible children.
                        final int childCount = view.getChildCount();
                        ImageView imageView = null;
                        for (int i=0; i<childCount; i++) {
                            MapItemAdapter.ViewHolder viewHolder = (MapItemAdapter.ViewHolder) view.getChildAt(i).getTag();
                            if (viewHolder != null) { imageView = viewHolder.getIcon(); }
                            if (viewHolder.getItem() != null && (viewHolder.getItem().getIcon() == null || viewHolder.getItem().getThumbnail() == null)) {
                                adapter.loadImage(i, imageView, viewHolder.getItem());
                            }
                        }
                        // Makes the list rebind its rows now that thumbnails are enabled again.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) { }
            }
        });
        dialog.show();
    }
    
    /**
     * Takes the message from the handler's pool so it is delivered to that handler; arg1 and arg2
     * are always 0 and obj carries the item, which may be null.
     */
    private static void sendResult(final Handler handler, final int resultCode, final Object resultObject) {
        Message msg = handler.obtainMessage();
        msg.what = resultCode;
        msg.arg1 = 0;
        msg.arg2 = 0;
        msg.obj = resultObject;
        handler.sendMessage(msg);
    }
    
    /**
     * Value 0 hides the details panel and 1 shows it, each appending its own suffix to the shared
     * label; any other value changes nothing.
     */
    private static void updateToggle(final Activity activity, final int value, final LinearLayout searchDetails, final Button toggleButton) {
        switch (value) {
            case 0: {
                searchDetails.setVisibility(View.GONE);
                toggleButton.setText(activity.getApplicationContext().getResources().getString(StyleIds.details_label) + activity.getApplicationContext().getResources().getString(StyleIds.details_collapsed));
                break;
            }
            case 1: {
                searchDetails.setVisibility(View.VISIBLE);
                toggleButton.setText(activity.getApplicationContext().getResources().getString(StyleIds.details_label) + activity.getApplicationContext().getResources().getString(StyleIds.details_expanded));
                break;
            }
        }
    }
    
    /**
     * Returns without touching the list if either tag is null. Name matching upper-cases both
     * sides in the default locale and tests for a substring, so typing "gen" becomes "GEN" and
     * keeps "Argentina"; empty text keeps every name.
     */
    private static void filterList(final ListView view, final MapItemAdapter adapter, final ArrayList elementList, final ArrayList filteredList, final String searchText, final Object radioKindTag, final Object radioCategoryTag,  final long currentCountryId) {
            if (radioKindTag == null || radioCategoryTag == null) { return; }
            final int kindId = (Integer) radioKindTag;
            int categoryId = (Integer) radioCategoryTag;
            boolean searchMatch = false;
            boolean kindMatch = false;
            boolean categoryMatch = false;
            Locale locale = Locale.getDefault();
            String searchTextUpper = searchText.toUpperCase(locale);
            filteredList.clear();
            // A kind of 0 or a category of 9 matches every item
            for (int i=0; i<elementList.size(); i++) {
                CountryItem currentCountryItem = (CountryItem) elementList.get(i);
                searchMatch = (searchTextUpper.equals("")) ||  (currentCountryItem.getName().toUpperCase(locale).contains(searchTextUpper));
                kindMatch = (kindId <= 0) || (kindId == currentCountryItem.getKind());
                categoryMatch = (categoryId == 9) || (categoryId == currentCountryItem.getCategory());
                if (searchMatch && kindMatch && categoryMatch) {
                    filteredList.add(currentCountryItem);
                }               
            }
            // Sorts by name with CollatorComparator before the adapter is rebound, so the filtered
            // items appear in ascending locale order.
            Collections.sort(filteredList, new CollatorComparator());
            // Rebinding and notifying makes the list re-read the refilled shared list.
            view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Runs only when something matched and a current id is given: scrolls to the item with
            // that id, or to the top when it was filtered out. For example, with filtered items
            // Chile then Peru and the current id being Peru's, the selection is 1.
            if (filteredList.size() > 0 && currentCountryId > 0) {
                int listPosition = 0;
                for (int i=0; i<filteredList.size(); i++) {
                    CountryItem currentCountryItem = (CountryItem) filteredList.get(i);
                    if (currentCountryItem.getId() == currentCountryId) {
                        listPosition = i;
                        break;
                    }
                }
                view.setSelection(listPosition);
            }
    }
    
    /**
     * Compares CountryItem names with a Collator for the default locale taken at construction, so
     * ordering follows that locale's rules rather than raw character codes. sortOrder is fixed at
     * "01", ascending; "02" would reverse the result.
     */
    private static class CollatorComparator implements Comparator {
            private Locale locale = null;
            private String sortOrder = "01";
            private int lastResult = 0;
            public CollatorComparator() {
                this.locale = Locale.getDefault();
            }
            private int compareNames(final CountryItem item1, final CountryItem item2) {
                // A new Collator is fetched on every comparison; lastResult is only overwritten
                // when sortOrder is one of the two known values, otherwise the previous result is
                // returned.
                Collator collator = Collator.getInstance(this.locale);
                if (this.sortOrder.equals("01")) {
                    this.lastResult = collator.compare(item1.getName(), item2.getName());             
                }
                if (this.sortOrder.equals("02")) {
                    this.lastResult = -collator.compare(item1.getName(), item2.getName());
                }
                return this.lastResult;
            }
            @Override
            public int compare(Object obj1, Object obj2) {
                CountryItem item1 = (CountryItem) obj1;
                CountryItem item2 = (CountryItem) obj2;
                return this.compareNames(item1, item2);
            }
    }

}
