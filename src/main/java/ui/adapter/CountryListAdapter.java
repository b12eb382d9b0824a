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

/**
 * List adapter for Region rows that shows a placeholder, then loads a thumbnail and a larger flag
 * on one worker thread and stores both on the Region.
 */
public class CountryListAdapter extends BaseAdapter {

    private Context context;
    private int layoutRes;
    private TMApplication app;

    public boolean loading = false;
    private ArrayList items;

    private Drawable placeholder = null;

    // dedicated worker thread
    private ThreadPoolExecutor executor;

    // for creating the thumbnails
    private int thumbWidth = 0;
    private int thumbHeight = 0;
    private int flagWidth = 0;
    private int flagHeight = 0;

    private LayoutInflater inflater;

    public CountryListAdapter(Context context, Activity activity, int layoutRes, ArrayList items) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        thumbWidth = context.getResources().getDimensionPixelSize(DimenIds.country_thumb_width);
        thumbHeight = context.getResources().getDimensionPixelSize(DimenIds.country_thumb_height);
        flagWidth = context.getResources().getDimensionPixelSize(DimenIds.country_flag_width);
        flagHeight = context.getResources().getDimensionPixelSize(DimenIds.country_flag_height);

        app = (TMApplication) activity.getApplication();
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

        // Built after the flag dimensions are read, because it is sized from them; it stays null
        // if decoding fails.
        placeholder = createPlaceholder();
    }

    private Drawable createPlaceholder() {
        Drawable filePlaceholder = null;

        try {
            final Resources r = context.getResources();
                final DisplayMetrics metrics = r.getDisplayMetrics();
            float density = metrics.density;
            // Pixel sizes are divided by density, so the placeholder is decoded at about its size
            // in dp, for example 40 px for an 80 px flag at density 2.
            int halfWidth = (int) (flagWidth / density);
            int halfHeight = (int) (flagHeight / density);

            Bitmap bitmap = AppUtils.decodeScaledBitmapSafely(context.getResources(), DrawableIds.placeholder, 1, halfWidth, halfHeight, "", true).bitmap;
            filePlaceholder = new BitmapDrawable(context.getResources(), bitmap);
        } catch (OutOfMemoryError | Exception ex) {}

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
        // nextInfo gathers a trace of the reuse path and data but is not used after it is built.
        String nextInfo = "p=" + position;

        try {
            CountryHolder holder = null;

            if (view != null) {
                nextInfo += "$";

                if (view.getTag() instanceof CountryHolder) {
                    holder = (CountryHolder) view.getTag();

                    nextInfo += "%";

                } else {
                    nextInfo += "*";
                }
            }

            Region country = (Region) items.get(position);

            nextInfo += " t=" + country.getIndex() + " c=" + country.getName();

            boolean createNew = true;

            // the existing views are reused only for a country with another caption
            if (holder != null) {
                // createNew becomes false only when the captions differ, so a view bound to the
                // same caption is inflated again.
                if (!country.getCode().equals(holder.country.getCode()))
                    createNew = false;
            }

            if (createNew) {
                nextInfo += " new";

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

                holder = new CountryHolder(container, flagView, nameView, titleView, subtitleView, valueView, country);

                view.setTag(holder);

            } else {
                nextInfo += " old";
            }

            // Index 1 at position 5 gets an ad; index 1 anywhere else, or any other nonzero index,
            // hides the container.
            if (position == 5 && country.getIndex() == 1) {
                app.getConsentManager().loadBannerForListView(holder.container, 1);

            } else if (country.getIndex() == 0) {
                // normal, also on a view that an earlier row hid
                holder.container.setVisibility(View.VISIBLE);
                View existing = holder.container.findViewWithTag("ads_item");
                if (existing != null)
                    holder.container.removeView(existing);

                holder.container.setTag(position);

                // title
                String title = ResourceUtils.firstNonEmpty(country.getName(), country.getCustomName());
                holder.titleView.setText(title);

                // Falls back to the code when neither name nor custom name gives a title.
                if (title.equals(""))
                    holder.titleView.setText(country.getCode());

                holder.titleView.setTag(position);

                // subtitle
                holder.subtitleView.setText(country.getName());

                if (country.getName().equals(""))
                    holder.subtitleView.setText(country.getCode());

                holder.subtitleView.setTag(position);

                // flagname
                if (!country.getCountryName().equals(""))
                    holder.nameView.setText(country.getCountryName());
                else
                    holder.nameView.setText("");

                holder.nameView.setTag(position);

                // status value
                if (country.getContinent() > 0)
                    holder.valueView.setText(ResourceUtils.getStatusText(context, country.getContinent()));
                else
                    holder.valueView.setText("");

                holder.valueView.setTag(position);

                // Show the flag if we have
                if (country.getIcon() == null || country.getBanner() == null) {
                    try {
                        // Placeholder
                        holder.flagView.setImageDrawable(placeholder);

                        // check if we can load this flag
                        if (!loading)
                            loadFlagAsync(position, holder.flagView, country);
                        else {
                            holder.flagView.setImageDrawable(placeholder);
                        }
                    } catch (Exception ex) {}

                } else {
                    if (country.getBanner() != null) {
                        holder.flagView.setImageDrawable(country.getBanner());

                    } else if (country.getIcon() != null) {
                        holder.flagView.setImageDrawable(country.getIcon());

                    } else {
                        holder.flagView.setImageDrawable(placeholder);
                    }
                }

                // Tagged last, after a load may have started; FlagHandler checks this tag when the
                // result arrives.
                holder.flagView.setTag(position);

            } else {
                holder.container.setVisibility(View.GONE);
            }

        } catch (Exception ex){
            ex.printStackTrace();
        }

        return view;
    }

    public class CountryHolder {
        public LinearLayout container;

        public ImageView flagView;
        public TextView nameView;
        public TextView titleView;
        public TextView subtitleView;
        public TextView valueView;
        public Region country;

        private CountryHolder(LinearLayout container, ImageView flagView, TextView nameView, TextView titleView, TextView subtitleView, TextView valueView, Region country) {
            this.container = container;

            this.flagView = flagView;
            this.nameView = nameView;
            this.titleView = titleView;
            this.subtitleView = subtitleView;
            this.valueView = valueView;
            this.country = country;
        }
    }

    /**
     * Applies the result only when the view is still tagged with the requested position,
     * preferring the banner over the icon.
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

                Region country = (Region) msg.obj;

                if (country != null) {
                    if (country.getBanner() != null)
                        imageView.setImageDrawable(country.getBanner());
                    else if (country.getIcon() != null)
                        imageView.setImageDrawable(country.getIcon());
                }
            } catch (Exception ex) {}
        }
    }

    /**
     * Decodes a resource when the Region's position is 0, else reads stored bitmaps and falls back
     * to rendering the header. The handler is created on the calling thread.
     */
    public void loadFlagAsync(final int position, ImageView imageView, final Region country) {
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
                    int halfWidth = (int) (thumbWidth / density);
                    int halfHeight = (int) (thumbHeight / density);

                    int flagHalfW = (int) (flagWidth / density);
                    int flagHalfH = (int) (flagHeight / density);

                    // Memory is checked before decoding, so the cleanup below runs only when
                    // memory was already low at the start.
                    boolean onLowMem = AppUtils.isLowMemory();

                    if (country.getCountryType() == 0) {
                        BitmapResult result = AppUtils.decodeScaledBitmapSafely(context.getResources(), country.getCountryResFlag(), 1, halfWidth, halfHeight, "", true);

                        if (result != null)
                            bitmapThumb = result.bitmap;
                        else bitmapThumb = null;

                        BitmapResult flagResult = AppUtils.decodeScaledBitmapSafely(context.getResources(), country.getCountryResFlag(), 1, flagHalfW, flagHalfH, "", true);

                        if (flagResult != null)
                            bitmapFlag = flagResult.bitmap;
                        else bitmapFlag = null;

                    } else {
                        FlagRenderer flagRenderer = new FlagRenderer(context);

                        bitmapThumb = DatabaseOps.loadBitmap(app, country.getCountryId(), halfWidth, halfHeight, true);
                        if (bitmapThumb == null)
                            bitmapThumb = flagRenderer.render(country.getCountryCustomFlag(), null, null, halfWidth, halfHeight);

                        bitmapFlag = DatabaseOps.loadBitmap(app, country.getCountryId(), flagHalfW, flagHalfH, true);
                        if (bitmapFlag == null) {
                            bitmapFlag = flagRenderer.render(country.getCountryCustomFlag(), null, null, flagHalfW, flagHalfH);
                        }
                    }

                    // free the large flags of the other countries while memory stays low
                    if (onLowMem) {
                        // Drops other countries' banners one at a time and stops as soon as memory
                        // is no longer low; their icons are kept.
                        for (int i = 0; i < items.size(); i++) {
                            if (!AppUtils.isLowMemory())
                                break;

                            Region rc = (Region) items.get(i);
                            if (rc == country)
                                continue;
                            if (rc.getBanner() == null)
                                continue;

                                rc.setBanner(null);
                        }
                    }

                    // Only a bitmap that was made is stored, so a failed one is loaded again.
                    Drawable drawThumb = new BitmapDrawable(context.getResources(), bitmapThumb);
                    if (bitmapThumb != null)
                        country.setIcon(drawThumb);

                    Drawable drawFlag = new BitmapDrawable(context.getResources(), bitmapFlag);
                    if (bitmapFlag != null)
                        country.setBanner(drawFlag);

                } catch (OutOfMemoryError | Exception ex) {}

                try {
                    // A message is sent only when at least one bitmap was produced.
                    if ((bitmapThumb != null || bitmapFlag != null) && country != null) {
                        Message msg = new Message();
                            msg.obj = country;

                        handler.sendMessage(msg);
                    }
                } catch (Exception ex) {}
            }
        };

        executor.execute(bg);
    }

}
