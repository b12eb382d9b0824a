/*
 * Binds a list of SearchItem objects to rows that show a title, a detail line and an image,
 * loading each entry's images in the background. A single-thread executor decodes a large image
 * and a thumbnail for an entry, stores them back on the entry as icon and icon2, and posts the
 * entry to an ImageHandler on the thread that asked. That handler sets the image on the row's
 * ImageView only if the view's tag still holds the same position. While the scrolling flag is set,
 * rows whose images are missing show a placeholder instead of starting a load.
 */
package eu.valriza.game.southamericamap.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.choice.BitmapResult;
import app.choice.FlagRenderer;
import app.util.AppUtils;
import app.util.DatabaseOps;

import eu.valriza.game.southamericamap.DimenIds;
import eu.valriza.game.southamericamap.DrawableIds;
import eu.valriza.game.southamericamap.IdIds;
import eu.valriza.game.southamericamap.TMApplication;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class FlagListAdapter extends BaseAdapter {
    private ArrayList items;
    private Context context;
    private LayoutInflater inflater;
    private Activity activity;
    private int itemLayout;
    private TMApplication app;
    /**
     * Set from outside through setScrolling; when true, getView shows the placeholder rather than
     * starting loads.
     */
    private boolean scrolling = false;
    private Drawable placeholder = null;
    /**
     * One worker thread, so image jobs run one at a time in the order they were queued.
     */
    private ThreadPoolExecutor executor = null;
    
    /**
     * Pixel sizes read from dimension resources in the constructor; each is divided by the screen
     * density before decoding.
     */
    private int mainWidth = 0;
    private int mainHeight = 0;
    private int thumbWidth = 0;
    private int thumbHeight = 0;
    
    /**
     * Remembers the views of an inflated row and the entry it was built for; getView reuses a row
     * only when that entry's title matches the new one.
     */
    public class ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView subtitle;
        private SearchItem item;
        public SearchItem getEntry() {
            return item;
        }
        public ImageView getImage() {
            return image;
        }
        public TextView getSubtitle() {
            return subtitle;
        }
        public TextView getTitle() {
            return title;
        }
        private ViewHolder(final ImageView image, final TextView title, final TextView subtitle, final SearchItem item) {
            this.image = image;
            this.title = title;
            this.subtitle = subtitle;
            this.item = item;
        }
    }
    
    /**
     * Created inside loadImage with the no-argument Handler constructor, so messages are handled
     * on the creating thread's Looper; getView runs on the UI thread, so results from there are
     * applied on the UI thread.
     */
    public static class ImageHandler extends Handler {
        private int position;
        private ImageView image;
        public ImageHandler(final int position, final ImageView image) {
            this.position = position;
            this.image = image;
        }
        @Override
        public void handleMessage(Message message) {
            try {
                // The image's tag is the position last bound to it; if the row was reused for
                // another position since the load started, the result is dropped. For example, a
                // load started for position 3 is ignored once the view shows position 10.
                int newposition = ((Integer)image.getTag()).intValue();
                if (newposition != position) { return; }
                Object result = message.obj;
                if (result != null) {
                    SearchItem entry = (SearchItem) result;
                    // Prefers the thumbnail over the large image.
                    if (entry.getIcon2() != null) {
                        image.setImageDrawable(entry.getIcon2());
                    }
                    else if (entry.getIcon() != null) {
                        image.setImageDrawable(entry.getIcon());
                    }                    
                }
            }
            catch (Exception ex) { }
        }
    };
    
    public FlagListAdapter(Context context,  Activity activity, final int itemLayout, final ArrayList items) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.itemLayout = itemLayout;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.app = (TMApplication) activity.getApplication(); 
        this.mainWidth = context.getResources().getDimensionPixelSize(DimenIds.item_image_width);
        this.mainHeight = context.getResources().getDimensionPixelSize(DimenIds.item_image_height);
        this.thumbWidth = context.getResources().getDimensionPixelSize(DimenIds.item_thumb_width);
        this.thumbHeight = context.getResources().getDimensionPixelSize(DimenIds.item_thumb_height);
        this.executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        // Uses the sizes read above, so it must run after them; it returns null on failure.
        this.placeholder = createPlaceholder();       
    }
    
    private Drawable createPlaceholder() {
        BitmapDrawable placeholderDrawable = null;
        try {
            DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
            // Converts pixels to a density-independent size, for example 96 px at density 2.0
            // gives 48. On any error or out-of-memory the result is null, and rows given the
            // placeholder then show no image.
            final int realMainWidth = (int) (this.mainWidth / displayMetrics.density);
            final int realMainHeight = (int) (this.mainHeight / displayMetrics.density);
            BitmapResult currentMapResult = AppUtils.decodeScaledBitmapSafely(this.context.getResources(), DrawableIds.placeholder_image, 1, realMainWidth, realMainHeight, "", true);
            Bitmap currentBitmap = currentMapResult.bitmap;
            placeholderDrawable = new BitmapDrawable(this.context.getResources(), currentBitmap);
        }
        catch (OutOfMemoryError | Exception ex) { }
        return placeholderDrawable;
    }
    
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            FlagListAdapter.ViewHolder holder = null;
            if (convertView != null) {
                holder = (FlagListAdapter.ViewHolder) convertView.getTag();
            }
            SearchItem entry = (SearchItem) this.items.get(position);
            ImageView image;
            TextView title;
            TextView subtitle;
            // A recycled row is used only when it exists and was built for an entry with the same
            // title; otherwise a new row is inflated and tagged with a new holder.
            if (holder == null || !entry.getTitle().equals(holder.getEntry().getTitle())) {             
                convertView = inflater.inflate(this.itemLayout, null);
                image = (ImageView) convertView.findViewById(IdIds.item_image);
                title = (TextView) convertView.findViewById(IdIds.item_title);
                subtitle = (TextView) convertView.findViewById(IdIds.item_detail);
                convertView.setTag(new FlagListAdapter.ViewHolder(image, title, subtitle, entry));
            }
            else {
                image = (ImageView) holder.getImage();
                title = (TextView) holder.getTitle();
                subtitle = (TextView) holder.getSubtitle();
            }            
            if (entry != null) {
                title.setText(entry.getTitle());
                title.setTag(Integer.valueOf(position));
                subtitle.setText(entry.getDetail());
                subtitle.setTag(Integer.valueOf(position));
                // If either image is missing a load is started, unless the list is scrolling, in
                // which case the placeholder is shown.
                if (entry.getIcon() == null || entry.getIcon2() == null) {
                    try {
                        if (!scrolling) {
                            this.loadImage(position, image, entry);
                        }
                        else {
                            image.setImageDrawable(placeholder);
                        }
                    }
                    catch (Exception ex) { }
                }
                else {
                    // Both images exist on this path, so the large icon is shown.
                    if (entry.getIcon() != null) {
                        image.setImageDrawable(entry.getIcon());
                    }
                    else if (entry.getIcon2() != null) {
                        image.setImageDrawable(entry.getIcon2());
                    }
                    else {
                        image.setImageDrawable(placeholder);
                    }
                }           
                // The tag is set after loadImage is queued but before its result can be handled,
                // because the handler runs on this same thread only after getView returns;
                // ImageHandler compares against this tag.
                image.setTag(Integer.valueOf(position));
            }        
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }
    
    /**
     * Must be called on a thread with a Looper, since the Handler is created here.
     */
    public void loadImage(final int position, final ImageView image, final SearchItem entry) {
        final Handler innerHandler = new ImageHandler(position, image);
        Runnable innerRunnable = new Runnable() {
            public void run() { 
                Bitmap mapBitmap = null;
                Bitmap thumbBitmap = null;
                try {
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    final int realMainWidth = (int) (mainWidth / displayMetrics.density);
                    final int realMainHeight = (int) (mainHeight / displayMetrics.density);
                    final int realThumbWidth = (int) (thumbWidth / displayMetrics.density);
                    final int realThumbHeight = (int) (thumbHeight / displayMetrics.density);
                    // Memory state is sampled before decoding; if it was low, other entries'
                    // thumbnails are released after the decode.
                    final boolean expandMemory = AppUtils.isLowMemory();
                    BitmapResult currentMapResult = null;
                    BitmapResult currentThumbResult = null;
                    // Kind 0 decodes from resources using the entry's level where the placeholder
                    // passes a drawable id; other kinds try a stored bitmap by the entry's value
                    // and fall back to rendering the flag from its description, once for each
                    // size.
                    if (entry.getKind() == 0) {
                        currentMapResult = AppUtils.decodeScaledBitmapSafely(context.getResources(), entry.getLevel(), 1, realMainWidth, realMainHeight, "", true);
                        if (currentMapResult != null) { mapBitmap = currentMapResult.bitmap; }
                        currentThumbResult = AppUtils.decodeScaledBitmapSafely(context.getResources(), entry.getLevel(), 1, realThumbWidth, realThumbHeight, "", true);
                        if (currentThumbResult != null) { thumbBitmap = currentThumbResult.bitmap; }
                    }
                    else {
                        FlagRenderer currentFlagRenderer = new FlagRenderer(context);
                        mapBitmap = DatabaseOps.loadBitmap(app, entry.getValue(), realMainWidth, realMainHeight, true);
                        if (mapBitmap == null) {
                            mapBitmap = currentFlagRenderer.render(entry.getDescription(), null, null, realMainWidth, realMainHeight);
                        }
                        thumbBitmap = DatabaseOps.loadBitmap(app, entry.getValue(), realThumbWidth, realThumbHeight, true);
                        if (thumbBitmap == null) {
                            thumbBitmap = currentFlagRenderer.render(entry.getDescription(), null, null, realThumbWidth, realThumbHeight);
                        }                        
                    }
                    if (expandMemory) {
                        // Free the thumbnails of the other entries while memory stays low
                        for (int i=0; i<items.size(); i++) {
                            // Stops as soon as memory is no longer low; the entry being loaded is
                            // skipped.
                            if (!AppUtils.isLowMemory()) { break; }
                            SearchItem currentSearchItem = (SearchItem) items.get(i);
                            if (currentSearchItem != entry && currentSearchItem.getIcon2() != null) {
                                currentSearchItem.setIcon2(null);
                            }
                        }                        
                    }
                    BitmapDrawable mapDrawable = new BitmapDrawable(context.getResources(), mapBitmap);
                    // Only a bitmap that was made is stored, so a failed one is loaded again.
                    if (mapBitmap != null) entry.setIcon(mapDrawable);
                    BitmapDrawable thumbDrawable = new BitmapDrawable(context.getResources(), thumbBitmap);
                    if (thumbBitmap != null) entry.setIcon2(thumbDrawable);                    
                }
                catch (OutOfMemoryError | Exception ex) { }
                // A message is posted when at least one bitmap was made, even if a later step
                // threw; if both failed, the row keeps what it shows.
                if (mapBitmap != null || thumbBitmap != null) {
                    try {
                        Message messageRes = new Message();
                        messageRes.obj = entry;
                        innerHandler.sendMessage(messageRes);
                    }
                    catch (Exception ex) { }
                }
            }
        };
        executor.execute(innerRunnable);
    }
    
    /**
     * Callers set this from the list's scroll state; it only affects rows bound afterwards.
     */
    public void setScrolling(final boolean scrollingParam) {
        this.scrolling = scrollingParam;
    }

}
