/*
 * Lists shared recordings from HistoryItem entries, showing name, URL, size and date, with a copy
 * button on each row. Each position has its own view type, so a row is built and bound once when
 * first created, and a recycled view only returns to the same position. Pressing the button copies
 * the row's URL to the clipboard, shows a toast, then opens a share chooser whose message includes
 * that URL. Spacing is derived from Counters.screenWidth.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.pro.R;

import java.util.ArrayList;

public class SharedSongAdapter extends ArrayAdapter<HistoryItem> {
    private Activity activity;
    private ArrayList<HistoryItem> songs;
    int layoutResId;

    public SharedSongAdapter(Activity a, int layoutResId,
                             ArrayList<HistoryItem> songs) {
        super(a, layoutResId, songs);
        activity = a;
        this.layoutResId = layoutResId;
        this.songs = songs;
    }

    /**
     * Returning the count makes every row a distinct view type.
     */
    public int getViewTypeCount() {
        return getCount();
    }

    public int getItemViewType(int position) {
        return position;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(layoutResId, null);
            LinearLayout rootView = (LinearLayout)view.findViewById(R.id.rootView);
            // Padding scales with Counters.screenWidth using integer division. With 800 it is 40
            // horizontally and 13 vertically.
            int padding = Counters.screenWidth / 20;
            rootView.setPadding(padding, padding / 3, padding, padding / 3);

            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            tvName.setText("Name: " + songs.get(position).getName());
            tvName.setTextColor(0xFF434343);
            FontHelper.applyDefaultFont(activity, tvName, 1.0f, false);

            // Held final so the click listener below uses this row's URL.
            final String url = songs.get(position).getUrl();
            TextView tvURL = (TextView) view.findViewById(R.id.tv_url);
            tvURL.setText("URL: " + url);
            tvURL.setTextColor(Color.BLUE);
            FontHelper.applyDefaultFont(activity, tvURL, 0.9f, false);

            TextView tvSize = (TextView) view.findViewById(R.id.tv_size);
            tvSize.setText("Size: " + songs.get(position).getSize());
            tvSize.setTextColor(0xFF434343);
            FontHelper.applyDefaultFont(activity, tvSize, 0.9f, false);

            TextView tvDate= (TextView) view.findViewById(R.id.tv_date);
            tvDate.setText("Date: " + songs.get(position).getDate());
            tvDate.setTextColor(0xFF434343);
            FontHelper.applyDefaultFont(activity, tvDate, 0.9f, false);

            TextView btCopy = (TextView)view.findViewById(R.id.button_copy);
            btCopy.setTextColor(0xFFffffff);
            // Button padding is half the row padding: 20 on each side when the width is 800.
            btCopy.setPadding(padding / 2, 0, padding / 2, 0);
            FontHelper.applyDefaultFont(activity, btCopy, 0.9f, false);


            btCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                            activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies first and then calls shareText, so the URL is on the clipboard even
                    // if sharing is cancelled.
                    clipboard.setText(url);
                    Toast.makeText(activity, "Copy done: " + url, Toast.LENGTH_SHORT).show();
                    shareText(url);
                }
            });
        }
        return view;
    }

    /**
     * Receives the row's URL despite the parameter name. It builds a plain-text ACTION_SEND intent
     * whose text holds a fixed message, that URL and a store address built from this app's package
     * name.
     */
    private void shareText(String songName){
        String msg = "Mình vừa thể hiện xong bài hát karaoke với Mykara!" +
                "\nMọi người cùng nghe nhé <3\n"+
                songName + "\n\n*******************\n Tải Mykara về máy:" +
                "http://play.google.com/store/apps/details?id="+activity.getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
        // createChooser shows the app picker each time instead of using a remembered default.
        activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
}
