/*
 * Fills a list from AppConfig.appItems, using an empty list when that is null so the empty view
 * shows. A tap builds a store link from the tapped entry's fourth field.
 */
package com.fenberen.karaoke.pro;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.AppAdapter;
import unnamed.AppConfig;
import unnamed.QuadStringBean;

/**
 * Drawer page "ungdunghay": the recommended apps from the server (AppConfig.appItems: name,
 * description, thumb, package). Tapping one opens its store page.
 */
public class FragmentApps extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_apps, container, false);
		ListView listView = root.findViewById(R.id.listApps);
		listView.setEmptyView(root.findViewById(R.id.tvEmpty));
		// The same list object is given to the adapter and read in the click handler, so position
		// indexes the tapped row.
		final ArrayList<QuadStringBean> items = AppConfig.appItems != null
				? AppConfig.appItems : new ArrayList<QuadStringBean>();
		listView.setAdapter(new AppAdapter(getActivity(), R.layout.item_app, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String packageName = items.get(position).getFourth();
				// The market: scheme is tried first; only when no app handles it is the web page
				// opened instead.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + packageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
				}
			}
		});
		return root;
	}
}
