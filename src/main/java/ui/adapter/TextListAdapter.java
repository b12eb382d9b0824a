/*
 * Binds MatchEntity rows into a list. A level-0 entry shows its code as text, its name and its
 * date and time. The entry at position 5 with level 1 becomes a banner slot filled by the consent
 * manager, and any other level collapses the row. Each row's views are cached in a ViewHolder
 * stored as the view's tag.
 */
package ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.valriza.game.southamericamap.IdIds;
import eu.valriza.game.southamericamap.TMApplication;

import app.country.MatchEntity;

import app.util.AppUtils;
import app.util.DateFormats;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class TextListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private TMApplication app;

    private Context context;
    private int layoutRes;

    public boolean loading = false;
    private ArrayList items;

    private Drawable placeholder = null;

    // dedicated worker thread
    private ThreadPoolExecutor executor;

    /**
     * The activity is used only to reach the application, whose consent manager supplies the list
     * banner.
     */
    public TextListAdapter(Context context, Activity activity, int layoutRes, ArrayList items) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        app = (TMApplication) activity.getApplication();

        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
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

            // Only a ViewHolder tag is reused; any other tag, or no view, leads to a fresh
            // inflate.
            if (view != null)
                if (view.getTag() instanceof ViewHolder)
                    holder = (ViewHolder) view.getTag();

            MatchEntity entry = (MatchEntity) items.get(position);
            boolean create = true;

            // the existing views are reused only for an entry with another id
            if (holder != null) {
                // holder.entry is set only at inflate, so the id is compared with the entry the
                // view was first created for. Matching ids leave create true, and a new view is
                // inflated.
                if (entry.getIdentyf() != holder.entry.getIdentyf())
                    create = false;
            }

            if (create) {
                view = inflater.inflate(layoutRes, null);

                LinearLayout container = view.findViewById(IdIds.list_container);
                TextView titleView = view.findViewById(IdIds.list_title);
                TextView subtitleView = view.findViewById(IdIds.list_subtitle);
                TextView dateView = view.findViewById(IdIds.list_date);

                holder = new ViewHolder(container, titleView, subtitleView, dateView, entry);

                view.setTag(holder);
            }

            // A null entry leaves the view as inflated or recycled, with no field set.
            if (entry != null) {
                // Position 5 with level 1 is an ad slot of type 2; its text fields are left unset.
                if (position == 5 && entry.getLevel() == 1) {
                    app.getConsentManager().loadBannerForListView(holder.container, 2);

                } else if (entry.getLevel() == 0) {
                    // A reused container may be hidden or still hold an ad view from an earlier
                    // bind, so it is shown and the ad removed before the text is set.
                    holder.container.setVisibility(View.VISIBLE);
                    View existing = holder.container.findViewWithTag("ads_item");
                    if (existing != null)
                        holder.container.removeView(existing);

                    holder.container.setTag(position);

                    // The title is the entry's integer code shown as text.
                    holder.titleView.setText(AppUtils.intToString(entry.getCode()));
                    holder.titleView.setTag(position);

                    holder.subtitleView.setText(entry.getName());
                    holder.subtitleView.setTag(position);

                    // Shows year through minute, with no seconds.
                    holder.dateView.setText(DateFormats.formatDate(entry.getDti(), "yyyy-MM-dd HH:mm"));
                    holder.dateView.setTag(position);

                } else {
                    holder.container.setVisibility(View.GONE);
                }
            }

        } catch (Exception ex){
            ex.printStackTrace();
        }

        return view;
    }

    /**
     * Caches a row's container and three text views, plus the entry the row was inflated for.
     */
    public class ViewHolder {
        public LinearLayout container;

        public TextView titleView;
        public TextView subtitleView;
        public TextView dateView;
        public MatchEntity entry;

        private ViewHolder(LinearLayout container, TextView titleView, TextView subtitleView, TextView dateView, MatchEntity entry) {
            this.container = container;

            this.titleView = titleView;
            this.subtitleView = subtitleView;
            this.dateView = dateView;

            this.entry = entry;
        }
    }

}
