/*
 * Binds a list of QuadStringBean entries to rows of the item_app layout for a list widget. The
 * constructor fixes one set of Universal Image Loader options and caches the inflater. getView
 * inflates a row only when no recycled view is given, and keeps its three child views in an
 * AppViewHolder stored as the row's tag. Texts, fonts and the logo are then refilled on every
 * call. The adapter reads the same list it hands to ArrayAdapter, so changes to that list show up
 * in getCount and getView.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.karaoke.pro.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Lists entries whose first and second fields fill the name and description texts and whose third
 * field, appended to AppConfig.baseUrl, gives the logo URL.
 */
public class AppAdapter extends ArrayAdapter {

    private Context context;
    private ArrayList<QuadStringBean> items;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;

    public AppAdapter(Context context, int textViewResourceId, ArrayList<QuadStringBean> items) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;

        // One placeholder drawable covers loading, an empty URI and failure, so the logo slot
        // always shows something while no real logo is available. resetViewBeforeLoading clears a
        // recycled ImageView before the new load starts, so a logo from an earlier row does not
        // stay visible under a new name.
        imageOptions = new DisplayImageOptions
                .Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.icon_app_maket)
                .showImageForEmptyUri(R.drawable.icon_app_maket)
                .showImageOnFail(R.drawable.icon_app_maket)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    public QuadStringBean getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder = null;
        if (convertView == null) {

            // No parent is passed, so the root layout attributes declared in item_app are not
            // applied to the row.
            convertView = inflater.inflate(R.layout.item_app, null);
            holder = new AppViewHolder();
            holder.logoView = (ImageView) convertView
                    .findViewById(R.id.imgaeLogo);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvNameApp);
            holder.descText = (TextView) convertView.findViewById(R.id.tvDesApp);

            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }

        // Tags are rewritten on every bind, so a recycled row's views always carry the position
        // they currently show.
        holder.logoView.setTag(position);
        holder.nameText.setTag(position);
        holder.descText.setTag(position);


        holder.nameText.setText(items.get(position).getFirst());
        holder.descText.setText(items.get(position).getSecond());

        FontHelper.applyDefaultFont(context, holder.nameText, 1.1f, true);
        FontHelper.applyDefaultFont(context, holder.descText, 0.9f, false);

        // The URL is AppConfig.baseUrl followed by the item's third field. The options above
        // decide placeholders and caching.
        ImageLoader.getInstance().displayImage(AppConfig.baseUrl + items.get(position).getThird(), holder.logoView, imageOptions, null);

        return convertView;
    }

    public class AppViewHolder {
        ImageView logoView;
        TextView nameText;
        TextView descText;
    }

}
