/*
 * Backs a name list whose filter keeps only names that start with the typed text, ignoring case.
 * The constructor keeps the given list, which ArrayAdapter also uses, and a clone of it as the
 * full set to filter from. NameFilter searches that clone, and publishResults rewrites the shared
 * list through clear and add. getView then reads the shared list, so it shows the current matches.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.fenberen.karaoke.pro.R;

import java.util.ArrayList;

public class CustomerNameAdapter extends ArrayAdapter<String> {
	private final String logTag = "CustomerAdapter";

	// List to hold all items available to the filter
	private ArrayList<String> allItems;
	private ArrayList<String> items;
	// List to hold the filtered Items
	private ArrayList<String> filteredItems;
	private int layoutResId;

	Filter filter;

	public CustomerNameAdapter(Activity a, int layoutResId,
			ArrayList<String> songs) {
		super(a, layoutResId, songs);
		filter = new NameFilter();
		items = songs;
		// A copy is needed because publishResults clears the shared list; filtering from that list
		// would lose names that no longer match.
		allItems = (ArrayList<String>) items.clone();
		filteredItems = new ArrayList<String>();
		this.layoutResId = layoutResId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, and only when there is no view to reuse.
			v = vi.inflate(layoutResId, null);
		}

		String n = items.get(position);
		if (n != null) {
			TextView tt = (TextView) v.findViewById(R.id.customerNameLabel);
			if (tt != null) {
				tt.setText(n);
			}
		}

		return v;

	}
	
	public Filter getFilter() {
		return filter;
	}
	
	private class NameFilter extends Filter {

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			return toStringValue(resultValue);
		}

		public String toStringValue(Object resultValue) {
			return ((String) resultValue);
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			if (constraint != null) {
				// filteredItems is replaced with a new list on each pass, so a published list is never changed.
				filteredItems = new ArrayList<String>();
				// Prefix test on lower-cased text: typing "an" keeps "Anna" but not "Joanna".
				for (String item : allItems) {
					if (item.toLowerCase().startsWith(constraint.toString().toLowerCase()))
					{
						filteredItems.add(item);
					}
				}

				// Set the Filter Results
				filterResults.values = filteredItems;
				filterResults.count = filteredItems.size();
			} else {
				filterResults = new FilterResults();
			}
			return filterResults;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			ArrayList<String> list = (ArrayList<String>) results.values;
			// With no match, or with a null constraint, the count is zero and the shown list keeps
			// its previous contents.
			if (results != null && results.count > 0) {
				clear();
				for (String item : list) {
					add(item);
				}
				notifyDataSetChanged();
			}
		}
	};
}
