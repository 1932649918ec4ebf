/*
 * Copies one of two config song lists, chosen by the "key" argument, into songs. It shows them
 * with one of two adapters, picked by AppPrefs.getModemView. loadMore pages further songs in by
 * offset and appends those whose first field is not listed yet. A row opens a dialog whose info
 * buttons only show a toast. Every other button closes the dialog and acts on the song:
 * RecordingLauncher, the shared playlist, the favourites database or a download.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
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
import unnamed.SongListByIndexTask;

/**
 * New songs ("timtiem", AppConfig.newSongs) or top songs ("topkaraoke", AppConfig.topSongs)
 * from the config. On the new songs, "more" asks SongListByIndexTask for the songs after the first
 * index (the count received so far) and appends those not listed yet. A row opens the song dialog.
 */
public class FragmentKara extends Fragment {

	private ListView listView;
	private TextView notificationText;
	private View moreButton;
	private ArrayAdapter adapter;
	/**
	 * A separate list from the config lists, so appending rows here does not change AppConfig's
	 * list.
	 */
	private ArrayList<RecordInfoBean> songs = new ArrayList<RecordInfoBean>();
	/**
	 * Counts every row received, duplicates included; e.g. 20 at start plus 10 more with 3 already
	 * listed gives offset 30 and 27 rows.
	 */
	private int offset = 0;

	/**
	 * Android recreates fragments through a public no-argument constructor, restoring the
	 * arguments Bundle afterwards.
	 */
	public FragmentKara() {
	}

	public FragmentKara(int position, String key) {
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putString("key", key);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_karas, container, false);
		root.findViewById(R.id.viewSearch).setVisibility(View.GONE);
		listView = root.findViewById(R.id.listData);
		notificationText = root.findViewById(R.id.tvNotification);

		// Missing arguments or key fall back to "timtiem"; any key other than "topkaraoke" (case
		// ignored) gives the new songs.
		String key = getArguments() == null ? "timtiem" : getArguments().getString("key", "timtiem");
		ArrayList<RecordInfoBean> source = key.equalsIgnoreCase("topkaraoke") ? AppConfig.topSongs : AppConfig.newSongs;
		// A null config list leaves songs empty and offset 0, so the notification text shows.
		if (source != null) {
			songs.addAll(source);
			offset = source.size();
		}
		notificationText.setVisibility(songs.size() == 0 ? View.VISIBLE : View.GONE);

