/*
 * Shows the saved karaoke history from a local SQLite file in a list, picking one of two row
 * layouts and adapters by a stored preference, and shows a notice instead when there are no rows
 * or loading throws. Tapping a row opens an action dialog for that song; each action except the
 * info buttons closes the dialog and passes the song to another class or to the shared playlist. A
 * delete button asks for confirmation and, after the history is cleared, reloads the list from the
 * database. The row listeners read the historyItems field when tapped, so they always index into
 * whichever list was assigned last.
 */
package com.fenberen.karaoke.pro;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.pro.asyntask.AsyntaskDownload;
import com.fenberen.karaoke.pro.asyntask.DatabaseAssets;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.HistoryDatabase;
import unnamed.HistoryManager;
import unnamed.KaraokeAdapter;
import unnamed.KaraokeDetailAdapter;
import unnamed.RecordInfoBean;
import unnamed.RecordingLauncher;

public class FragmentHistoryKara extends Fragment {

	/**
	 * Holds the adapter in both onCreateView and the delete reload; rebinding happens on this same
	 * view.
	 */
	private ListView listView;
	private TextView notificationView;
	/**
	 * Shared between the initial load, the row click listeners and the reload after delete;
	 * reassigned rather than edited in place.
	 */
	private ArrayList<RecordInfoBean> historyItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		View view = inflater.inflate(R.layout.fragment_history, container,
				false);
		 listView = (ListView) view.findViewById(R.id.listData);


		// notification
		notificationView = (TextView) view.findViewById(R.id.tvNotification);
		// Hidden by default and shown only on an empty result or a load failure, so a list with
		// rows never shows it.
		notificationView.setVisibility(View.GONE);

