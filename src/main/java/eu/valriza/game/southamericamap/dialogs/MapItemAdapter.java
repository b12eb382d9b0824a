/*
 * A list adapter that shows CountryItem rows with a name and an image, decoding images off the UI
 * thread. getView reuses a row only when its holder belongs to an item with the same name. When a
 * row's item lacks either drawable, loadImage queues a job on a single-thread executor. The job
 * builds both sizes, caches them on the item, and sends the item to an ImageHandler bound to that
 * row's position. The handler drops results for an ImageView whose position tag has changed, and
 * under low memory the job clears other items' thumbnails.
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

import eu.valriza.game.southamericamap.DimenIds;
import eu.valriza.game.southamericamap.DrawableIds;
import eu.valriza.game.southamericamap.IdIds;
import eu.valriza.game.southamericamap.TMApplication;

import app.choice.BitmapResult;
import app.choice.FlagRenderer;
import app.util.AppUtils;
import app.util.DatabaseOps;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class MapItemAdapter extends BaseAdapter {
    private Context context;
    private Activity activity;
    private TMApplication app;
    private ArrayList items;
    private int layoutId;
    private LayoutInflater inflater;
    /**
     * When true, rows whose item lacks cached drawables show the placeholder and start no load.
     */
    private boolean thumbsDisabled = false;
    private Drawable placeholder = null;
    private int thumbWidth = 0;
    private int thumbHeight = 0;
    private int iconWidth = 0;
    private int iconHeight = 0;
    private ThreadPoolExecutor executor;

    public MapItemAdapter(Context context, Activity activity, int layoutId, ArrayList items) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.layoutId = layoutId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        app = (TMApplication) this.activity.getApplication();
        thumbWidth = context.getResources().getDimensionPixelSize(DimenIds.thumbWidth);
        thumbHeight = context.getResources().getDimensionPixelSize(DimenIds.thumbHeight);
        iconWidth = context.getResources().getDimensionPixelSize(DimenIds.iconWidth);
        iconHeight = context.getResources().getDimensionPixelSize(DimenIds.iconHeight);
        // One worker thread, so image jobs run one at a time in the order they were queued.
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        placeholder = createPlaceholder();
    }

    private Drawable createPlaceholder() {
        Drawable drawable = null;
        try {
            DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
            // Pixel sizes are divided by density before decoding; for example, 96 px at density
            // 2.0 gives 48.
            int width = (int) (this.thumbWidth / metrics.density);
            int height = (int) (this.thumbHeight / metrics.density);
            Bitmap empty = AppUtils.decodeScaledBitmapSafely(context.getResources(),
                  DrawableIds.placeholder, 1, width, height, "", true).bitmap;
            drawable = new BitmapDrawable(context.getResources(), empty);
        } catch (OutOfMemoryError noMemError) {
        } catch (Exception ignored) {
        }
        // Null when decoding fails, so rows that show the placeholder then display no image.
        return drawable;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        try {
            ViewHolder holder = null;
            ImageView icon;
            TextView text;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            }
            CountryItem item = (CountryItem) items.get(position);
            // The holder's item is compared by name, so a recycled row showing another item is
            // replaced by a new inflation.
            if (holder != null && item.getName().equals(holder.getItem().getName())) {
                icon = holder.getIcon();
                text = holder.getLabel();
            } else {
                rowView = inflater.inflate(layoutId, null);
                icon = (ImageView) rowView.findViewById(IdIds.itemIcon);
                text = (TextView) rowView.findViewById(IdIds.itemName);
                rowView.setTag(new ViewHolder(icon, text, item));
            }
            if (item != null) {
                text.setText(item.getName());
                // Position tags let ImageHandler tell whether the row still shows the item it
                // loaded for.
                text.setTag(position);
                // Loading runs when either drawable is missing; when both are cached, the icon is
                // shown.
                if (item.getIcon() == null || item.getThumbnail() == null) {
                    try {
                        if (!thumbsDisabled)
                            loadImage(position, icon, item);
                        else
                            icon.setImageDrawable(placeholder);
                    } catch (Exception e) {
                    }
                } else if (item.getIcon() != null) {
                    icon.setImageDrawable(item.getIcon());
                } else if (item.getThumbnail() != null) {
                    icon.setImageDrawable(item.getThumbnail());
                } else {
                    icon.setImageDrawable(placeholder);
                }
                // This runs on the UI thread right after loadImage queues its job, so the tag is
                // set before the handler's message can be handled.
                icon.setTag(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }

    public void loadImage(int position, ImageView target, CountryItem item) {
        // The no-argument Handler binds to the calling thread's Looper, which is the UI thread
        // when called from getView.
        Handler handler = new ImageHandler(position, target);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Bitmap image = null;
                Bitmap etiquette = null;
                try {
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    int width = (int) (thumbWidth / metrics.density);
                    int height = (int) (thumbHeight / metrics.density);
                    int ewidth = (int) (iconWidth / metrics.density);
                    int eheight = (int) (iconHeight / metrics.density);
                    boolean cleanUpInProgress = AppUtils.isLowMemory();
                    // Category 0 items decode their region resource. Other items load a stored
                    // bitmap by id and fall back to rendering the item's flag name.
                    if (item.getCategory() == 0) {
                        BitmapResult res = AppUtils.decodeScaledBitmapSafely(context.getResources(),
                              item.getRegion(), 1, width, height, "", true);
                        if(res != null)
                            image = res.bitmap;
                        res = AppUtils.decodeScaledBitmapSafely(context.getResources(),
                          item.getRegion(), 1, ewidth, eheight, "", true);
                        if(res != null)
                            etiquette = res.bitmap;
                    } else {
                        FlagRenderer renderer = new FlagRenderer(context);
                        image = DatabaseOps.loadBitmap(app, item.getId(), width, height, true);
                        if (image == null) {
                            String flagName = item.getFlagName();
                            image = renderer.render(flagName, null, null, width, height);
                        }
                        etiquette = DatabaseOps.loadBitmap(app, item.getId(), ewidth, eheight, true);
                        if (etiquette == null) {
                            String flagName = item.getFlagName();
                            etiquette = renderer.render(flagName, null, null, ewidth, eheight);
                        }
                    }
                    if (cleanUpInProgress) {
                        CountryItem itemReg = null;
                        // Only runs if memory was low before decoding, and stops as soon as memory
                        // is no longer low. The current item is skipped so its new images survive.
                        for (int i = 0; i < items.size() && AppUtils.isLowMemory(); i++) {
                            itemReg = (CountryItem) items.get(i);
                            if (itemReg != item) {
                                if (itemReg.getThumbnail() != null)
                                    itemReg.setThumbnail(null);
                            }
                        }
                    }
                    // Only a bitmap that was made is stored, so a failed one is loaded again.
                    Drawable drawable = new BitmapDrawable(context.getResources(), image);
                    if (image != null) item.setIcon(drawable);
                    drawable = new BitmapDrawable(context.getResources(), etiquette);
                    if (etiquette != null) item.setThumbnail(drawable);
                } catch(OutOfMemoryError noMemError){
                } catch(Exception ignored){
                }
                // A message is sent only when at least one bitmap was made, so a complete failure
                // leaves the row's image unchanged.
                if(image != null || etiquette != null) {
                    try {
                        Message message = new Message();
                        message.obj = item;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                    }
                }
            }
        };
        executor.execute(run);
    }

    public void setThumbsDisabled(boolean thumbsDisabled) {
        this.thumbsDisabled = thumbsDisabled;
    }

    public static class ImageHandler extends Handler {
        private int position;
        private ImageView target;
        public ImageHandler(int position, ImageView target) {
            super();
            this.position = position;
            this.target = target;
        }

        @Override
        public void handleMessage(Message message) {
            try {
                // A null tag makes the unboxing throw, which is caught and treated as a mismatch.
                if((Integer)target.getTag() != position)
                    return;
            } catch (Exception ignored) {
                return;
            }
            try {
                if (message.obj != null) {
                    CountryItem itemReg = (CountryItem) message.obj;
                    // The thumbnail is preferred; the icon is used only when no thumbnail was
                    // cached.
                    if(itemReg.getThumbnail() != null)
                        target.setImageDrawable(itemReg.getThumbnail());
                    else if(itemReg.getIcon() != null)
                        target.setImageDrawable(itemReg.getIcon());
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Holds a row's views together with the item it was built for, which getView compares by name
     * before reusing the row.
     */
    public class ViewHolder {
        private ImageView icon;
        private TextView label;
        private CountryItem item;

        private ViewHolder(ImageView icon, TextView label, CountryItem item) {
            this.icon = icon;
            this.label = label;
            this.item = item;
        }

        public CountryItem getItem() {
            return item;
        }

        public ImageView getIcon() {
            return icon;
        }

        public TextView getLabel() {
            return label;
        }
    }
}