		if (AppPrefs.getModemView(getActivity())) {
			adapter = new KaraokeDetailAdapter(getActivity(), R.layout.item_kara_1, songs);
		} else {
			adapter = new KaraokeAdapter(getActivity(), R.layout.item_kara_0, songs);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showSongDialog(songs.get(position));
			}
		});

		// The paging bar is hidden for top songs, so only the new-songs list can call loadMore.
		root.findViewById(R.id.view_page).setVisibility(key.equalsIgnoreCase("topkaraoke") ? View.GONE : View.VISIBLE);
		moreButton = root.findViewById(R.id.buttonMore);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		return root;
	}

	private void loadMore() {
		// Disabled until the callback re-enables it, on success or failure, so at most one page
		// request runs at a time.
		moreButton.setEnabled(false);
		Toast.makeText(getActivity(), getString(R.string.str_wait), Toast.LENGTH_SHORT).show();
		new SongListByIndexTask(new SongListByIndexTask.SongListCallback() {
			@Override
			public void onSongsLoaded(int responseCode, ArrayList<RecordInfoBean> more) {
				// The reply can arrive after the fragment is detached; getActivity and getString
				// need it attached, so the result is dropped then.
				if (!isAdded()) {
					return;
				}
				moreButton.setEnabled(true);
				if (responseCode != 200) {
					Toast.makeText(getActivity(), getString(R.string.str_internet_conection), Toast.LENGTH_SHORT).show();
					return;
				}
				// Advanced by all received rows before de-duplication, so the next request starts
				// after them.
				offset += more.size();
				int added = 0;
				for (RecordInfoBean song : more) {
					boolean listed = false;
					for (RecordInfoBean old : songs) {
						// A listed row with a null first field matches nothing, and a new row with
						// a null first field is always added.
						listed |= old.getFirst() != null && old.getFirst().equals(song.getFirst());
					}
					if (!listed) {
						songs.add(song);
						added++;
					}
				}
				// Both an empty reply and a reply made only of duplicates show the no-more
				// message.
				if (added == 0) {
					Toast.makeText(getActivity(), getString(R.string.song_list_no_more), Toast.LENGTH_SHORT).show();
				}
				notificationText.setVisibility(songs.size() == 0 ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}
		}, String.valueOf(offset)).executeOnExecutor(AppConfig.threadPool);
	}

	/**
	 * The song dialog as in the other lists: play, record (three modes), ringtone, info, playlist,
	 * favourite and download.
	 */
	private void showSongDialog(final RecordInfoBean item) {
		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_custom_event_kara);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		((TextView) dialog.getWindow().findViewById(R.id.tv_mss))
				.setText(String.format(getString(R.string.str_event_title), item.getSecond()));
		// The video recording row is shown only from Lollipop (API 21) on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			dialog.getWindow().findViewById(R.id.view_recode_videos).setVisibility(View.VISIBLE);
		}
		final TextView playList = dialog.getWindow().findViewById(R.id.button_playList);
		// The count is the playlist size at the moment the dialog opens.
		playList.setText(String.format(getString(R.string.str_event_playlist), AppConfig.playlist.size()));

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				// Info buttons return before dismiss, so the dialog stays open after their toast.
				if (id == R.id.button_info_nomal || id == R.id.button_info_quality || id == R.id.button_info_videos) {
					int text = id == R.id.button_info_nomal ? R.string.str_info_recoder_nomal
							: id == R.id.button_info_quality ? R.string.str_info_recoder_quality : R.string.str_info_recoder_videos;
					Toast.makeText(getActivity(), getString(text), Toast.LENGTH_LONG).show();
					return;
				}
				dialog.dismiss();
				RecordingLauncher launcher = new RecordingLauncher();
				if (id == R.id.button_play) {
					launcher.playSong(getActivity(), item);
				} else if (id == R.id.button_recode_nomal) {
					launcher.recordNormal(getActivity(), item);
				} else if (id == R.id.button_recode_quality) {
					launcher.recordQuality(getActivity(), item);
				} else if (id == R.id.button_recode_videos) {
					launcher.recordVideos(getActivity(), item);
				} else if (id == R.id.button_ringtone) {
					launcher.editRingtone(getActivity(), item);
				} else if (id == R.id.button_playList) {
					// Playlist entries are matched on the first field, ignoring case; an entry
					// already queued gives a toast and nothing is added.
					for (RecordInfoBean queued : AppConfig.playlist) {
						if (queued.getFirst().equalsIgnoreCase(item.getFirst())) {
							Toast.makeText(getActivity(), getString(R.string.str_event_playlist_available), Toast.LENGTH_SHORT).show();
							return;
						}
					}
					AppConfig.playlist.add(item);
				} else if (id == R.id.button_favorite) {
					addFavorite(item);
				} else if (id == R.id.button_download) {
					new AsyntaskDownload(getActivity()).eventDownloadItem(item);
				}
			}
		};
		// Every id here gets the same listener; a button left out of this array would do nothing.
		int[] buttons = { R.id.button_play, R.id.button_recode_nomal, R.id.button_recode_quality,
				R.id.button_recode_videos, R.id.button_ringtone, R.id.button_info_nomal, R.id.button_info_quality,
				R.id.button_info_videos, R.id.button_playList, R.id.button_favorite, R.id.button_download };
		for (int button : buttons) {
			dialog.getWindow().findViewById(button).setOnClickListener(listener);
		}
		dialog.show();
	}

	/**
	 * createDatabase runs before any query. checkFavorite is asked first, so an existing favourite
	 * is not inserted twice, and the insert's boolean picks the done or error message. Any
	 * exception shows the error message.
	 */
	private void addFavorite(RecordInfoBean item) {
		try {
			DatabaseAssets database = new DatabaseAssets(getActivity(), "databaseApp.sqlite");
			database.createDatabase();
			int text = database.checkFavorite(item) ? R.string.str_add_favorite_available
					: database.insertFavorite(item) ? R.string.str_add_favorite_done : R.string.str_add_favorite_err;
			Toast.makeText(getActivity(), getString(text), Toast.LENGTH_SHORT).show();
			database.close();
		} catch (Exception e) {
			Toast.makeText(getActivity(), getString(R.string.str_add_favorite_err), Toast.LENGTH_SHORT).show();
		}
	}
}
