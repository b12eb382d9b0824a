/*
 * Binds Region rows into a list, each showing a title, subtitle, country name, status text and
 * flag. The row at position 5 with index 1 hosts a banner from the consent manager, and rows with
 * other non-zero indexes are collapsed. Missing flag drawables show a placeholder while
 * loadFlagAsync, on a single worker thread, decodes a bundled flag resource or reads a stored
 * bitmap, falling back to rendering a custom flag. Results are saved on the Region and posted to a
 * FlagHandler, which repaints the row only if its view tag still holds the same position.
 */
package ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.valriza.game.southamericamap.DimenIds;
import eu.valriza.game.southamericamap.DrawableIds;
import eu.valriza.game.southamericamap.IdIds;
import eu.valriza.game.southamericamap.TMApplication;

import app.country.Region;

import app.choice.BitmapResult;
import app.choice.FlagRenderer;

import app.util.AppUtils;
import app.util.DatabaseOps;
import app.util.ResourceUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ProvinceAdapter extends BaseAdapter {

    private Context context;
    private int layoutRes;
    private TMApplication app;

    /**
     * Set from outside; while true, getView shows the placeholder and queues no flag loads.
     */
    public boolean loading = false;
    /**
     * Holds Region objects, read by position in getView and scanned by the worker when freeing
     * banners.
     */
    private ArrayList items;

    /**
     * Built once in the constructor; stays null if decoding the placeholder resource throws.
     */
    private Drawable placeholder = null;

    // dedicated worker thread
    private ThreadPoolExecutor executor;

    // for creating the thumbnails
    private int thumbWidth = 0;
    private int thumbHeight = 0;
    /**
     * The flag and thumbnail sizes are pixel values read in the constructor and divided by density
     * before each decode.
     */
    private int flagWidth = 0;
    private int flagHeight = 0;

    private LayoutInflater inflater;

    public ProvinceAdapter(Context context, Activity activity, int layoutRes, ArrayList items) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        thumbWidth = context.getResources().getDimensionPixelSize(DimenIds.country_thumb_width);
        thumbHeight = context.getResources().getDimensionPixelSize(DimenIds.country_thumb_height);
        flagWidth = context.getResources().getDimensionPixelSize(DimenIds.country_flag_width);
        flagHeight = context.getResources().getDimensionPixelSize(DimenIds.country_flag_height);

        // The activity is used only to reach the application, whose consent manager supplies the
        // list banner.
        app = (TMApplication) activity.getApplication();
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

        // Must run after the flag sizes are read, because the placeholder is decoded at flagWidth
        // and flagHeight divided by density.
        placeholder = createPlaceholder();
    }

    private Drawable createPlaceholder() {
        Drawable filePlaceholder = null;

        try {
            final Resources r = context.getResources();
                final DisplayMetrics metrics = r.getDisplayMetrics();
            float density = metrics.density;
            // Converts pixels to density-independent values, e.g. 180 px at density 3 gives 60.
            int halfWidth = (int) (flagWidth / density);
            int halfHeight = (int) (flagHeight / density);

            Bitmap bitmap = AppUtils.decodeScaledBitmapSafely(context.getResources(), DrawableIds.placeholder, 1, halfWidth, halfHeight, "", true).bitmap;
            filePlaceholder = new BitmapDrawable(context.getResources(), bitmap);
        } catch (OutOfMemoryError | Exception ex) {}

        // Null when the decode or the wrapping threw.
        return filePlaceholder;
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
    public View getView(final int position, View view, ViewGroup parent) {
        String nextInfo = "p=" + position;

        try {
            ProvinceHolder holder = null;

            if (view != null) {
                nextInfo += "$";

                // A tag of any other type counts as no holder, so a fresh row is inflated.
                if (view.getTag() instanceof ProvinceHolder) {
                    holder = (ProvinceHolder) view.getTag();

                    nextInfo += "%";

                } else {
                    nextInfo += "*";
                }
            }

            Region province = (Region) items.get(position);

            nextInfo += " t=" + province.getIndex() + " c=" + province.getName();

            boolean createNew = true;

            // the existing views are reused only for a province with another code
            if (holder != null) {
                // createNew becomes false only when the codes differ, so a view bound to the
                // same code is inflated again.
                if (!province.getCode().equals(holder.province.getCode()))
                    createNew = false;
            }

            // holder.province is set only when a row is inflated, so the code comparison above is
            // against the region the view was first created for.
            if (createNew) {
                nextInfo += " new";

                // Inflated without a parent; the holder caches the six child views and is stored
                // as the view's tag for reuse.
                view = inflater.inflate(layoutRes, null);

                LinearLayout container = view.findViewById(IdIds.country_container);

                // Image
                ImageView flagView = view.findViewById(IdIds.country_flag);

                // Name for the flag
                TextView nameView = view.findViewById(IdIds.country_name);

                // Caption
                TextView titleView = view.findViewById(IdIds.country_title);
                TextView subtitleView = view.findViewById(IdIds.country_subtitle);
                TextView valueView = view.findViewById(IdIds.country_value);

                holder = new ProvinceHolder(container, flagView, nameView, titleView, subtitleView, valueView, province);

                view.setTag(holder);

            } else {
                nextInfo += " old";
            }

            // Position 5 with index 1 is an ad slot: the consent manager loads a banner of type 1
            // into the row container, and no text or flag field is set.
            if (position == 5 && province.getIndex() == 1) {
                app.getConsentManager().loadBannerForListView(holder.container, 1);

            } else if (province.getIndex() == 0) {
                // normal, also on a view that an earlier row hid
                holder.container.setVisibility(View.VISIBLE);
                // The ad view is found by its tag and removed, so a recycled slot row does not
                // show the ad beside province data.
                View existing = holder.container.findViewWithTag("ads_item");
                if (existing != null)
                    holder.container.removeView(existing);

                holder.container.setTag(position);

                // title
                String title = ResourceUtils.firstNonEmpty(province.getName(), province.getCustomName());
                holder.titleView.setText(title);

                // Falls back to the code when neither name nor custom name gives a title.
                if (title.equals(""))
                    holder.titleView.setText(province.getCode());

                holder.titleView.setTag(position);

                // subtitle
                holder.subtitleView.setText(province.getName());

                // The subtitle likewise falls back to the code when the name is empty.
                if (province.getName().equals(""))
                    holder.subtitleView.setText(province.getCode());

                holder.subtitleView.setTag(position);

                // flagname
                if (!province.getCountryName().equals(""))
                    holder.nameView.setText(province.getCountryName());
                else
                    holder.nameView.setText("");

                holder.nameView.setTag(position);

                // status value
                if (province.getContinent() > 0)
                    holder.valueView.setText(ResourceUtils.getStatusText(context, province.getContinent()));
                else
                    holder.valueView.setText("");

                holder.valueView.setTag(position);

                // Show the flag if we have
                if (province.getIcon() == null || province.getBanner() == null) {
                    // Entered when either drawable is missing, so a province with only an icon
                    // still queues a load for its banner; the placeholder stays until FlagHandler
                    // replaces it.
                    try {
                        // Placeholder
                        holder.flagView.setImageDrawable(placeholder);

                        // check if we can load this flag
                        if (!loading)
                            loadFlagAsync(position, holder.flagView, province);
                        else {
                            holder.flagView.setImageDrawable(placeholder);
                        }
                    } catch (Exception ex) {}

                } else {
                    // Both drawables exist here, so the banner is the one shown.
                    if (province.getBanner() != null) {
                        holder.flagView.setImageDrawable(province.getBanner());

                    } else if (province.getIcon() != null) {
                        holder.flagView.setImageDrawable(province.getIcon());

                    } else {
                        holder.flagView.setImageDrawable(placeholder);
                    }
                }

                // Set after loadFlagAsync is queued but on the main thread, so FlagHandler sees
                // it. A rebind of this view to another position changes the tag, and the pending
                // result is then skipped.
                holder.flagView.setTag(position);

            } else {
                // Any index other than 0 collapses the row, except index 1 at position 5, which
                // took the ad branch.
                holder.container.setVisibility(View.GONE);
            }

        } catch (Exception ex){
            ex.printStackTrace();
        }

        return view;
    }

    /**
     * Caches a row's views; province is set once at inflate and is what getView compares against
     * to decide reuse.
     */
    public class ProvinceHolder {
        public LinearLayout container;

        public ImageView flagView;
        public TextView nameView;
        public TextView titleView;
        public TextView subtitleView;
        public TextView valueView;
        public Region province;

        private ProvinceHolder(LinearLayout container, ImageView flagView, TextView nameView, TextView titleView, TextView subtitleView, TextView valueView, Region province) {
            this.container = container;

            this.flagView = flagView;
            this.nameView = nameView;
            this.titleView = titleView;
            this.subtitleView = subtitleView;
            this.valueView = valueView;
            this.province = province;
        }
    }

    /**
     * Built on the main thread in loadFlagAsync. It checks the view tag against the position the
     * load started for, then shows the banner if present, otherwise the icon.
     */
    public static class FlagHandler extends Handler {
        private int position;
        private ImageView imageView;

        public FlagHandler(int position, ImageView imageView) {
            this.position = position;
            this.imageView = imageView;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                int index = (int) imageView.getTag();

                if (index != position)
                    return;

                Region province = (Region) msg.obj;

                if (province != null) {
                    if (province.getBanner() != null)
                        imageView.setImageDrawable(province.getBanner());
                    else if (province.getIcon() != null)
                        imageView.setImageDrawable(province.getIcon());
                }
            } catch (Exception ex) {}
        }
    }

    /**
     * Queues one task on the single worker thread, so flags load one at a time in the order rows
     * asked for them. Each task makes both the thumbnail and the flag size and stores them on the
     * Region from the worker thread.
     */
    public void loadFlagAsync(final int position, ImageView imageView, final Region province) {
        final Handler handler = new FlagHandler(position, imageView);

        Runnable bg = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmapThumb = null;
                Bitmap bitmapFlag = null;

                try {
                    final Resources r = context.getResources();
                    final DisplayMetrics metrics = r.getDisplayMetrics();

                    float density = metrics.density;
                    // e.g. a 120 px thumbnail width at density 3 requests 40.
                    int halfWidth = (int) (thumbWidth / density);
                    int halfHeight = (int) (thumbHeight / density);

                    int flagHalfW = (int) (flagWidth / density);
                    int flagHalfH = (int) (flagHeight / density);

                    // Sampled before decoding, so the freeing below runs only if memory was
                    // already low when the task began.
                    boolean onLowMem = AppUtils.isLowMemory();

                    // Type 0 has a bundled flag resource, decoded twice at the two sizes. Other
                    // types try the stored database copy first and render the custom flag only
                    // when that returns null.
                    if (province.getCountryType() == 0) {
                        BitmapResult result = AppUtils.decodeScaledBitmapSafely(context.getResources(), province.getCountryResFlag(), 1, halfWidth, halfHeight, "", true);

                        if (result != null)
                            bitmapThumb = result.bitmap;
                        else bitmapThumb = null;

                        BitmapResult flagResult = AppUtils.decodeScaledBitmapSafely(context.getResources(), province.getCountryResFlag(), 1, flagHalfW, flagHalfH, "", true);

                        if (flagResult != null)
                            bitmapFlag = flagResult.bitmap;
                        else bitmapFlag = null;

                    } else {
                        FlagRenderer flagRenderer = new FlagRenderer(context);

                        bitmapThumb = DatabaseOps.loadBitmap(app, province.getCountryId(), halfWidth, halfHeight, true);
                        if (bitmapThumb == null)
                            bitmapThumb = flagRenderer.render(province.getCountryCustomFlag(), null, null, halfWidth, halfHeight);

                        bitmapFlag = DatabaseOps.loadBitmap(app, province.getCountryId(), flagHalfW, flagHalfH, true);
                        if (bitmapFlag == null) {
                            bitmapFlag = flagRenderer.render(province.getCountryCustomFlag(), null, null, flagHalfW, flagHalfH);
                        }
                    }

                    // free the large flags of the other countries while memory stays low
                    if (onLowMem) {
                        // Stops as soon as memory is no longer low. It skips the province being
                        // loaded and regions without a banner, and keeps icons, so only large
                        // flags are dropped; getView queues them again when their rows rebind.
                        for (int i = 0; i < items.size(); i++) {
                            if (!AppUtils.isLowMemory())
                                break;

                            Region rc = (Region) items.get(i);
                            if (rc == province)
                                continue;
                            if (rc.getBanner() == null)
                                continue;

                                rc.setBanner(null);
                        }
                    }

                    // Only a bitmap that was made is stored, so a failed one is loaded again.
                    Drawable drawThumb = new BitmapDrawable(context.getResources(), bitmapThumb);
                    if (bitmapThumb != null)
                        province.setIcon(drawThumb);

                    Drawable drawFlag = new BitmapDrawable(context.getResources(), bitmapFlag);
                    if (bitmapFlag != null)
                        province.setBanner(drawFlag);

                } catch (OutOfMemoryError | Exception ex) {}

                try {
                    // The region itself is sent, so FlagHandler reads whichever drawables were
                    // stored above; nothing is posted when both bitmaps are null.
                    if ((bitmapThumb != null || bitmapFlag != null) && province != null) {
                        Message msg = new Message();
                            msg.obj = province;

                        handler.sendMessage(msg);
                    }
                } catch (Exception ex) {}
            }
        };

        executor.execute(bg);
    }

}
