/*
 * Shows each lyric line with a spinner for choosing who sings it, and writes the choice back into
 * the LyricLine. Every position is given its own view type, so a recycled view only comes back for
 * the position it was built for. That is why the text, spinner and listener are set up only when
 * the view is new. The line's text is the concatenation of its words' texts.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenberen.karaoke.pro.R;

import java.util.ArrayList;

public class LyricsGenderAdapter extends ArrayAdapter<LyricLine> {
    private final String[] genderOptions = {"Cả 2", "Nam", "Nữ"};
    private Activity activity;
    private ArrayList<LyricLine> items;
    int layoutResId;

    public LyricsGenderAdapter(Activity a, int layoutResId,
                               ArrayList<LyricLine> lyricsLines) {
        super(a, layoutResId, lyricsLines);
        activity = a;
        this.layoutResId = layoutResId;
        this.items = lyricsLines;

    }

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
            TextView tvLyrics = (TextView) view.findViewById(R.id.tvLyrics);
            FontHelper.applyDefaultFont(activity, tvLyrics, 1.15f, false);
            String lyrics = "";
            // Words are joined with no separator, so any spacing must already be in each word's
            // text.
            for (int i = 0; i < items.get(position).getWords().size(); i++) {
                lyrics += items.get(position).getWords().get(i).getText();
            }
            tvLyrics.setText(lyrics);
            Spinner spinnerGT = (Spinner)view.findViewById(R.id.spinnerGT);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, genderOptions);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerGT.setAdapter(adapter);
            // Each new row starts on the first option, whatever sex the line already has.
            spinnerGT.setSelection(0);
            spinnerGT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position1, long id) {
                    // Spinner indexes 0, 1 and 2 store "b", "m" and "f" on the line at this row's
                    // position, which is captured from getView.
                    switch (position1) {
                        case 0:
                            items.get(position).setSex("b");
                            break;
                        case 1:
                            items.get(position).setSex("m");
                            break;
                        case 2:
                            items.get(position).setSex("f");
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        return view;
    }
}
