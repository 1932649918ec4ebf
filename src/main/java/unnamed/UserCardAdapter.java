/*
 * Shows PartlyMaskedBean records as cards, using the layout resource given to the constructor and
 * filling each text through a formatted string resource. Every position reports its own view type,
 * so the list hands back a recycled view only for the same position. getView therefore fills the
 * texts only when it inflates a fresh row, and returns a recycled row unchanged.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenberen.karaoke.pro.R;

import java.util.ArrayList;

public class UserCardAdapter extends ArrayAdapter<PartlyMaskedBean> {

    int layoutResource;
    private Activity activity;
    private ArrayList<PartlyMaskedBean> items;

    public UserCardAdapter(Activity act, int layoutResource, ArrayList<PartlyMaskedBean> list) {
        super(act, layoutResource, list);
        this.activity = act;
        this.layoutResource = layoutResource;
        this.items = list;
    }

    /**
     * One view type per item. The count comes from the current size of the list.
     */
    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        if (convertView == null) {

            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(layoutResource, null);

            TextView username = (TextView) row.findViewById(R.id.tvUsername);
            username.setText(String.format(activity.getString(R.string.str_upbeat_username), items.get(position).getSecond()));
            FontHelper.applyDefaultFont(activity, username, 1.0f, false);

            TextView sdt = (TextView) row.findViewById(R.id.tvSdt);
            sdt.setText(String.format(activity.getString(R.string.str_upbeat_sdt), items.get(position).getThird()));
            FontHelper.applyDefaultFont(activity, sdt, 0.95f, false);

            TextView mathe = (TextView) row.findViewById(R.id.tvMathe);
            // Joins the seventh field, a space, the fourth field, " - " and the fifth field, in
            // that order, before formatting the result into the card text.
            String t = items.get(position).getSeventh() + " " + items.get(position).getFourth() + " - " + items.get(position).getFifth();
            mathe.setText(String.format(activity.getString(R.string.str_upbeat_mathe), t));
            FontHelper.applyDefaultFont(activity, mathe, 0.95f, false);

            TextView date = (TextView) row.findViewById(R.id.tvDate);
            // The ninth field is formatted into the creation-date string resource.
            date.setText(String.format(activity.getString(R.string.str_upbeat_crated), items.get(position).getNinth()));
            FontHelper.applyDefaultFont(activity, date, 0.95f, false);

        }
        return row;
    }
}
