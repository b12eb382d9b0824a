/*
 * Shows a grid of titled images. getView inflates or reuses a cell, binds the item's cached
 * drawable and title, and, unless scrolling is set, queues a decode of the item's image resource
 * on a single worker thread. The worker calls loadScaledBitmap, which retries with larger divisors
 * after OutOfMemoryError and decodes through decodeResourceBitmap and calculateInSampleSize. The
 * bitmap is stored on the item and posted to an ImageHandler, which shows it only if the cell's
 * tag still holds the same position. TouchListener detects taps and reports them to the caller's
 * handler.
 */
package ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.valriza.game.southamericamap.AnimIds;
import eu.valriza.game.southamericamap.DimenIds;
import eu.valriza.game.southamericamap.IdIds;

import app.choice.BitmapResult;
import app.choice.GridItem;

import app.util.DateFormats;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageGridAdapter extends BaseAdapter {

    private Context context;

    private Resources resources;

    private LayoutInflater inflater;

    /**
     * Holds GridItem objects; getView and TouchListener cast elements by position, and that
     * position is also the cell's view tag.
     */
    private ArrayList items;

    /**
     * Receives tap messages from sendUpdate; if it is null, sendUpdate throws, onTouch swallows
     * the error, and the tap goes unreported.
     */
    private Handler handler = null;

    private int layoutRes;

    // dedicated worker thread
    private ThreadPoolExecutor executor;

    public ImageGridAdapter(Context context, int layoutRes, ArrayList items, Handler handler) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items;
        this.resources = context.getResources();
        this.handler = handler;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A one-thread pool runs decode tasks one after another in submission order, so only one
        // bitmap is decoded at a time.
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
    }

    /**
     * Set from outside; while true, getView binds only cached images and starts no decode, so a
     * blank cell fills in on a later getView after this turns false.
     */
    public boolean scrolling = false;

    // touch
    private long touchTime;
    /**
     * A touch is a tap only if released within 400 ms and moved less than 10 px on each axis; e.g.
     * a release after 350 ms with dx 4 and dy 12 is not a tap, because 12 is not below 10.
     */
    private final int tapTimeout = 400; // ms
    private final int tapSlop = 10; // px
    PointF downPoint = new PointF();

    /**
     * The three ints go into what, arg1 and arg2; the item is attached as obj only when swipe is
     * 1, the value the tap path passes.
     */
    private void sendUpdate(int swipe, int option, int add, GridItem item) {
        Message ret = handler.obtainMessage();

        ret.what = swipe;
        ret.arg1 = option;
        ret.arg2 = add;

        if (swipe == 1)
            ret.obj = item;

        handler.sendMessage(ret);
    }

    /**
     * Plays the click animation on press, clears it on release or cancel, and decides from the
     * DOWN and UP events whether the touch was a tap.
     */
    public class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                PointF point = new PointF(event.getX(),  event.getY());

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchTime = DateFormats.currentTimeMillis();
                        downPoint.set(point);
                        Animation animation = AnimationUtils.loadAnimation(context, AnimIds.click);

                        try {
                            if (v != null)
                                v.clearAnimation();
                        } catch (Exception ex){}

                        v.startAnimation(animation);
                        break;

                    case MotionEvent.ACTION_UP:
                        long time = DateFormats.currentTimeMillis() - touchTime;
                        int dx = (int) Math.abs(point.x - downPoint.x);
                        int dy = (int) Math.abs(point.y - downPoint.y);

                        try {
                            if (v != null)
                                v.clearAnimation();
                        } catch (Exception ex){}

                        if (time < tapTimeout && dx < tapSlop && dy < tapSlop) {
                            v.performClick();

                            // The tag is the position written by getView, so the reported index
                            // and item match the row the cell now shows.
                            int index = (int) v.getTag();
                            GridItem item = (GridItem) items.get(index);

                            sendUpdate(1, index, 0, item);
                        }

                        break;

                    case MotionEvent.ACTION_CANCEL:
                        try {
                            if (v != null)
                                v.clearAnimation();
                        } catch (Exception ex){}
                        break;
                }
            } catch (Exception ex) {}

            return false;
        }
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
        try {
            ViewHolder holder = null;

            if (view != null)
                holder = (ViewHolder) view.getTag();

            GridItem item = (GridItem) items.get(position);

            if (holder == null) {
                view = inflater.inflate(layoutRes, null);

                ImageView imageView = view.findViewById(IdIds.grid_image);
                    imageView.setTag(position);

                TextView titleView = view.findViewById(IdIds.grid_title);
                    titleView.setTag(position);

                holder = new ViewHolder(imageView, titleView, false, item);

                view.setTag(holder);
            }

            // A decode starts only for an item with no cached drawable and only while not
            // scrolling; until ImageHandler delivers, the cell shows whatever item.image holds.
            if (item.image == null && !scrolling) {
                try {
                    loadImageAsync(position, holder.imageView, item);
                } catch (OutOfMemoryError | Exception ex) {}
            }

                // The tag is set after the load is queued but still on the main thread, so it is
                // in place before ImageHandler reads it. A later bind of this cell to another
                // position changes the tag, and the pending result is then dropped.
                holder.imageView.setTag(position);
                // A null drawable clears the image the recycled cell showed for its previous row.
                holder.imageView.setImageDrawable(item.image);
                holder.imageView.setOnTouchListener(new TouchListener());

                holder.titleView.setTag(position);
                holder.titleView.setText(context.getResources().getString(item.titleRes));
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }

    /**
     * Doubles the divisor while both half dimensions divided by it stay above the request, giving
     * a power of two that keeps the decoded image at least the requested size. Example: a 1000x800
     * image for 200x200 gives halves of 500x400. Since 500>200 and 400>200, the divisor becomes 2.
     * Then 250>200 but 200 is not above 200, so 2 is returned.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int photoHeight = options.outHeight;
        final int photoWidth = options.outWidth;
        int inSampleSize = 1;

        if (photoHeight > reqHeight || photoWidth > reqWidth) {
            final int halfHeight = photoHeight / 2;
            final int halfWidth = photoWidth / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes at width/sampleSize by height/sampleSize and retries only after OutOfMemoryError.
     * Each failure sets sampleSize to baseScale*2*attempt, and four failures end the loop, so with
     * baseScale 1 the divisors tried are 1, 2, 4 and 6. Any other exception stops at once with a
     * null bitmap.
     */
    public BitmapResult loadScaledBitmap(Resources res, int id, int baseScale, int width, int height, String tag) {
        final int maxRetries = 4;
        int sampleSize = baseScale;
        int attempt = 0;

        BitmapResult ret = new BitmapResult(1, null);

        int retry = maxRetries;
        boolean failed = false;

        do {
            try {
                if (ret.bitmap == null)
                    ret.bitmap = decodeResourceBitmap(res, id, (width / sampleSize), (height / sampleSize), false);

                ret.sampleSize = sampleSize;
                retry = 0;
            } catch (OutOfMemoryError oom) {
                // retry with a larger sample size
                retry--;
                    attempt++;

                sampleSize = baseScale * 2 * attempt;
                failed = true;
            } catch (Exception ex) {
                retry = 0;
                failed = false;
            }

            // A bitmap left after a failed attempt is recycled and cleared, because the decode
            // above runs only while ret.bitmap is null.
            if (failed && ret.bitmap != null) {
                try {
                    ret.bitmap.recycle();
                    ret.bitmap = null;
                } catch (Exception ex) {}
            }
            failed = false;
        } while (retry > 0);

        return ret;
    }

    /**
     * The ImageHandler is created here on the calling main thread, so handleMessage runs there
     * while the decode runs on the worker.
     */
    public void loadImageAsync(final int position, ImageView imageView, final GridItem item) {
        final Handler handler = new ImageHandler(position, imageView);

        Runnable bg = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;

                try {
                    int imgWidth = resources.getDimensionPixelSize(DimenIds.image_max_width);
                    int imgHeight = resources.getDimensionPixelSize(DimenIds.image_max_height);

                    float density = resources.getDisplayMetrics().density;
                    // Divides the pixel sizes by density before decoding, e.g. 300 px at density 2
                    // requests 150.
                    int width = (int) (imgWidth / density);
                    int height = (int) (imgHeight / density);

                    BitmapResult result = loadScaledBitmap(resources, item.resId, 1, width, height, "");

                    bitmap = result.bitmap;
                    BitmapDrawable image = new BitmapDrawable(resources, bitmap);
                    // Only a decoded bitmap is kept, so a failed cell is loaded again.
                    if (bitmap != null)
                        item.image = image;
                } catch (OutOfMemoryError | Exception ex) {}

                try {
                    if (bitmap != null) {
                        Message msg = new Message();
                        msg.obj = bitmap;

                        handler.sendMessage(msg);
                    }
                } catch (Exception ex) {}
            }
        };

        executor.execute(bg);
    }

    /**
     * Caches a cell's two views in its tag so a recycled cell skips findViewById; item stays the
     * one the cell was inflated for, since later binds do not set it.
     */
    public class ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public GridItem item;

        public ViewHolder(ImageView imageView, TextView titleView, Boolean loaded, GridItem item) {
            this.imageView = imageView;
            this.titleView = titleView;
            this.item = item;
        }
    }

    /**
     * Static, so it holds no adapter reference; it keeps only the target view and the position the
     * load was started for.
     */
    public static class ImageHandler extends Handler {
        private int position;
        private ImageView imageView;

        public ImageHandler(int position, ImageView imageView) {
            this.position = position;
            this.imageView = imageView;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                int index = (int) imageView.getTag();

                // The cell was bound to another row during the decode, so the bitmap is not shown
                // there.
                if (index != position)
                    return;

                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap != null)
                    imageView.setImageBitmap(bitmap);
            } catch (Exception ex) {}
        }
    }

    /**
     * First reads only the bounds, so calculateInSampleSize sees the full size without allocating
     * pixels, then decodes with that sample size. When filter is true, the result is resized to
     * exactly width by height without bilinear filtering. A null from the decoder is returned as
     * is.
     */
    public Bitmap decodeResourceBitmap(Resources res, int id, int width, int height, boolean filter) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);

        options.inSampleSize = calculateInSampleSize(options, width, height);

        options.inJustDecodeBounds = false;
        Bitmap b = BitmapFactory.decodeResource(res, id, options);

        if (b != null) {
            if (filter)
                b = Bitmap.createScaledBitmap(b, width, height, false);
        }

        return b;
    }
}
