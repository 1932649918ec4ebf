/*
 * Fills a navigation drawer list from ShiftedQuadBean entries using the drawer_list_item layout. A
 * row is inflated only on the first call that has no recycled view, and its title and image views
 * are kept in a DrawerViewHolder stored as the row's tag. Every call then resets the tags, title,
 * font and picture. Pictures come through the shared ImageLoader instance, with icon_no_profile
 * shown while loading, for empty URIs and on failure.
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
 * Drawer list. Each item's second field is the title, and its fourth field, prefixed with
 * AppConfig.baseUrl, is the picture.
 */
public class DrawerAdapter extends ArrayAdapter {

    private Context context;
    private ArrayList<ShiftedQuadBean> items;
    private LayoutInflater inflater;

    private DisplayImageOptions imageOptions;

    public DrawerAdapter(Context context, int textViewResourceId, ArrayList<ShiftedQuadBean> items) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;

        // With memory and disk caching on, a picture loaded once is served from cache on later
        // binds for as long as its cache entry lasts.
        imageOptions = new DisplayImageOptions
                .Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.icon_no_profile)
                .showImageForEmptyUri(R.drawable.icon_no_profile)
                .showImageOnFail(R.drawable.icon_no_profile)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ShiftedQuadBean getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerViewHolder holder = null;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.drawer_list_item, null);
            holder = new DrawerViewHolder();
            holder.logoView = (ImageView) convertView
                    .findViewById(R.id.imgaeLogo);
            // The title is looked up by the support library's title id, so drawer_list_item must
            // declare a view with that id or titleText is null.
            holder.titleText = (TextView) convertView.findViewById(android.support.v4.R.id.title);
            convertView.setTag(holder);

        } else {
            holder = (DrawerViewHolder) convertView.getTag();
        }

        holder.logoView.setTag(position);
        holder.titleText.setTag(position);

        // Nothing guards this call, so a null second field throws here.
        holder.titleText.setText(items.get(position).getSecond().toString());

        FontHelper.applyDefaultFont(context, holder.titleText, 1.0f, true);

        // The picture URL is the base URL followed by the fourth field, built the same way as the
        // logo URL in AppAdapter.
        ImageLoader.getInstance().displayImage(AppConfig.baseUrl + items.get(position).getFourth(), holder.logoView, imageOptions, null);

        return convertView;
    }

    public class DrawerViewHolder {
        TextView titleText;
        ImageView logoView;
    }
}
