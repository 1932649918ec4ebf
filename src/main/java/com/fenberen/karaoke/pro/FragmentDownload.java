/*
 * Lists the songs stored as downloads in the bundled SQLite database and lets the user narrow that
 * list by typed or spoken search. onCreateView loads every download into the downloads field,
 * sorts it and binds it to the list. performSearch later replaces that field and rebinds the list,
 * so item clicks index into whichever list was bound last. The Enter key, the search button and a
 * voice result returned through onActivityResult all lead to performSearch. Tapping a row opens
 * showEventDialog, whose buttons hand the song to RecordingLauncher, the static AppConfig.playlist
 * or the favorites table.
 */
package com.fenberen.karaoke.pro;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.pro.asyntask.DatabaseAssets;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppConfig;
import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.CustomerNameAdapter;
import unnamed.KaraokeAdapter;
import unnamed.KaraokeDetailAdapter;
import unnamed.NetworkUtil;
import unnamed.RecordInfoBean;
import unnamed.RecordingLauncher;
import unnamed.SearchKeyNormalizer;
import unnamed.SongCodeComparator;
import unnamed.TextTransformer;

public class FragmentDownload extends Fragment {

    private ListView resultList;
    private TextView notificationText;
    private AutoCompleteTextView searchInput;
    private ImageView searchButton;
    private ImageView voiceSearchButton;
    /**
     * Rows currently shown in resultList. The click listeners read this field at click time, so it
     * must be reassigned before a new adapter is bound, or positions would point into the old
     * list.
     */
    private ArrayList<RecordInfoBean> downloads;

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup grp, Bundle b) {
        View v = inf.inflate(R.layout.fragment_karas, grp, false);

        resultList = (ListView) v.findViewById(R.id.listData);
        // Hides the paging view and shows the search bar of fragment_karas, so this screen
        // searches instead of paging.
        v.findViewById(R.id.view_page).setVisibility(View.GONE);
        RelativeLayout viewSearch = (RelativeLayout) v.findViewById(R.id.viewSearch);
        viewSearch.setVisibility(View.VISIBLE);

        notificationText = (TextView) v.findViewById(R.id.tvNotification);
        // Hidden at first; it is shown below only when the downloads table is empty or reading it
        // throws.
        notificationText.setVisibility(View.GONE);

        searchInput = v.findViewById(R.id.autoCompleteTextView1);
        // Suggestions are the keywords saved by earlier successful searches; getSearchKeys falls
        // back to an empty list if the database can't be read.
        CustomerNameAdapter adapter = new CustomerNameAdapter(getActivity(), R.layout.item_autotext, getSearchKeys());
        searchInput.setAdapter(adapter);
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one press of Enter or D-pad centre searches once
                // rather than on both down and up. Other keys return false and reach the text
                // field as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            performSearch(searchInput.getText().toString());
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        searchButton = (ImageView) v.findViewById(R.id.buttonSearch);
        voiceSearchButton = (ImageView) v.findViewById(R.id.buttonSearchVoice);
        setupButtons();

        try {
            DatabaseAssets db = new DatabaseAssets(getActivity(), "databaseApp.sqlite");

            db.createDatabase();
            downloads = new ArrayList<>();
            downloads = db.getAllDownloads();
            // Sorted with SongCodeComparator, as search results are too, so both lists share one
            // order.
            Collections.sort(downloads, new SongCodeComparator());

            if (downloads.size() == 0) {
                notificationText.setVisibility(View.VISIBLE);
            } else {
                // The preference picks between the detailed row layout item_kara_1 and the compact
                // item_kara_0. Both branches open the same dialog on click.
                if (AppPrefs.getModemView(getActivity())) {
                    KaraokeDetailAdapter adapter1 = new KaraokeDetailAdapter(getActivity(), R.layout.item_kara_1, downloads);
                    resultList.setAdapter(adapter1);
                    resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            showEventDialog(downloads.get(position));
                        }
                    });
                } else {
                    KaraokeAdapter adapter0 = new KaraokeAdapter(getActivity(), R.layout.item_kara_0, downloads);
                    resultList.setAdapter(adapter0);
                    resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            showEventDialog(downloads.get(position));
                        }
                    });
                }
            }
        } catch (Exception ignored) {
            // Any exception while opening or reading the database leaves the list unbound and
            // shows the same notification as an empty table.
            notificationText.setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * Reads the saved search keywords for the autocomplete. On any exception it returns the empty
     * list created first.
     */
    private ArrayList<String> getSearchKeys() {
        ArrayList<String> arrayKey = new ArrayList<>();
        try {
            DatabaseAssets db = new DatabaseAssets(getActivity(), "databaseApp.sqlite");
            db.createDatabase();
            arrayKey = db.getSearchKeywords();
        } catch (Exception ignored) {}

        return arrayKey;
    }

    /**
     * Normalizes the query and searches the downloads table. A hit rebinds the list and remembers
     * the raw query as a keyword. An empty result leaves the current list untouched and only shows
     * a toast.
     */
    private void performSearch(String query) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first, so it closes even when the query turns out empty or the
        // network check fails.
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Example: " Remic Karaoke?  Song " trims and lowercases to "remic karaoke?  song", loses
        // the "?", becomes "remix karaoke  song", drops "karaoke" to "remix   song", and collapses
        // spaces to "remix song". The "remic" rule also rewrites it inside longer words.
        String temp = query.trim().toLowerCase()
                .replaceAll("\\?", "")
                .replaceAll("remic", "remix")
                .replaceAll("karaoke", "")
                .replaceAll("\\s+", " ");

        // A query made only of spaces or question marks, or one such as "karaoke?", ends up empty
        // here and is dropped silently, with no toast.
        if (!temp.equalsIgnoreCase("") && !temp.equalsIgnoreCase(null)) {
            // Without a connection the search stops here with a toast; nothing is queried.
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), this.getString(R.string.str_internet_conection), Toast.LENGTH_SHORT).show();
            } else {
                // The text is trimmed again after TextTransformer, which clears edge spaces such
                // as the one left when "karaoke" was cut from the end. SearchKeyNormalizer then
                // produces the key passed to searchDownloads.
                temp = TextTransformer.transform(temp).trim().replaceAll("\\?", "");
                String inputKey = SearchKeyNormalizer.normalize(temp);
                AppLog.d("searchdata", "inputKey = " + inputKey);
                try {
                    DatabaseAssets db = new DatabaseAssets(getActivity(), "databaseApp.sqlite");
                    db.createDatabase();
                    ArrayList<RecordInfoBean> found = new ArrayList<>();
                    found = db.searchDownloads(inputKey);
                    Collections.sort(found, new SongCodeComparator());

                    if (found.size() == 0) {
                        String str_not_found_item_download = getString(R.string.str_not_found_item_download);
                        // The not-found message is formatted with the query as typed, not the
                        // normalized key.
                        Toast.makeText(getActivity(), String.format(str_not_found_item_download, query), Toast.LENGTH_SHORT).show();
                    } else {
                        // Reassigned before the new adapter is bound, so the click listeners below
                        // index into the search result.
                        downloads = found;
                        // A new key is kept in tb_key_search and offered by the autocomplete, as in the
                        // player's search.
                        if (!db.getSearchKeywords().contains(query.trim())) {
                            // The stored keyword is the trimmed raw query, not the normalized key.
                            // The check is an exact, case-sensitive list match, so "Song" and
                            // "song" both reach insertSearchKeyword. The autocomplete adapter is
                            // rebuilt at once so the new keyword is offered right away.
                            db.insertSearchKeyword(query.trim());
                            searchInput.setAdapter(new CustomerNameAdapter(getActivity(), R.layout.item_autotext, getSearchKeys()));
                        }
                        // Same two-layout choice as in onCreateView, now over the search result.
                        if (AppPrefs.getModemView(getActivity())) {
                            KaraokeDetailAdapter adapter1 = new KaraokeDetailAdapter(getActivity(), R.layout.item_kara_1, downloads);
                            resultList.setAdapter(adapter1);
                            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    showEventDialog(downloads.get(position));
                                }
                            });
                        } else {
                            KaraokeAdapter adapter0 = new KaraokeAdapter(getActivity(), R.layout.item_kara_0, downloads);
                            resultList.setAdapter(adapter0);
                            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    showEventDialog(downloads.get(position));
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Database failures here only print a stack trace; the user sees no toast.
                    e.printStackTrace();
                }
            }
        }
    }

    private void setupButtons() {
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                performSearch(searchInput.getText().toString());
            }
        });
        voiceSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The speech recognizer is launched only when a network is available; otherwise a
                // toast replaces it.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    String str_internet_conection = FragmentDownload.this.getString(R.string.str_internet_conection);
                    Toast.makeText(getActivity(), str_internet_conection, Toast.LENGTH_SHORT).show();
                } else {
                    startVoiceSearch(v);
                }
            }
        });
    }

    /**
     * Starts the system speech recognizer in free-form mode with request code 2, which
     * onActivityResult matches. If launching throws, for example when no activity handles the
     * intent, the exception text is shown as a toast.
     */
    public void startVoiceSearch(View view) {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.str_speak_to_text));
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 2 is the voice search started in startVoiceSearch
        if (requestCode == 2) {
            // A cancelled or failed recognition shows the failure toast. Any request code other
            // than 2 shows the same toast.
            if (resultCode == getActivity().RESULT_OK) {
                ArrayList<String> textMatchList = new ArrayList<>();
                textMatchList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Only the best match is used. It is searched first and then written into the
                // input, so the box shows what was spoken.
                if (textMatchList.size() > 0) {
                    performSearch(textMatchList.get(0));
                    searchInput.setText(textMatchList.get(0));
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.str_speak_to_text_faild), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.str_speak_to_text_faild), Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a per-song action dialog. The play, record, video and ringtone buttons dismiss it and
     * pass the song to a new RecordingLauncher. The three info buttons only show a long toast and
     * leave it open.
     */
    public void showEventDialog(final RecordInfoBean info) {

        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_custom_event_kara);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        TextView tvMss = dialog.getWindow().findViewById(R.id.tv_mss);
        // The title shows info.getSecond() through the str_event_title format.
        String txtMss = String.format(getString(R.string.str_event_title), info.getSecond());
        tvMss.setText(txtMss);

        dialog.getWindow().findViewById(R.id.button_play).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        new RecordingLauncher().playSong(getActivity(), info);
                    }
                });
        dialog.getWindow().findViewById(R.id.button_recode_nomal).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        new RecordingLauncher().recordNormal(getActivity(), info);
                    }
                });
        dialog.getWindow().findViewById(R.id.button_recode_quality).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        new RecordingLauncher().recordQuality(getActivity(), info);
                    }
                });

        dialog.getWindow().findViewById(R.id.button_ringtone).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        new RecordingLauncher().editRingtone(getActivity(), info);
                    }
                });

        // The video recording row is made visible only on API 21 and later, while its click
        // listener is attached on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().findViewById(R.id.view_recode_videos).setVisibility(View.VISIBLE);
        }
        dialog.getWindow().findViewById(R.id.button_recode_videos).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        new RecordingLauncher().recordVideos(getActivity(), info);
                    }
                });

        dialog.getWindow().findViewById(R.id.button_info_nomal).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Toast.makeText(getActivity(), getString(R.string.str_info_recoder_nomal), Toast.LENGTH_LONG).show();
                    }
                });
        dialog.getWindow().findViewById(R.id.button_info_quality).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Toast.makeText(getActivity(), getString(R.string.str_info_recoder_quality), Toast.LENGTH_LONG).show();
                    }
                });
        dialog.getWindow().findViewById(R.id.button_info_videos).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Toast.makeText(getActivity(), getString(R.string.str_info_recoder_videos), Toast.LENGTH_LONG).show();
                    }
                });

        TextView buttonPlaylist = (TextView) dialog.getWindow().findViewById(R.id.button_playList);
        // The label shows the playlist size when the dialog opens; it is not refreshed, since the
        // dialog is dismissed before anything is added.
        String txtPlayList = String.format(getString(R.string.str_event_playlist), AppConfig.playlist.size() + "");
        buttonPlaylist.setText(txtPlayList);
        buttonPlaylist.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        // A song counts as already queued when any entry's getFirst equals this
                        // song's, ignoring case. The loop scans the whole list without stopping
                        // early. The playlist is a static field, so an added song outlives this
                        // dialog and fragment.
                        boolean available = false;
                        for (int i = 0; i < AppConfig.playlist.size(); i++) {
                            if (AppConfig.playlist.get(i).getFirst().equalsIgnoreCase(info.getFirst())) {
                                available = true;
                            }
                        }
                        if (available) {
                            Toast.makeText(getActivity(), getString(R.string.str_event_playlist_available), Toast.LENGTH_SHORT).show();
                        } else {
                            AppConfig.playlist.add(info);
                        }

                    }
                });

        dialog.getWindow().findViewById(R.id.button_favorite).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        try {
                            DatabaseAssets db = new DatabaseAssets(getActivity(), "databaseApp.sqlite");
                            db.createDatabase();

                            // checkFavorite decides whether the song is already a favorite.
                            // Otherwise, insertFavorite's boolean picks between the done and error
                            // toasts, and any exception also shows the error toast.
                            if (db.checkFavorite(info)) {
                                Toast.makeText(getActivity(), getString(R.string.str_add_favorite_available), Toast.LENGTH_SHORT).show();
                            } else {
                                if (db.insertFavorite(info)) {
                                    Toast.makeText(getActivity(), getString(R.string.str_add_favorite_done), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.str_add_favorite_err), Toast.LENGTH_SHORT).show();
                                }
                            }
                            db.close();
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), getString(R.string.str_add_favorite_err), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // The download button is hidden for every song shown on this screen.
        dialog.getWindow().findViewById(R.id.button_download).setVisibility(View.GONE);
        dialog.show();
    }
}
