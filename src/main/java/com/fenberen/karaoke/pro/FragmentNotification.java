/*
 * Lists the notifications from AppConfig.notifications in a ListView that falls back to an
 * empty-state view. Each row shows the bean's second, third and fourth values as title, text and
 * date, and the fifth value is opened as a link when the row is tapped. The adapter and the click
 * handler share one list, so a tapped position always indexes the item its row shows.
 */
package com.fenberen.karaoke.pro;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.FontHelper;
import unnamed.ShuffledQuintBean;

/**
 * Drawer page "thongbao": the server's notifications (AppConfig.notifications: id, title, text,
 * date, url). Tapping one that has a URL opens it in the browser.
 */
public class FragmentNotification extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_notification, container, false);
		ListView listView = root.findViewById(R.id.listNotification);
		listView.setEmptyView(root.findViewById(R.id.tvEmpty));
		// A null list becomes an empty one, so the adapter can still be built and the empty view
		// shows.
		final ArrayList<ShuffledQuintBean> items = AppConfig.notifications != null
				? AppConfig.notifications : new ArrayList<ShuffledQuintBean>();

		listView.setAdapter(new ArrayAdapter<ShuffledQuintBean>(getActivity(),
				R.layout.item_notification, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused when the ListView offers one, so only new rows are
				// inflated; every field is set again below, so text from an earlier item never
				// lingers.
				View row = convertView != null ? convertView : LayoutInflater.from(getContext())
						.inflate(R.layout.item_notification, parent, false);
				ShuffledQuintBean item = getItem(position);
				TextView title = row.findViewById(R.id.tvNotiTitle);
				TextView content = row.findViewById(R.id.tvNotiContent);
				TextView date = row.findViewById(R.id.tvNotiDate);
				title.setText(item.getSecond());
				content.setText(item.getThird());
				date.setText(item.getFourth());
				FontHelper.applyDefaultFont(getContext(), title, 1.1f, true);
				FontHelper.applyDefaultFont(getContext(), content, 1.0f, false);
				FontHelper.applyDefaultFont(getContext(), date, 0.8f, false);
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String url = items.get(position).getFifth();
				// Blank or whitespace-only values are skipped, and the value is trimmed before
				// parsing so surrounding spaces don't end up in the URI.
				if (url != null && url.trim().length() > 0) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
					} catch (android.content.ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});
		return root;
	}
}
