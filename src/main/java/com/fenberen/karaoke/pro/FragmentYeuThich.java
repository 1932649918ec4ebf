/*
 * Lists the favorite songs stored in the bundled databaseApp.sqlite through DatabaseAssets, using
 * one of two adapters chosen by the view-mode preference. Tapping a row opens an action dialog
 * whose buttons play, record, edit a ringtone, download, add to the in-memory AppConfig.playlist
 * or remove the favorite. A removal asks for confirmation, deletes the row, reloads the list from
 * the database and rebuilds the adapter. The favorites field is shared by loading, the click
 * handlers and removal.
 */
package com.fenberen.karaoke.pro;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.pro.asyntask.AsyntaskDownload;
import com.fenberen.karaoke.pro.asyntask.DatabaseAssets;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.KaraokeAdapter;
import unnamed.KaraokeDetailAdapter;
import unnamed.RecordInfoBean;
import unnamed.RecordingLauncher;

@SuppressWarnings("unchecked")
public class FragmentYeuThich extends Fragment {

	private ListView karaListView;
	private TextView emptyView;
	/**
	 * Click handlers read this field at tap time. Because removeFavorite reassigns it along with
	 * the adapter, positions keep matching the rows on screen.
	 */
	private ArrayList<RecordInfoBean> favorites;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_karas, container,
				false);
		karaListView = (ListView) rootView.findViewById(R.id.listData);
		// The layout is shared with other song lists; its paging and search views are hidden here.
		rootView.findViewById(R.id.view_page).setVisibility(View.GONE);
		RelativeLayout searchLayout = (RelativeLayout) rootView
				.findViewById(R.id.viewSearch);
		searchLayout.setVisibility(View.GONE);
		emptyView = (TextView)rootView.findViewById(R.id.tvNotification);
		emptyView.setVisibility(View.GONE);
		
		try {
			DatabaseAssets database = new DatabaseAssets(getActivity(),
					"databaseApp.sqlite");
			// createDatabase is called before any query; removeFavorite repeats the same open
			// sequence.
			database.createDatabase();
			favorites = new ArrayList<RecordInfoBean>();
			favorites = database.getAllFavorites();
			// An empty list shows only the notice; no adapter or click listener is set.
			if(favorites.size()==0){
				emptyView.setVisibility(View.VISIBLE);
			}else if (AppPrefs.getModemView(getActivity())) {
				KaraokeDetailAdapter adapter = new KaraokeDetailAdapter(
						getActivity(), R.layout.item_kara_1, favorites);
				karaListView.setAdapter(adapter);
				karaListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								showSongDialog(position, favorites.get(position));
							}
						});
			} else {
				KaraokeAdapter adapter = new KaraokeAdapter(getActivity(),
						R.layout.item_kara_0, favorites);
				karaListView.setAdapter(adapter);
				karaListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								showSongDialog(position, favorites.get(position));
							}
						});
			}
		} catch (Exception e) {
			// Any failure while opening or querying the database shows the empty notice and leaves
			// the list without an adapter.
			emptyView.setVisibility(View.VISIBLE);
		}
		return rootView;
	}

	/**
	 * Builds the action dialog for one song, with the title formatted from item.getSecond(). Each
	 * action button dismisses the dialog and then hands item to a new RecordingLauncher,
	 * AsyntaskDownload or removeFavorite; position is used only to restore the scroll after a
	 * removal.
	 */
	private void showSongDialog(final int position, final RecordInfoBean item) {
		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_custom_event_kara);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		((TextView) dialog.getWindow().findViewById(R.id.tv_mss)).setText(String
				.format(getString(R.string.str_event_title), item.getSecond()));

		dialog.getWindow().findViewById(R.id.button_play)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						new RecordingLauncher().playSong(getActivity(), item);
					}
				});

		dialog.getWindow().findViewById(R.id.button_recode_nomal)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						new RecordingLauncher().recordNormal(getActivity(),
								item);
					}
				});

		dialog.getWindow().findViewById(R.id.button_ringtone)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						new RecordingLauncher()
								.editRingtone(getActivity(), item);
					}
				});

		dialog.getWindow().findViewById(R.id.button_recode_quality)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						new RecordingLauncher().recordQuality(getActivity(),
								item);
					}
				});

		// The video-recording row is only made visible on API 21 and later, but its listener below
		// is attached on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			dialog.getWindow().findViewById(R.id.view_recode_videos)
					.setVisibility(View.VISIBLE);
		}
		dialog.getWindow().findViewById(R.id.button_recode_videos)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						new RecordingLauncher().recordVideos(getActivity(),
								item);
					}
				});

		// Info
		dialog.getWindow().findViewById(R.id.button_info_nomal)
				.setOnClickListener(new OnClickListener() {
					// The three info buttons show a toast and leave the dialog open.
					@Override
					public void onClick(View v) {
						Toast.makeText(
								getActivity(),
								getString(R.string.str_info_recoder_nomal),
								Toast.LENGTH_LONG).show();
					}
				});

		dialog.getWindow().findViewById(R.id.button_info_quality)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(
								getActivity(),
								getString(R.string.str_info_recoder_quality),
								Toast.LENGTH_LONG).show();
					}
				});

		dialog.getWindow().findViewById(R.id.button_info_videos)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(
								getActivity(),
								getString(R.string.str_info_recoder_videos),
								Toast.LENGTH_LONG).show();
					}
				});

		// Playlist Button
		TextView addPlayButton = (TextView) dialog.getWindow().findViewById(
				R.id.button_playList);
		// The label shows the playlist size at the moment the dialog opens.
		addPlayButton.setText(String.format(
				getString(R.string.str_event_playlist),
				AppConfig.playlist.size()));
		addPlayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Scans the whole playlist and compares getFirst() ignoring case. A match shows a
				// toast; otherwise the song is appended.
				boolean foud = false;
				for (int i = 0; i < AppConfig.playlist.size(); i++) {
					if (AppConfig.playlist.get(i).getFirst()
							.equalsIgnoreCase(item.getFirst())) {
						foud = true;
					}
				}
				if (foud) {
					Toast.makeText(
							getActivity(),
							getString(R.string.str_event_playlist_available),
							Toast.LENGTH_SHORT).show();
				} else {
					AppConfig.playlist.add(item);
				}
			}
		});

		// Favorites Button
		TextView favoritesButton = (TextView) dialog.getWindow().findViewById(
				R.id.button_favorite);
		// Every row here is already a favorite, so this button always offers removal, in a fixed
		// red-tinted colour.
		favoritesButton.setText(getString(R.string.str_event_favorites_remove));
		favoritesButton.setTextColor(0xffff000c);
		favoritesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				removeFavorite(position, item);
			}
		});

		// Download
		dialog.getWindow().findViewById(R.id.button_download)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The download runs through AsyntaskDownload.eventDownloadItem for this
						// item.
						AsyntaskDownload download = new AsyntaskDownload(
								getActivity());
						download.eventDownloadItem(item);
					}
				});
		dialog.show();
	}

	/**
	 * Asks for confirmation. "Yes" deletes the row, reloads favorites from the database, rebuilds
	 * the adapter for the current view mode and scrolls back near position; "No" only dismisses.
	 */
	protected void removeFavorite(final int position, final RecordInfoBean item) {
		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_custom_nomal);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		((TextView) dialog.getWindow().findViewById(R.id.tv_mss)).setText(String
				.format(getString(R.string.str_remove_favorite),
						item.getSecond()));

		TextView button_yes = (TextView) dialog.getWindow().findViewById(
				R.id.button_yes);
		button_yes.setText(getString(android.R.string.yes));
		button_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					DatabaseAssets database = new DatabaseAssets(
							getActivity(), "databaseApp.sqlite");
					database.createDatabase();
					// The list is reloaded from the database after the delete rather than edited
					// in memory, so it reflects what was actually stored.
					database.deleteFavorite(item);
					favorites = database.getAllFavorites();
					
					// When the last favorite is removed, the notice is shown and an adapter over
					// the empty list is still set.
					if(favorites.size()==0){
						emptyView.setVisibility(View.VISIBLE);
					}
					if (AppPrefs.getModemView(getActivity())) {
						KaraokeDetailAdapter adapter = new KaraokeDetailAdapter(
								getActivity(), R.layout.item_kara_1, favorites);
						karaListView.setAdapter(adapter);
						karaListView.setSelection(position);
						adapter.setNotifyOnChange(true);
					} else {
						KaraokeAdapter adapter = new KaraokeAdapter(
								getActivity(), R.layout.item_kara_0, favorites);
						karaListView.setAdapter(adapter);
						karaListView.setSelection(position);
						adapter.setNotifyOnChange(true);
					}
					// Reached only if nothing above threw. Any exception skips the close and
					// leaves the previous list and adapter in place.
					database.close();
				} catch (Exception e) {
				}
			}
		});

		TextView button_no = (TextView) dialog.getWindow().findViewById(
				R.id.button_no);
		button_no.setText(getString(android.R.string.no));
		button_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
