/*
 * Drives an author browser made of three parts: a list of authors from shared config, an overlay
 * page of one author's songs, and an action dialog for each song. Tapping an author starts a
 * SearchSongsTask on the shared thread pool. Its callback shuffles the results into the songs
 * field and binds them to the song list with one of two adapters, chosen by a saved view
 * preference. Tapping a song reads from that same songs field, and the song list has no rows until
 * a search succeeds. The action dialog hands playback, recording, ringtone editing and download to
 * helper classes, and writes to the shared playlist or a favorites database.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.pro.asyntask.AsyntaskDownload;
import com.fenberen.karaoke.pro.asyntask.DatabaseAssets;

import java.util.ArrayList;
import java.util.Random;

import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.DrawerAdapter;
import unnamed.KaraokeAdapter;
import unnamed.KaraokeDetailAdapter;
import unnamed.RecordInfoBean;
import unnamed.RecordingLauncher;
import unnamed.SearchSongsTask;

/**
 * Lists authors from AppConfig.authors. Picking one searches that author's songs and
 * shows them on an overlay page that offers per-song actions.
 */
public class FragmentAuthor extends Fragment {
    private ListView authorList;
    private ListView songList;
    /**
     * Only one of the two adapters is attached at a time, depending on the view preference when
     * the search completed.
     */
    private KaraokeDetailAdapter songAdapter;
    private KaraokeAdapter gridAdapter;
    /**
     * Shuffled copy of the last successful search; item positions in songList index into this
     * list.
     */
    private ArrayList<RecordInfoBean> songs;

