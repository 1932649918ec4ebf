/*
 * Lists RecordInfoBean records as detailed rows of item_kara_1. Besides name, author and view
 * count, each row shows a clipped play time, a lyric line with whitespace collapsed and a size
 * line. The constructor builds a fixed list of eighteen bundled thumbnail URIs and sets up the
 * shared Universal Image Loader before any row is drawn, and getView picks a random thumbnail on
 * each bind. Rows are recycled through a KaraokeDetailViewHolder kept in the row's tag, and every
 * bind rewrites all seven child views.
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
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Random;

public class KaraokeDetailAdapter extends ArrayAdapter {

    Activity activity = null;
    int resource;
    ArrayList<RecordInfoBean> items = null;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private ArrayList<String> thumbs;


    public KaraokeDetailAdapter(Activity activity, int resource,
                                ArrayList<RecordInfoBean> items) {
        super(activity, resource, items);
        this.activity = activity;
        this.resource = resource;
        this.items = items;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // loadThumbs runs first so that thumbs is filled before randomThumbUrl is called.
        // initImageLoader must finish before getView runs, because getView dereferences
        // imageLoader.
        loadThumbs();
        initImageLoader();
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
        KaraokeDetailViewHolder holder = null;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_kara_1, null);

            holder = new KaraokeDetailViewHolder();

            holder.logoView = (ImageView) convertView.findViewById(R.id.imgaeLogo);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvNameKara);
            holder.authorText = (TextView) convertView.findViewById(R.id.tvAuthor);
            holder.viewerText = (TextView) convertView.findViewById(R.id.tvViewer);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTimeSong);
            holder.infoText = (TextView) convertView.findViewById(R.id.tv_info_song);
            holder.lyricText = (TextView) convertView.findViewById(R.id.tvLyricDes);

            convertView.setTag(holder);
        } else {
            holder = (KaraokeDetailViewHolder) convertView.getTag();
        }

        holder.nameText.setTag(position);
        holder.authorText.setTag(position);
        holder.viewerText.setTag(position);
        holder.timeText.setTag(position);
        holder.logoView.setTag(position);
        holder.infoText.setTag(position);
        holder.lyricText.setTag(position);

        holder.nameText.setText(items.get(position).getSecond().toString());
        holder.authorText.setText(items.get(position).getThird().toString());
        try {
            // Keeps characters 2 to 6 of the tenth field, so "00:03:45" becomes "03:45". Shorter
            // or null values throw, and the time text is cleared.
            holder.timeText.setText(items.get(position).getTenth().substring(2, 7));
        } catch (Exception e) {
            holder.timeText.setText("");
        }

        // Prefixing "" turns a null eleventh field into the text "null" instead of throwing. Runs
        // of spaces, tabs and newlines become single spaces, so "  la\n\n la " is shown as "la
        // la".
        String lyric = ("" + items.get(position).getEleventh()).trim().replaceAll("\\s+", " ");
        holder.lyricText.setText(lyric);

        // Unlike the info line in KaraokeAdapter, this one holds only the size label and the ninth
        // field; the play time is shown separately in timeText.
        holder.infoText.setText(activity.getString(R.string.str_size) + " " + items.get(position).getNinth());

        try {
            setViewCountText(Long.parseLong(items.get(position).getFifth().toString()), holder.viewerText);
        } catch (Exception e) {
            holder.viewerText.setText("");
        }

        // A new random asset is chosen on every bind, so the same record can show a different
        // thumbnail after it scrolls away and back. No options are passed, so the loader's default
        // display options apply.
        imageLoader.displayImage(randomThumbUrl(), holder.logoView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
            }
        });

        FontHelper.applyDefaultFont(activity, holder.nameText, 1.2f, true);
        FontHelper.applyDefaultFont(activity, holder.authorText, 0.9f, false);
        FontHelper.applyDefaultFont(activity, holder.viewerText, 0.9f, true);
        FontHelper.applyDefaultFont(activity, holder.infoText, 0.9f, false);
        FontHelper.applyDefaultFont(activity, holder.timeText, 0.9f, false);
        FontHelper.applyDefaultFont(activity, holder.lyricText, 1.1f, false);

        return convertView;
    }

    /**
     * Uses the same mapping as KaraokeAdapter: only one range matches, thousands are truncated
     * (1999 gives "1k"), and ten million or more shows "unlimited".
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

    /**
     * With eighteen entries, max is 17 and nextInt(18) returns 0 to 17, so every index can be
     * picked and none is out of range. An empty list would make nextInt throw.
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

    private void initImageLoader() {
        try {

            // These become the default options for displayImage calls that pass none of their own,
            // including the call in getView. EXACTLY scales each image down to the size of its
            // target view.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.ALPHA_8)
                    .build();

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
                    .defaultDisplayImageOptions(options)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .build();

            // The loader is a process-wide singleton, so this configuration is shared with every
            // other caller of ImageLoader.getInstance(). Any exception in the block is swallowed,
            // and a failure before this assignment leaves imageLoader null.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);

        } catch (Exception e) {
        }
    }

    public class KaraokeDetailViewHolder {
        ImageView logoView;
        TextView nameText;
        TextView authorText;
        TextView viewerText;
        TextView timeText;
        TextView lyricText;
        TextView infoText;
    }

}
