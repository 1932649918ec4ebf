/*
 * Shows RecordInfoBean records as rows of item_kara_0 with name, author, a duration-and-size line
 * and a shortened view count. A row is inflated only when no recycled view is offered, and its
 * five child views are kept in a KaraokeViewHolder stored as the row's tag. Every bind then
 * rewrites the tags, texts and fonts. The view count goes through setViewCountText, which turns a
 * raw number into a compact label. No image is loaded into the logo view here.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import java.util.ArrayList;

public class KaraokeAdapter extends ArrayAdapter {

    Activity activity = null;
    int resource;
    ArrayList<RecordInfoBean> items = null;
    private LayoutInflater inflater;


    /**
     * The activity supplies both the inflater and the localized label strings that getView reads.
     */
    public KaraokeAdapter(Activity activity, int resource,
                          ArrayList<RecordInfoBean> items) {
        super(activity, resource, items);
        this.activity = activity;
        this.resource = resource;
        this.items = items;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // built but never stored or used
        new DisplayImageOptions
                .Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.icon_logo_kara)
                .showImageForEmptyUri(R.drawable.icon_logo_kara)
                .showImageOnFail(R.drawable.icon_logo_kara)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public RecordInfoBean getItemAt(int position) {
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
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        KaraokeViewHolder holder = null;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_kara_0, null);

            holder = new KaraokeViewHolder();

            holder.logoView = (ImageView) convertView.findViewById(R.id.imgaeLogo);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvNameKara);
            holder.authorText = (TextView) convertView.findViewById(R.id.tvAuthor);
            holder.viewerText = (TextView) convertView.findViewById(R.id.tvViewer);
            holder.infoText = (TextView) convertView.findViewById(R.id.tv_info_song);

            convertView.setTag(holder);
        } else {
            holder = (KaraokeViewHolder) convertView.getTag();
        }

        // Each child's tag is set to the position on every bind, so a recycled row always reports
        // the item it currently shows.
        holder.nameText.setTag(position);
        holder.authorText.setTag(position);
        holder.viewerText.setTag(position);
        holder.logoView.setTag(position);
        holder.infoText.setTag(position);

        holder.nameText.setText(items.get(position).getSecond().toString());
        holder.authorText.setText(items.get(position).getThird().toString());
        // The line reads, in order, the duration label, the tenth field, three spaces, the size
        // label and the ninth field. A null field prints as "null" through string concatenation.
        holder.infoText.setText(activity.getString(R.string.str_duration) + " " + items.get(position).getTenth() + "   " + activity.getString(R.string.str_size) + " " + items.get(position).getNinth());

        // The fifth field must parse as a long. Any failure is swallowed and the view count text
        // is cleared on this bind.
        try {
            setViewCountText(Long.parseLong(items.get(position).getFifth().toString()), holder.viewerText);
        } catch (Exception e) {
            holder.viewerText.setText("");
        }

        FontHelper.applyDefaultFont(activity, holder.nameText, 1.2f, true);
        FontHelper.applyDefaultFont(activity, holder.authorText, 0.9f, false);
        FontHelper.applyDefaultFont(activity, holder.viewerText, 0.9f, true);
        FontHelper.applyDefaultFont(activity, holder.infoText, 0.9f, false);

        return convertView;
    }

    /**
     * The ranges do not overlap, so exactly one branch writes the text. Thousands are cut by
     * integer division, not rounded: 45678 gives "45k" and 999999 gives "999k". From one million
     * up, the count is divided by 1000000 and given a different suffix, so 2500000 starts with
     * "2". Values of ten million or more show "unlimited", and negative values fall into the first
     * branch and print unchanged.
     */
    private void setViewCountText(long l, TextView text) {
        if (l < 1000)
            text.setText("" + l);
        if (1000 <= l && l < 10000) {
            text.setText((l / 1000) + "k");
        }
        if (10000 <= l && l < 100000) {
            text.setText((l / 1000) + "k");
        }
        if (100000 <= l && l < 1000000) {
            text.setText((l / 1000) + "k");
        }
        if (1000000 <= l && l < 10000000) {
            text.setText((l / 1000000) + "tri" + "\u1EC7" + "u");
        }
        if (l >= 10000000)
            text.setText("unlimited");
    }

    public class KaraokeViewHolder {
        ImageView logoView;
        TextView nameText;
        TextView authorText;
        TextView viewerText;
        TextView infoText;
    }

}
