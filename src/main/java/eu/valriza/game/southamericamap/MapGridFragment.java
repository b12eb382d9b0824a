/*
 * Shows a two-column grid of images built from a nested typed array resource, and reacts to item
 * presses sent back through a Handler. onCreateView inflates the layout. bindViews finds the
 * GridView, fills the item list once through loadItems and loadItemData, and calls setupGrid,
 * which gives an ImageGridAdapter the item list and this fragment's handler. A message with what 1
 * carrying a GridItem becomes a toast and a stored timestamp. A scroll listener flags the adapter
 * while the grid moves and, once it is idle, asks for images still missing on visible cells.
 */
package eu.valriza.game.southamericamap;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.prefs.Preferences;

import java.util.ArrayList;

import app.util.DateFormats;
import app.util.AppUtils;
import app.choice.GridItem;
import ui.adapter.ImageGridAdapter;
import eu.valriza.game.southamericamap.R.array;
import eu.valriza.game.southamericamap.R.id;
import eu.valriza.game.southamericamap.R.layout;
import eu.valriza.game.southamericamap.R.string;

public class MapGridFragment extends Fragment {

    /**
     * Set in onAttach. bindViews, setupGrid and the message callback all need it, so attachment
     * must come first.
     */
    private Activity activity;

    /**
     * Kept across view recreation, which lets bindViews skip reloading when the list is already
     * filled.
     */
    private ArrayList<GridItem> items = new ArrayList<>();    // App items data, handled here

    /**
     * Raw rows from loadItemData, four ints each, that loadItems turns into GridItem objects.
     */
    private int[][] itemData;

    private GridView gridView;

