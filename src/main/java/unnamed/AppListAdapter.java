/*
 * Feeds a list view with one row per QuadStringBean, showing two of its strings in a row layout
 * with the app's default font. The list given to the constructor is kept by reference and also
 * passed to ArrayAdapter, so getCount, getEntry and getView all read that one list and see any
 * change made to it. Rows are recycled through a holder stored in each row view's tag.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenberen.karaoke.pro.R;

import java.util.ArrayList;

/**
 * Rows of QuadStringBean, using its second value as the title and its third as the description.
 */
public class AppListAdapter extends ArrayAdapter {
	private Context context;

	private ArrayList<QuadStringBean> items;
	private LayoutInflater inflater;

	/**
	 * Returns the QuadStringBean from the constructor's list, the same list getCount reads.
	 */
	@Override
	public Object getItem(int pos) {
		return getEntry(pos);
	}

	public AppListAdapter(Context context, int resourceId,
			ArrayList<QuadStringBean> items) {
		super(context, resourceId, items);

		this.context = context;
		this.items = items;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public QuadStringBean getEntry(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		AppViewHolder wrapper;

		// A new row is inflated and its two text views looked up only once; a recycled row takes
		// them from the tag set below.
		if (view == null) {
			view = inflater.inflate(R.layout.item_app, null);

			wrapper = new AppViewHolder();

			wrapper.titleView = (TextView) view.findViewById(R.id.tvNameApp);
			wrapper.descriptionView = (TextView) view.findViewById(R.id.tvDesApp);

			view.setTag(wrapper);

		} else {
			wrapper = (AppViewHolder) view.getTag();
		}

		wrapper.titleView.setTag(position);
		wrapper.descriptionView.setTag(position);
	
		wrapper.titleView.setText(items.get(position).getSecond());
		wrapper.descriptionView.setText(items.get(position).getThird());

		// Fonts are applied on every bind, the title at 1.1 scale with the bold flag set and the
		// description at 0.9 without it.
		FontHelper.applyDefaultFont(context, wrapper.titleView, 1.1f, true);
		FontHelper.applyDefaultFont(context, wrapper.descriptionView, 0.9f, false);
		return view;
	}

	public class AppViewHolder {
		TextView titleView;
		TextView descriptionView;
	}
}