    /**
     * Overlay page for one author's songs: hidden at start, shown after a successful search, and
     * hidden again by the back button.
     */
    private RelativeLayout pageLayout;
    private TextView authorName;
    private ImageView backButton;
    private TextView notificationText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_author, container, false);

        authorList = (ListView) root.findViewById(R.id.listAuthor);
        songList = (ListView) root.findViewById(R.id.listData);

        pageLayout = (RelativeLayout) root.findViewById(R.id.view_page);
        pageLayout.setVisibility(View.GONE);
        notificationText = (TextView) root.findViewById(R.id.tvNotification);
        notificationText.setVisibility(View.GONE);
        authorName = (TextView) root.findViewById(R.id.tvauthor);
        backButton = (ImageView) root.findViewById(R.id.buttonBack);

        // With no authors, the notification view is shown with its layout text; loadAuthorSongs
        // later reuses the same view for its wait message.
        if (AppConfig.authors.size() == 0) {
            notificationText.setVisibility(View.VISIBLE);
        }

        DrawerAdapter authorAdapter = new DrawerAdapter(getActivity(), R.layout.drawer_list_item, AppConfig.authors);
        authorList.setAdapter(authorAdapter);
        authorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getFirst is used as the search key, and getSecond (the name) is used as the heading on
                // the song page.
                loadAuthorSongs(AppConfig.authors.get(position).getFirst(), AppConfig.authors.get(position).getSecond());

			}
        });

        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                showSongOptions(songs.get(i));
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pageLayout.setVisibility(View.GONE);
            }
        });

        return root;
    }

    /**
     * Shows a wait message, then searches asynchronously. keySearch also fills the not-found
     * message, and authorName becomes the page heading only on success.
     */
    private void loadAuthorSongs(final String keySearch, final String authorName) {
        notificationText.setVisibility(View.VISIBLE);
        notificationText.setText(getString(R.string.str_wait));

        SearchSongsTask task = new SearchSongsTask(new SearchSongsTask.SongSearchCallback() {
            @Override
            public void onSearchResults(int code, ArrayList<RecordInfoBean> songs) {
                // The callback can arrive after the fragment is detached, when getActivity is null
                // and getString would throw; returning early skips all UI work.
                if (!isAdded()) {
                    return;
                }
                notificationText.setVisibility(View.GONE);
                // Any code other than 200 is treated as a failed search and only shows a toast;
                // the previous page and songs stay as they were.
                if (code == 200) {
                    FragmentAuthor.this.authorName.setText(authorName);
                    pageLayout.setVisibility(View.VISIBLE);
                    // The shuffled list is stored before the adapter is built, so the click
                    // handler and the adapter index the same list.
                    FragmentAuthor.this.songs = shuffleSongs(songs);

                    // The preference is read on each search, so a change takes effect the next
                    // time an author is picked.
                    if (AppPrefs.getModemView(getActivity())) {
                        songAdapter = new KaraokeDetailAdapter(getActivity(), R.layout.item_kara_1, FragmentAuthor.this.songs);
                        songList.setAdapter(songAdapter);
                    } else {
                        gridAdapter = new KaraokeAdapter(getActivity(), R.layout.item_kara_0, FragmentAuthor.this.songs);
                        songList.setAdapter(gridAdapter);
                    }
                } else {
                    Toast.makeText(getActivity(), String.format(FragmentAuthor.this.getString(R.string.str_search_not_found), keySearch),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, keySearch, "ngunhubo");

        // Runs on the shared AppConfig.threadPool executor.
        task.executeOnExecutor(AppConfig.threadPool);
    }

    /**
     * Builds the action dialog for one song. Every action button dismisses the dialog first and
     * then acts on the captured song, while the three info buttons only show a toast and leave the
     * dialog open.
     */
    protected void showSongOptions(final RecordInfoBean song) {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_custom_event_kara);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        TextView title = (TextView) dialog.getWindow().findViewById(R.id.tv_mss);
        // The title uses the song's getSecond, while the playlist match below uses getFirst.
        title.setText(String.format(getString(R.string.str_event_title), song.getSecond()));

        dialog.getWindow().findViewById(R.id.button_play).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // A fresh RecordingLauncher is created on each click, so no launcher state carries
                // over between actions.
                RecordingLauncher launcher = new RecordingLauncher();
                launcher.playSong(getActivity(), song);
            }
        });

        dialog.getWindow().findViewById(R.id.button_recode_nomal).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                RecordingLauncher launcher = new RecordingLauncher();
                launcher.recordNormal(getActivity(), song);
            }
        });

        dialog.getWindow().findViewById(R.id.button_ringtone).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                RecordingLauncher launcher = new RecordingLauncher();
                launcher.editRingtone(getActivity(), song);
            }
        });

        dialog.getWindow().findViewById(R.id.button_recode_quality).setOnClickListener(
                new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
                        RecordingLauncher launcher = new RecordingLauncher();
                        launcher.recordQuality(getActivity(), song);
					}
				});

        // The video recording row is made visible only from API 21 (Lollipop) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().findViewById(R.id.view_recode_videos).setVisibility(View.VISIBLE);
        }

        dialog.getWindow().findViewById(R.id.button_recode_videos)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        RecordingLauncher launcher = new RecordingLauncher();
                        launcher.recordVideos(getActivity(), song);
                    }
                });

        // Thong tin
        dialog.getWindow().findViewById(R.id.button_info_nomal)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getActivity(), getString(R.string.str_info_recoder_nomal),
                                Toast.LENGTH_LONG).show();
                        ;
                    }
                });

        dialog.getWindow().findViewById(R.id.button_info_quality)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getActivity(), getString(R.string.str_info_recoder_quality),
                                Toast.LENGTH_LONG).show();
                        ;
                    }
                });

        dialog.getWindow().findViewById(R.id.button_info_videos)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getActivity(), getString(R.string.str_info_recoder_videos),
                                Toast.LENGTH_LONG).show();
                        ;
                    }
                });

        TextView playlist = (TextView) dialog.getWindow().findViewById(R.id.button_playList);

        // The label shows the playlist size at the moment the dialog opens and is not refreshed
        // after a song is added.
        playlist.setText(String.format(getString(R.string.str_event_playlist), AppConfig.playlist.size()));

        playlist.setOnClickListener(
                new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
                        // The duplicate check compares getFirst case-insensitively across the
                        // whole playlist. For example, with an entry whose key is "Abc", a song
                        // keyed "aBC" sets flag, shows the already-in-playlist toast and is not
                        // added.
                        boolean flag = false;
						for (int i = 0; i < AppConfig.playlist.size(); i++) {
                            if (AppConfig.playlist.get(i).getFirst().equalsIgnoreCase(song.getFirst())) {
                                flag = true;
							}
						}

						if (flag) {
							Toast.makeText(getActivity(), getString(R.string.str_event_playlist_available),
									Toast.LENGTH_SHORT).show();
						} else {
                            AppConfig.playlist.add(song);
						}
					}
				});

        dialog.getWindow().findViewById(R.id.button_favorite)
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                try {
                                    // Opens the database by file name and runs createDatabase
                                    // before each use; checkFavorite then keeps the same song from
                                    // being inserted twice.
                                    DatabaseAssets db = new DatabaseAssets(getActivity(), "databaseApp.sqlite");
                                    db.createDatabase();
                                    if (!db.checkFavorite(song)) {

                                        boolean success = db.insertFavorite(song);

                                        if (success) {
                                            Toast.makeText(getActivity(), getString(R.string.str_add_favorite_done),
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.str_add_favorite_err),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), getString(R.string.str_add_favorite_available),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    db.close();
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), getString(R.string.str_add_favorite_err),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

        dialog.getWindow().findViewById(R.id.button_download)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The download task receives the hosting activity as its context.
                        new AsyntaskDownload(getActivity()).eventDownloadItem(song);
                    }
                });

        dialog.show();

    }

    /**
     * Returns a new list holding each input song once, in random order; the caller's list keeps
     * its order and size, and an empty input gives an empty result. It copies the input, then
     * repeatedly moves a random element from the copy to the result.
     */
    private ArrayList<RecordInfoBean> shuffleSongs(ArrayList<RecordInfoBean> data) {
        ArrayList<RecordInfoBean> rtn = new ArrayList<>();
        rtn.clear();
        for (int i = 0; i < data.size(); i++) {
            rtn.add(data.get(i));
        }

        ArrayList<RecordInfoBean> rNew = new ArrayList<>();
        rNew.clear();
        int size = rtn.size();
        for (int i = 0; i < size; i++) {
            Random rand = new Random();
            // The bound reduces to rtn.size(), so pos covers every remaining index. With three
            // songs, pos is drawn from 0..2, then 0..1, then must be 0; each pick is removed, so
            // none repeats.
            int pos = rand.nextInt((rtn.size() - 1 - 0) + 1) + 0;
            rNew.add(rtn.get(pos));
            rtn.remove(pos);
        }

        rtn.clear();

        return rNew;
    }

}