		try {
			HistoryDatabase historyDb = new HistoryDatabase(

					getActivity(), "dataHistoryKara.sqlite");
			// Runs before any read so getAllHistory has a database file to open.
			historyDb.copyDatabaseIfNeeded();
			historyItems = new ArrayList<RecordInfoBean>();
			historyItems = historyDb.getAllHistory();
			// An empty history keeps the list without an adapter and shows only the notice.
			if (historyItems.size() == 0) {

				notificationView.setVisibility(View.VISIBLE);

			} else {

				// True picks the detailed row layout item_kara_1; false picks item_kara_0. Both
				// branches attach the same click behaviour.
				if (AppPrefs.getModemView(getActivity())) {
					KaraokeDetailAdapter karadapter = new KaraokeDetailAdapter(
							getActivity(), R.layout.item_kara_1, historyItems);
					listView.setAdapter(karadapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> myAdapter,
								View myView, int mpisition, long mylng) {
							RecordInfoBean songItem = historyItems
									.get(mpisition);
							// Writes the fifth value into the third slot of the bean held in
							// historyItems, so the change stays on that list item after the dialog
							// closes.
							songItem.setThird(songItem.getFifth());
							showSongDialog(mpisition, songItem);
						}
					});
				} else {

					KaraokeAdapter karadapter = new KaraokeAdapter(
							getActivity(), R.layout.item_kara_0, historyItems);
					listView.setAdapter(karadapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> myAdapter,
								View myView, int mpisition, long mylng) {
							RecordInfoBean songItem = historyItems
									.get(mpisition);
							songItem.setThird(songItem.getFifth());
							showSongDialog(mpisition, songItem);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			notificationView.setVisibility(View.VISIBLE);
		}

// show dialog x?a l?ch s?
		view.findViewById(R.id.buttonDelHistorys).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDeleteHistoryDialog();
					}
				});

		return view;
	}

	@SuppressWarnings("deprecation")
	private void showDeleteHistoryDialog() {
		 // Builds a two-button confirmation; the no button only closes it and the yes button
		 // clears and reloads.
		 final Dialog dialog = new Dialog(getActivity(),
				R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_custom_nomal);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		TextView title = (TextView) dialog.getWindow().findViewById(R.id.tv_mss);
		title.setText(getString(R.string.str_event_delete_history));
		TextView button_ok = (TextView) dialog.getWindow().findViewById(
				R.id.button_no);
		button_ok.setText(getString(android.R.string.no));
		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView button_yes = (TextView) dialog.getWindow().findViewById(
				R.id.button_yes);
		button_yes.setText(getString(R.string.str_delete_yes));
		button_yes.setTextColor(-65524);
		button_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// When rows were deleted, this rebuilds the adapter from a fresh database read and
				// shows the empty-state notice. The list's click listener from onCreateView stays
				// attached.
				if (HistoryManager.clearHistory(getActivity())) {
					try {
						HistoryDatabase historyDb = new HistoryDatabase(getActivity(), "dataHistoryKara.sqlite");
						historyDb.copyDatabaseIfNeeded();
						historyItems = new ArrayList<RecordInfoBean>();
						historyItems = historyDb.getAllHistory();
						notificationView.setVisibility(View.VISIBLE);
						if (AppPrefs.getModemView(getActivity())) {
							KaraokeDetailAdapter karadapter = new KaraokeDetailAdapter(getActivity(), R.layout.item_kara_1, historyItems);
							listView.setAdapter(karadapter);
						} else {

							KaraokeAdapter karadapter = new KaraokeAdapter(getActivity(), R.layout.item_kara_0, historyItems);
							listView.setAdapter(karadapter);
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity(),
							"Kh\u00f4ng th\u1ec3 x\u00f3a l\u1ecbch s\u1eed - l\u1ecbch s\u1eed tr\u1ed1ng!", Toast.LENGTH_SHORT).show();
				}
			}
		});

		dialog.show();

	}

	@SuppressWarnings("deprecation")
	private void showSongDialog(final int pos, final RecordInfoBean songItem) {
		 // pos is taken but not read in the dialog; every action works from songItem alone.
		 final Dialog dialog = new Dialog(getActivity(),
				R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_custom_event_kara);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		TextView title = (TextView) dialog.getWindow().findViewById(R.id.tv_mss);
		// The song's second value fills the format placeholder in the dialog title.
		title.setText(String.format(
				getString(R.string.str_event_title), songItem
						.getSecond()));
		dialog.getWindow().findViewById(R.id.button_play)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						new RecordingLauncher()
								.playSong(getActivity(), songItem);
					}
				});
		dialog.getWindow().findViewById(R.id.button_recode_nomal)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						new RecordingLauncher().recordNormal(getActivity(),
								songItem);
					}
				});

		// cat bai hat lam nhac chuong cho dien thoai
		dialog.getWindow().findViewById(R.id.button_ringtone)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						new RecordingLauncher().editRingtone(getActivity(),
								songItem);
					}
				});

		dialog.getWindow().findViewById(R.id.button_recode_quality)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						new RecordingLauncher().recordQuality(getActivity(),
								songItem);
					}
				});

		// The video-recording row is shown only on API 21 and above; its button still gets a
		// listener on every version, but on older versions it can only be tapped if the layout
		// shows that row by default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			dialog.getWindow().findViewById(R.id.view_recode_videos)
					.setVisibility(View.VISIBLE);
		}

		// nh?c thu Videos (ch? 5.0 tr? l?n)
		dialog.getWindow().findViewById(R.id.button_recode_videos)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						new RecordingLauncher().recordVideos(getActivity(),
								songItem);
					}
				});

		// chu thi?ch nhac m?c ??nh
		dialog.getWindow().findViewById(R.id.button_info_nomal)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(getActivity(),
								getString(R.string.str_info_recoder_nomal),
								Toast.LENGTH_LONG).show();
					}
				});

		dialog.getWindow().findViewById(R.id.button_info_quality)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(getActivity(),
								getString(R.string.str_info_recoder_quality),
								Toast.LENGTH_LONG).show();
					}
				});

		dialog.getWindow().findViewById(R.id.button_info_videos)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(getActivity(),
								getString(R.string.str_info_recoder_videos),
								Toast.LENGTH_LONG).show();
					}
				});
		// playlist
		TextView button_playList = (TextView) dialog.getWindow().findViewById(
				R.id.button_playList);
		// The label shows the playlist size at the moment the dialog opens; it is not refreshed if
		// the playlist changes afterwards.
		button_playList.setText(String.format(
				getString(R.string.str_event_playlist), Integer
						.valueOf(AppConfig.playlist.size())));
		button_playList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				boolean check = false;
				// A song counts as present when any playlist entry's first value matches the
				// song's first value, ignoring case; the loop does not stop at the first match,
				// but the result is the same.
				for (int i = 0; i < AppConfig.playlist.size(); i++) {
					if (AppConfig.playlist.get(i).getFirst()
							.equalsIgnoreCase(songItem.getFirst())) {
						check = true;
					}
				}
				// Duplicates get a toast and are not added, so each first value appears in the
				// playlist at most once through this path.
				if (check) {
					Toast.makeText(getActivity(),
							getString(R.string.str_event_playlist_available),
							Toast.LENGTH_SHORT).show();
				} else {
					// Adds the same bean object, including the third value set on tap.
					AppConfig.playlist.add(songItem);
				}
			}
		});

		// favoriter
		TextView button_favorite = (TextView) dialog.getWindow()
				.findViewById(R.id.button_favorite);
		button_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					// Any failure in this block ends the action with the error toast.
					DatabaseAssets DatabaseAssets = new DatabaseAssets(
							getActivity(), "databaseApp.sqlite");
					// Creates or opens the favourites database before the lookup; this is a
					// different file from the history database.
					DatabaseAssets.createDatabase();
					// Three outcomes: already a favourite shows an 'available' toast, a successful
					// insert shows 'done', and a failed insert shows the error toast.
					if (!DatabaseAssets.checkFavorite(songItem)) {
						if (DatabaseAssets.insertFavorite(songItem)) {
							Toast.makeText(getActivity(),
									getString(R.string.str_add_favorite_done),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(),
									getString(R.string.str_add_favorite_err),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(),
								getString(R.string.str_add_favorite_available),
								Toast.LENGTH_SHORT).show();
					}
					// Runs only when nothing above throws; if an exception is thrown, the catch
					// shows the error toast and this close is skipped.
					DatabaseAssets.close();
				} catch (Exception e) {
					Toast.makeText(getActivity(),
							getString(R.string.str_add_favorite_err),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		dialog.getWindow().findViewById(R.id.button_download)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// A new downloader is made for each tap, and the song is handed to it
						// after the dialog closes.
						AsyntaskDownload Download = new AsyntaskDownload(
								getActivity());
						Download.eventDownloadItem(songItem);
					}
				});

		dialog.show();

	}
}
