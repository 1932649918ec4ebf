/*
 * Builds grid cells for RecordInfoBean records, with most of each cell's views created in code.
 * Only viewRoot comes from the item_kara_3 layout. Under it, the code adds a padded thumbnail box
 * holding a cover image, an overlaid description and a duration label, followed by a column of
 * name, author and views texts, all sized from the width passed to the constructor. Items live in
 * a list owned by the adapter, which setItems replaces as a whole. The image loader is supplied by
 * the caller. Each bind picks a random bundled thumbnail and rewrites every text.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.karaoke.pro.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Random;

public class KaraokeGridAdapter extends BaseAdapter {

    /**
     * The adapter keeps its own list and copies entries into it, so later changes to a list passed
     * to setItems are not seen until setItems is called again.
     */
    private ArrayList<RecordInfoBean> items = new ArrayList<RecordInfoBean>();
    private LayoutInflater inflater;
    private Context context;
    private int width;
    private ImageLoader imageLoader;
    private ArrayList<String> thumbs;

    /**
     * width is the base unit for every size in a cell. With a width of 200, the padding is 200 /
     * 15 = 13 and then 13 / 4 = 3 pixels, the cover is 340 by 160, and the text column is 340
     * wide.
     */
    public KaraokeGridAdapter(Context context, ImageLoader imageLoader, int width) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.width = width;
        this.imageLoader = imageLoader;
        loadThumbs();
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

    /**
     * Clearing and then adding copies the entries. A null argument makes addAll throw after the
     * clear, which leaves the grid empty, and notifyDataSetChanged runs in either case so the grid
     * redraws.
     */
    public void setItems(ArrayList<RecordInfoBean> items) {
        try {
            this.items.clear();
            this.items.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KaraokeGridViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_kara_3, null);
            holder = new KaraokeGridViewHolder();

            LinearLayout viewRoot = (LinearLayout) convertView.findViewById(R.id.viewRoot);
            viewRoot.setBackgroundColor(Color.WHITE);

            RelativeLayout viewThumb = new RelativeLayout(context);

            LayoutParams paramThumb = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int pad = width / 15;
            viewThumb.setPadding(pad / 4, pad / 4, pad / 4, pad / 4);
            viewThumb.setLayoutParams(paramThumb);
            viewRoot.addView(viewThumb);

            holder.logoView = new ImageView(context);
            holder.logoView.setBackgroundColor(0xff338899);
            // descriptionText reuses these same layout params, so the description covers the cover
            // image exactly. durationText gets no params of its own and sits at the top-left of
            // the box.
            LayoutParams paramLogo = new LayoutParams((int) (1.7f * width), (int) (0.8f * width));
            holder.logoView.setLayoutParams(paramLogo);
            holder.logoView.setScaleType(ScaleType.CENTER_CROP);
            viewThumb.addView(holder.logoView);

            holder.descriptionText = new TextView(context);
            holder.descriptionText.setLayoutParams(paramLogo);
            holder.descriptionText.setGravity(Gravity.CENTER);
            holder.descriptionText.setMaxLines(2);
            holder.descriptionText.setEllipsize(TruncateAt.END);
            holder.descriptionText.setShadowLayer(3, 1, 1, Color.BLACK);
            holder.descriptionText.setTextColor(Color.WHITE);
            viewThumb.addView(holder.descriptionText);

            holder.durationText = new TextView(context);
            holder.durationText.setPadding(pad / 4, pad / 4, pad / 4, pad / 4);
            holder.durationText.setShadowLayer(3, 1, 1, Color.BLACK);
            holder.durationText.setTextColor(Color.WHITE);
            viewThumb.addView(holder.durationText);

            LinearLayout viewDes = new LinearLayout(context);
            // The same paramDes object is shared by viewDes and its three texts, so each of them
            // is 1.7 times the width wide.
            LayoutParams paramDes = new LayoutParams((int) (1.7f * width), LayoutParams.WRAP_CONTENT);
            viewDes.setLayoutParams(paramDes);
            viewDes.setOrientation(LinearLayout.VERTICAL);
            viewRoot.addView(viewDes);

            holder.nameText = new TextView(context);
            holder.nameText.setLayoutParams(paramDes);
            holder.nameText.setTextColor(Color.BLACK);
            holder.nameText.setMaxLines(1);
            holder.nameText.setEllipsize(TruncateAt.END);
            viewDes.addView(holder.nameText);

            holder.authorText = new TextView(context);
            holder.authorText.setLayoutParams(paramDes);
            holder.authorText.setTextColor(0xaa000000);
            holder.authorText.setMaxLines(1);
            holder.authorText.setEllipsize(TruncateAt.END);
            viewDes.addView(holder.authorText);

            holder.viewsText = new TextView(context);
            holder.viewsText.setLayoutParams(paramDes);
            holder.viewsText.setTextColor(0xaa000000);
            viewDes.addView(holder.viewsText);

            convertView.setTag(holder);

        } else {
            holder = (KaraokeGridViewHolder) convertView.getTag();
        }

        holder.logoView.setTag(position);
        holder.authorText.setTag(position);
        holder.nameText.setTag(position);
        holder.viewsText.setTag(position);
        holder.descriptionText.setTag(position);
        holder.durationText.setTag(position);

        holder.nameText.setText(items.get(position).getSecond().toString());
        holder.authorText.setText(items.get(position).getThird().toString());

        String des = ("" + items.get(position).getEleventh()).trim().replaceAll("\\s+", " ");
        holder.descriptionText.setText(des);

        // The size label has to be set first, because setViewCountText appends to whatever the
        // text already holds. If the fifth field does not parse, only the size label stays.
        holder.viewsText.setText(context.getString(R.string.str_size) + " " + items.get(position).getNinth());
        try {
            setViewCountText(Long.parseLong(items.get(position).getFifth().toString()), holder.viewsText);
        } catch (Exception e) {
        }

        try {
            // Keeps characters 2 to 6, so "0:03:45" becomes "03:45". Shorter or null values
            // throw, and the duration text is cleared.
            holder.durationText.setText(items.get(position).getTenth().substring(2, 7));
        } catch (Exception e) {
            holder.durationText.setText("");
        }

        // The caller's loader is used without options, so its default display options apply. A new
        // random asset is picked on each bind.
        imageLoader.displayImage(randomThumbUrl(), holder.logoView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
            }
        });

        FontHelper.applyDefaultFont(context, holder.nameText, 1.0f, true);
        FontHelper.applyDefaultFont(context, holder.authorText, 0.85f, false);
        FontHelper.applyDefaultFont(context, holder.durationText, 0.9f, true);
        FontHelper.applyDefaultFont(context, holder.viewsText, 0.8f, false);
        FontHelper.applyDefaultFont(context, holder.descriptionText, 0.95f, false);

        return convertView;
    }

    /**
     * Appends two tabs and a compact count to the current text, so a size line with a count of
     * 45678 ends in "\t\t45k view". Only one range matches, and thousands are truncated. Millions
     * get a different suffix, and ten million or more reads "unlimited view".
     */
    private void setViewCountText(long l, TextView text) {
        if (l < 1000)
            text.setText(text.getText().toString() + "\t\t" + l + " view");
        if (1000 <= l && l < 10000) {
            text.setText(text.getText().toString() + "\t\t" + (l / 1000) + "k view");
        }
        if (10000 <= l && l < 100000) {
            text.setText(text.getText().toString() + "\t\t" + (l / 1000) + "k view");
        }
        if (100000 <= l && l < 1000000) {
            text.setText(text.getText().toString() + "\t\t" + (l / 1000) + "k view");
        }
        if (1000000 <= l && l < 10000000) {
            text.setText(text.getText().toString() + "\t\t" + (l / 1000000) + "tri" + "\u1EC7" + "u view");
        }
        if (l >= 10000000)
            text.setText(text.getText().toString() + "\t\t" + "unlimited view");
    }

    /**
     * Eighteen entries give nextInt(18), so every index from 0 to 17 is valid.
     */
    private String randomThumbUrl() {

        int min = 0;
        int max = thumbs.size() - 1;
        int randomNum = new Random().nextInt(max - min + 1) + min;
        return thumbs.get(randomNum).toString();
    }

    private void loadThumbs() {
        thumbs = new ArrayList<String>();
        for (int i = 0; i <= 17; i++) {
            thumbs.add("assets://data/thumbitemdemo/a" + i + ".jpg");
        }
    }

    public class KaraokeGridViewHolder {
        ImageView logoView;
        TextView nameText;
        TextView authorText;
        TextView viewsText;
        TextView descriptionText;
        TextView durationText;
    }
}
