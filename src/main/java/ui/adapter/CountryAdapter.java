/*
 * List adapter that shows one row for each Country in the given list: a flag image, the name, a
 * title, continent status text and a colored badge. getView reuses a recycled row's child views
 * through the ViewHolder kept in the row's tag and fills them from the country. When the country
 * lacks cached flag drawables, getView shows a shared placeholder and, unless adsEnabled is set,
 * calls loadImage. loadImage builds full-size and thumbnail bitmaps on one worker thread, stores
 * them on the Country, then sends the Country to an ImageLoadHandler. That handler sets the image
 * only if the ImageView's tag still equals the requested position.
 */
package ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import app.country.Country;

import app.choice.BitmapResult;
import app.choice.FlagRenderer;

import app.util.AppUtils;
import app.util.DatabaseOps;
import app.util.ResourceUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class CountryAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList items = null;
    private LayoutInflater inflater = null;
    private TMApplication app = null;
    private int layoutRes = 0;
    /**
     * Created with one thread in the constructor, so image loads run one at a time, in the order
     * they were queued.
     */
    private ThreadPoolExecutor executor = null;
    /**
     * When true, getView leaves the placeholder on rows whose flag is not cached and queues no
     * load.
     */
    public boolean adsEnabled = false;
    /**
     * Shared by every row whose flag is not loaded yet; null if decoding it failed, in which case
     * those rows show no image until their load ends.
     */
    private Drawable placeholder = null;
    /**
     * Pixel sizes read from dimension resources in the constructor; every decode divides them by
     * the display density first.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    private int thumbWidth = 0;
    private int thumbHeight = 0;

    public CountryAdapter(Context context, Activity activity, int layoutRes, ArrayList items) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.imageWidth = this.context.getResources().getDimensionPixelSize(DimenIds.imageWidth);
        this.imageHeight = this.context.getResources().getDimensionPixelSize(DimenIds.imageHeight);
        this.thumbWidth = this.context.getResources().getDimensionPixelSize(DimenIds.thumbWidth);
        this.thumbHeight = this.context.getResources().getDimensionPixelSize(DimenIds.thumbHeight);
        this.app = (TMApplication) activity.getApplication();
        this.executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        // Called last because it reads thumbWidth and thumbHeight, which are still zero until the
        // lines above set them.
        this.placeholder = createPlaceholder();
    }

    /**
     * Decodes the placeholder drawable at the thumbnail size converted to density-independent
     * units, e.g. 96 px at density 2.0 gives 48. Any exception or OutOfMemoryError returns null
     * instead of failing construction.
     */
    private Drawable createPlaceholder() {
        try {
            float thumbWidthPx = (float) this.thumbWidth;
            Resources resources = this.context.getResources();
            float density = resources.getDisplayMetrics().density;
            int thumbHeightPx = this.thumbHeight;
            Bitmap bitmap = AppUtils.decodeScaledBitmapSafely(resources, DrawableIds.placeholder, 1, (int) (thumbWidthPx / density), (int) (thumbHeightPx / density), "", true).bitmap;
            return new BitmapDrawable(this.context.getResources(), bitmap);
        } catch (OutOfMemoryError | Exception e) {
            return null;
        }
    }

    @Override
    public int getCount() {
        // Counts every item, including those whose rows getView hides.
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null and always 0, whatever the position, so list entries are not exposed through
        // getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds a row's child views and the country the row was inflated for; stored as the row's tag
     * so a recycled row needs no findViewById calls.
     */
    public class ViewHolder {
        public LinearLayout container;
        public ImageView icon;
        public ImageView badge;
        public TextView title;
        public TextView subtitle;
        public TextView price;
        public Country item;

        private ViewHolder(LinearLayout container, ImageView icon, TextView title, TextView subtitle, TextView price, ImageView badge, Country item) {
            this.container = container;
            this.icon = icon;
            this.title = title;
            this.subtitle = subtitle;
            this.price = price;
            this.badge = badge;
            this.item = item;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        ImageView badgeView;
        LinearLayout linearLayout;
        TextView titleView, subtitleView, priceView;

        CountryAdapter.ViewHolder holder = null;
        View row = convertView;

        try {
            // A convertView without a ViewHolder tag is ignored, and a new row is inflated.
            if (convertView != null && (convertView.getTag() instanceof CountryAdapter.ViewHolder)) {
                holder = (CountryAdapter.ViewHolder) convertView.getTag();
            }

            Country country = (Country) this.items.get(position);

            // A recycled row's views are reused only when its holder was made for a country with a
            // different code. With no holder, or with the same code, a new row is inflated and
            // gets a new holder.
            if (holder != null && !country.getCode().equals(holder.item.getCode())) {
                linearLayout = holder.container;
                imageView = holder.icon;
                titleView = holder.title;
                subtitleView = holder.subtitle;
                priceView = holder.price;
                badgeView = holder.badge;
                row = convertView;

            } else {
                row = this.inflater.inflate(this.layoutRes, null);

                linearLayout = row.findViewById(IdIds.itemContainer);
                imageView = row.findViewById(IdIds.itemIcon);
                titleView = row.findViewById(IdIds.itemTitle);
                subtitleView = row.findViewById(IdIds.itemSubtitle);
                priceView = row.findViewById(IdIds.itemPrice);
                badgeView = row.findViewById(IdIds.itemBadge);
                row.setTag(new CountryAdapter.ViewHolder(linearLayout, imageView, titleView, subtitleView, priceView, badgeView, country));
            }

            // A null country leaves the row as it was inflated or recycled, without filling it.
            if (country != null) {
                // Order 1 at position 5 gets a list banner placed in the container, with argument
                // 3. Order 0 fills the row at any position. Every other case, including order 1 at
                // any other position, hides the container.
                if (position == 5 && country.getOrder() == 1) {
                    this.app.getConsentManager().loadBannerForListView(linearLayout, 3);

                } else if (country.getOrder() == 0) {
                    // A recycled row that an earlier country hid is shown again
                    linearLayout.setVisibility(View.VISIBLE);
                    // Remove any existing ad view from previous recycling
                    View existingAd = linearLayout.findViewWithTag("ads_item");
                    if (existingAd != null) {
                        linearLayout.removeView(existingAd);
                    }

                    // The container and text views are tagged with the position the row now shows.
                    linearLayout.setTag(position);
                    titleView.setText(country.getAlias());
                    // An empty alias falls back to the country code.
                    if (country.getAlias().equals("")) {
                        titleView.setText(country.getCode());
                    }
                    titleView.setTag(position);

                    if (!country.getTitle().equals("")) {
                        subtitleView.setText(country.getTitle());
                    } else {
                        subtitleView.setText("");
                    }
                    subtitleView.setTag(position);

                    // A continent above zero becomes status text. Zero or below clears the text,
                    // so a recycled row does not keep its previous value.
                    if (country.getContinent() > 0) {
                        String statusText = ResourceUtils.getStatusText(this.context, country.getContinent());
                        priceView.setText(statusText);
                    } else {
                        priceView.setText("");
                    }
                    subtitleView.setTag(position);

                    // Use the cached drawables only when both are present, otherwise load them
                    if (country.getFlagDrawable() != null && country.getFlagIcon() != null) {
                        // The thumbnail icon takes precedence over the full-size drawable, the
                        // same order ImageLoadHandler uses.
                        if (country.getFlagIcon() != null) {
                            imageView.setImageDrawable(country.getFlagIcon());
                        } else if (country.getFlagDrawable() != null) {
                            imageView.setImageDrawable(country.getFlagDrawable());
                        } else {
                            imageView.setImageDrawable(this.placeholder);
                        }
                    } else {
                        try {
                            // The placeholder shows until the load ends, also on a recycled row.
                            imageView.setImageDrawable(this.placeholder);
                            // With adsEnabled set, the placeholder stays and nothing is queued; a
                            // later getView for this country queues the load once adsEnabled is
                            // false.
                            if (!this.adsEnabled) {
                                loadImage(position, imageView, country);
                            }
                        } catch (Exception e) {
                        }
                    }
                    // ImageLoadHandler compares this tag with its position. Its messages run on
                    // this same thread after getView returns, so the tag is always set before it
                    // is checked.
                    imageView.setTag(position);

                    String customColor = country.getCustomColor();
                    int color = Color.TRANSPARENT;
                    // An empty custom color leaves the badge transparent. Any other string goes to
                    // Color.parseColor, which throws IllegalArgumentException on an unknown
                    // format; the catch below then returns the row partly filled.
                    if (!customColor.equals("")) {
                        color = Color.parseColor(country.getCustomColor());
                    }

                    badgeView.setBackgroundColor(color);
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            }

            return row;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return row;
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread calling loadImage,
     * normally the one running getView, so handleMessage runs on that thread.
     */
    public static class ImageLoadHandler extends Handler {
        private int position;
        private ImageView imageView;

        public ImageLoadHandler(int position, ImageView imageView) {
            this.position = position;
            this.imageView = imageView;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Drops the result when the ImageView now shows another position, e.g. loaded for
                // position 3 but recycled for position 12. The country still keeps the drawables
                // for its next getView. A tag that is not an Integer throws and is swallowed
                // below.
                if (((Integer) this.imageView.getTag()) != this.position) {
                    return;
                }

                if (msg.obj != null) {
                    Country country = (Country) msg.obj;

                    // Thumbnail first, then the full-size drawable, matching getView.
                    if (country.getFlagIcon() != null) {
                        this.imageView.setImageDrawable(country.getFlagIcon());
                    } else if (country.getFlagDrawable() != null) {
                        this.imageView.setImageDrawable(country.getFlagDrawable());
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public void loadImage(final int position, final ImageView imageView, final Country country) {
        Handler handler = new ImageLoadHandler(position, imageView);

        Runnable imageLoader = new Runnable() {
            @Override
            public void run() {
                Bitmap fullBitmap = null;
                Bitmap thumbBitmap = null;

                try {
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    // Sizes go from pixels to density-independent units before decoding, e.g. 200
                    // px at density 2.5 gives 80.
                    int fullWidth = (int)(imageWidth / dm.density);
                    int fullHeight = (int)(imageHeight / dm.density);
                    int thumbWidth_local = (int)(thumbWidth / dm.density);
                    int thumbHeight_local = (int)(thumbHeight / dm.density);

                    // Sampled before decoding, so the cleanup below runs only when memory was
                    // already low at the start.
                    boolean isLowMemory = AppUtils.isLowMemory();

                    // Both sizes are decoded from the same resource id; a null decode result
                    // leaves that bitmap null.
                    if (country.getType() == 0) {
                        // Flag from the drawable resources
                        int drawableId = AppUtils.getDrawableId(context, country.getDrawFlagName());

                        BitmapResult fullResult = AppUtils.decodeScaledBitmapSafely(
                                context.getResources(), drawableId, 1, fullWidth, fullHeight, "", true);
                        fullBitmap = fullResult != null ? fullResult.bitmap : null;

                        BitmapResult thumbResult = AppUtils.decodeScaledBitmapSafely(
                                context.getResources(), drawableId, 1, thumbWidth_local, thumbHeight_local, "", true);
                        thumbBitmap = thumbResult != null ? thumbResult.bitmap : null;

                    } else {
                        // Flag from the database, rendered when not stored
                        FlagRenderer renderer = new FlagRenderer(context);

                        // Each size is read from the database first and rendered from the custom
                        // flag only when nothing is stored for that size.
                        fullBitmap = DatabaseOps.loadBitmap(
                                app, country.getId(), fullWidth, fullHeight, true);
                        if (fullBitmap == null) {
                            fullBitmap = renderer.render(
                                    country.getCustomFlag(), null, null, fullWidth, fullHeight);
                        }

                        thumbBitmap = DatabaseOps.loadBitmap(
                                app, country.getId(), thumbWidth_local, thumbHeight_local, true);
                        if (thumbBitmap == null) {
                            thumbBitmap = renderer.render(
                                    country.getCustomFlag(), null, null,
                                    thumbWidth_local, thumbHeight_local);
                        }
                    }

                    // Free the other items' thumbnails while memory stays low
                    if (isLowMemory) {
                        // The loop stops as soon as isLowMemory reports false, so only as many
                        // thumbnails are released as needed, and the country being loaded is
                        // skipped. A released row is reloaded later by getView, which queues a
                        // load whenever either drawable is missing.
                        for (int i = 0; i < items.size() && AppUtils.isLowMemory(); i++) {
                            Country c = (Country) items.get(i);
                            if (c != country && c.getFlagIcon() != null) {
                                c.setFlagIcon(null);
                            }
                        }
                    }

                    // Store full-size bitmap
                    BitmapDrawable fullBitmapDrawable =
                            new BitmapDrawable(context.getResources(), fullBitmap);
                    // Only a bitmap that was made is stored, so a failed one is loaded again.
                    if (fullBitmap != null) country.setFlagDrawable(fullBitmapDrawable);

                    // Store thumbnail bitmap
                    BitmapDrawable thumbDrawable =
                            new BitmapDrawable(context.getResources(), thumbBitmap);
                    if (thumbBitmap != null) country.setFlagIcon(thumbDrawable);

                } catch (OutOfMemoryError | Exception e) {
                    // Silent fail
                }

                try {
                    // A message goes out when at least one bitmap was made, even if storing it
                    // threw above; the handler then shows whichever drawable the country now
                    // holds.
                    if ((fullBitmap != null || thumbBitmap != null) && country != null) {
                        Message msg = new Message();
                        msg.obj = country;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Silent fail
                }
            }
        };

        // Runs on the single worker thread, so loads for many rows finish one by one in the order
        // getView requested them.
        this.executor.execute(imageLoader);
    }
}