    private ImageGridAdapter adapter = null;

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the fragment, and
     * MessageCallback runs on that thread.
     */
    Handler handler = new Handler(new MessageCallback());

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    // Activity creation, get activity handle
    //
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            throw new IllegalStateException("Fragment must be attached to an Activity");
        }
    }// onAttach

    // Fragment creation method. Always inflate the view and call bindViews(view, savedInstanceState)
    //
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout.s4_map_grid, container, false);
        bindViews(view, savedInstanceState);
        return view;
    }// onCreateView

    // Lifecycle callback, runs the pause hook
    //
    @Override
    public void onPause() {
        super.onPause();
        // Runs the subclass hook after the framework's own pause handling.
        onGridPaused();
    }

    // Setup grid
    //
    protected void setupGrid() {
        try {

            // The hook runs before the adapter exists, so anything it changes in items is in place
            // when the adapter is built.
            onGridReady();

            adapter = new ImageGridAdapter(activity.getApplicationContext(), //
                    layout.s4_map_ictem, //
                    items, //
                    handler);

            gridView.setAdapter(adapter);

            // Converts 8 dp to pixels with the screen density. At density 1.75 this gives 14.0,
            // and the int cast below drops any fraction.
            float newPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8.0f, getResources().getDisplayMetrics());

            gridView.setNumColumns(2);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            int padding = (int) newPadding;
            gridView.setPadding(padding, padding, padding, padding);
            gridView.setHorizontalSpacing(padding);
            gridView.setVerticalSpacing(padding);
            // Moves the grid to the second item, index 1, instead of the first.
            gridView.setSelection(1);

            attachScrollListener(gridView);

        } catch (Exception e) { /* ignore */ }
    }// setupGrid

    // Find views in layout
    //
    protected void bindViews(View view, Bundle savedInstanceState) {
        try {
            gridView = view.findViewById(id.s4_map_grid);

            // Loads only when the list is empty, so a recreated view keeps the existing items and
            // any images already set on them.
            if (items.size() == 0) {
                loadItems();
            }

            // A new adapter is built on every call, even when the items are reused.
            setupGrid();

        } catch (Exception e) { /* ignore */ }
    }// bindViews

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // Shows the pressed item and stores the current timestamp
    //
    class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(@NonNull Message message) {
            // Only what 1 with a non-null object is acted on. The callback still returns true for
            // every message, so none falls through to handleMessage.
            if (message.what == 1) {
                if (message.obj != null) {
                    GridItem item = (GridItem) message.obj;

                    // Show the press message with the item name
                    AppUtils.showToast(activity.getApplicationContext(), //
                            getResources().getString(string.common_press) +
                            getResources().getString(item.nameRes));

                    // Store the current timestamp
                    Preferences prefs = new Preferences(activity.getApplicationContext());
                    // Stores the current time under Preferences.adLastShow each time an item is
                    // pressed.
                    prefs.putLong(Preferences.adLastShow, DateFormats.currentTimeMillis());
                }
            }
            return true;

        }// handleMessage

    }// Handler.Callback

    // Scroll listener. Loads missing images when scrolling stops
    //
    private void attachScrollListener(GridView gridView) {
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    // The adapter is read back from the grid, not from the field, so it is
                    // whichever one setupGrid last set.
                    ImageGridAdapter adapter = (ImageGridAdapter) MapGridFragment.this.gridView.getAdapter();

                    // Flag the adapter while scrolling
                    if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // Returning here means no image loads start while the grid is moving.
                        adapter.scrolling = true;
                        return;
                    }

                    // When scroll stops, load images
                    adapter.scrolling = false;

                    // Iterate over visible views and load missing images
                    int count = view.getChildCount();
                    // i counts visible children from the top of the grid, not adapter positions,
                    // and is passed to loadImageAsync as-is.
                    for (int i = 0; i < count; i++) {
                        View childView = view.getChildAt(i);
                        ImageGridAdapter.ViewHolder holder =
                                (ImageGridAdapter.ViewHolder) childView.getTag();
                        // Children with no ViewHolder tag are skipped.
                        if (holder == null) continue;

                        ImageView image = holder.imageView;
                        GridItem item = holder.item;

                        // If image not loaded yet, load it
                        if (item.image == null) {
                            // Loads only for items whose image is still null, so cells already
                            // filled are left alone.
                            adapter.loadImageAsync(i, image, item);
                        }
                    }

                    // Notify to update UI with loaded images
                    adapter.notifyDataSetChanged();
                } catch (Exception e) { /* ignore */ }
            }// onScrollStateChanged(AbsListView)

            // Required by the listener interface but not used.
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Not used
            }// onScroll(AbsListView,int,int,int)
        });
    }// attachScrollListener(GridView)

    // Load item data from resource
    //
    private void loadItems() {
        // Cleared first so a reload never duplicates entries.
        items.clear();
        // A null result makes itemData.length throw. bindViews catches it, and setupGrid is then
        // skipped.
        itemData = loadItemData(activity.getApplicationContext(), array.map_items);
        for (int i = 0; i < itemData.length; i++) {
            // Each row becomes a GridItem with its four ints and a null image, which the scroll
            // listener later asks the adapter to load.
            items.add(new GridItem(
                    itemData[i][0],
                    itemData[i][1],
                    itemData[i][2],
                    itemData[i][3],
                    null)
            );
        }
    }// loadItems

    // Given an int array ID, return a two dimensional array for it 
    //
    public int[][] loadItemData(Context context, int id) {
        // A non-positive id returns null without reading resources.
        if (id <= 0) return null;

        int[][] data = null;

        try {
            Resources resources = context.getResources();
            // Each inner array holds an int at index 0 and resource ids at 1 to 3. Missing values
            // default to 0.
            TypedArray array = resources.obtainTypedArray(id);
            TypedArray temp;
            int count = array.length();

            data = new int[count][4];

            for (int i = 0; i < count; i++) {
                temp = resources.obtainTypedArray(array.getResourceId(i, 0));
                data[i][0] = temp.getInt(0, 0);
                data[i][1] = temp.getResourceId(1, 0);
                data[i][2] = temp.getResourceId(2, 0);
                data[i][3] = temp.getResourceId(3, 0);
                // Each inner array is recycled before the next is obtained.
                temp.recycle();
            } // for i
            array.recycle();
        } catch (Exception e) { /* Ignore */ }

        // An exception after allocation returns the partly filled table with all-zero rows; one
        // before allocation returns null.
        return data;
    }// loadItemData

    protected void onGridReady() { /* Override */ }

    protected void onGridPaused() { /* Override */ }

}// class
