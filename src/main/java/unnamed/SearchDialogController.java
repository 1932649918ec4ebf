/*
 * Shows a wide search dialog over the current activity, sends the typed query to SearchSongsTask
 * and lists the results in a horizontal list. Tapping a result opens a second dialog of actions
 * for that song. The constructor sets up the shared image loader. showSearchDialog must run before
 * any search, because it creates the views and the result list that performSearch and the search
 * callback use. Successful queries are saved as keywords in the bundled database, and those
 * keywords feed the autocomplete suggestions. The actions hand work to RecordingLauncher, the
 * global AppConfig.playlist, the favorites table and AsyntaskDownload.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.pro.ActivityPlayer;
import com.fenberen.karaoke.pro.R;
import com.fenberen.karaoke.pro.asyntask.AsyntaskDownload;
import com.fenberen.karaoke.pro.asyntask.DatabaseAssets;
import com.fenberen.karaoke.pro.config.HorizontalListView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class SearchDialogController implements View.OnClickListener {

    private ImageView searchButton;
    private Context context;
    private Dialog searchDialog;
    private AutoCompleteTextView searchInput;
    private HorizontalListView resultList;
    private KaraokeGridAdapter resultAdapter;
    private ProgressBar loadingView;
    /**
     * Shared with the item click listener, which indexes it by click position, so it must match
     * what the adapter shows.
     */
    private ArrayList<RecordInfoBean> resultItems;
    private FrameLayout rootView;
    /**
     * Derived in showSearchDialog and passed to each new result adapter. It stays 0 until the
     * dialog has been shown.
     */
    private int itemHeight = 0;
    private ImageLoader imageLoader;
    /**
     * Created inside the search callback, so it is bound to the looper of the thread that runs
     * that callback.
     */
    private Handler handler;

    /**
     * The context must be an Activity, because the suggestion adapters and the play action cast it
     * to one.
     */
    public SearchDialogController(Context context) {
        this.context = context;
        initImageLoader();
    }

    /**
     * Uses the larger screen dimension as width and the smaller as height, so the layout is
     * landscape-shaped in either orientation. Example: a 1080 x 1920 screen gives width 1920 and
     * height 1080.
     */
    public void showSearchDialog() {
        int width = Counters.screenWidth;
        int height = Counters.screenHeight;
        if (Counters.screenWidth < Counters.screenHeight) {
            width = Counters.screenHeight;
            height = Counters.screenWidth;
        }

        this.searchDialog = new Dialog(this.context, R.style.CustomDialog);
        this.searchDialog.setContentView(R.layout.dialog_search_player);
        this.searchDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        this.searchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.searchDialog.show();

        rootView = (FrameLayout) this.searchDialog.getWindow().findViewById(R.id.rootView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);

        // The integer division happens before the float multiply. Height 1080 gives 1080 / 5 =
        // 216, times 1.2 = 259. The list row is then 259 * 1.45 = 375 pixels tall.
        itemHeight = (int) (height / 5 * 1.2f);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((float) itemHeight * 1.45f));
        resultList = (HorizontalListView) this.searchDialog.getWindow().findViewById(R.id.listData);
        resultList.setLayoutParams(params2);

        // tempView covers the full landscape area, and a tap on it dismisses the search dialog.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(width, height);
        ImageView tempView = (ImageView) this.searchDialog.getWindow().findViewById(R.id.tempView);
        tempView.setLayoutParams(params3);

        resultItems = new ArrayList<RecordInfoBean>();

        searchInput = (AutoCompleteTextView) this.searchDialog.getWindow().findViewById(R.id.autoCompleteTextView1);
        // Suggestions come from saved keywords. If the database cannot be read, the list is empty
        // rather than an error.
        CustomerNameAdapter dataAdapter = new CustomerNameAdapter((Activity) this.context, R.layout.item_autotext, loadSearchKeywords());
        searchInput.setAdapter(dataAdapter);

        searchInput.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter or D-pad center starts a search and is consumed. The
                // matching key-up and all other keys are reported as unhandled.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            performSearch();
                            return true;
                        default:
                            break;
                    }
                }

                return false;
            }
        });

        searchButton = (ImageView) this.searchDialog.getWindow().findViewById(R.id.buttonSearch);
        searchButton.setOnClickListener(this);

        loadingView = (ProgressBar) this.searchDialog.getWindow().findViewById(R.id.viewLoading);
        // Hidden until a search starts; searchSongs then swaps it with the search button for the
        // length of the request.
        loadingView.setVisibility(View.GONE);

        this.resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes resultItems directly, which works only while the
                // adapter shows that same list in the same order.
                showEventDialog(resultItems.get(position));
            }
        });

        tempView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDialog.dismiss();
            }
        });
    }

    /**
     * Configures the singleton image loader with in-memory caching, exact scaling and RGB_565
     * bitmaps at 2 bytes per pixel. Any failure is swallowed, so imageLoader can stay null and is
     * then handed as is to each result adapter.
     */
    private void initImageLoader() {
        try {
            // Creates a hidden folder on external storage. The result of mkdirs is not checked.
            String pathTemp = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
            new File(pathTemp).mkdirs();

            StorageUtils.getOwnCacheDirectory(context, ".temp_tmp");
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(defaultOptions).diskCacheFileNameGenerator(new Md5FileNameGenerator()).build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the action dialog for one song, and each action button closes it first. Play and
     * normal recording also close the search dialog. Ringtone, quality and video actions leave the
     * search dialog open underneath.
     */
    protected void showEventDialog(final RecordInfoBean selectedSong) {
        final Dialog dialog = new Dialog(this.context, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_custom_event_kara);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        TextView tvMss = (TextView) dialog.getWindow().findViewById(R.id.tv_mss);
        // The song title from getSecond is placed into the format string from resources.
        tvMss.setText(String.format(context.getString(R.string.str_event_title), selectedSong.getSecond()));

        dialog.getWindow().findViewById(R.id.button_play).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                searchDialog.dismiss();

                // Play appends the song without the duplicate check used by the playlist button,
                // so repeated plays add repeated entries. It then plays the last index, which is
                // the entry just added.
                AppConfig.playlist.add(selectedSong);
                Activity activity = (Activity) context;
                // In any host other than ActivityPlayer the song is only appended and nothing
                // plays.
                if (activity != null && activity instanceof ActivityPlayer) {
                    ((ActivityPlayer) activity).playFromPlaylist(AppConfig.playlist.size() - 1);
                }
            }
        });


        dialog.getWindow().findViewById(R.id.button_recode_nomal).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                searchDialog.dismiss();

                RecordingLauncher recordingLauncher = new RecordingLauncher();
                recordingLauncher.recordNormal(context, selectedSong);
            }
        });

        dialog.getWindow().findViewById(R.id.button_ringtone).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                RecordingLauncher recordingLauncher = new RecordingLauncher();
                recordingLauncher.editRingtone(context, selectedSong);
            }
        });

        dialog.getWindow().findViewById(R.id.button_recode_quality).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                RecordingLauncher recordingLauncher = new RecordingLauncher();
                recordingLauncher.recordQuality(context, selectedSong);
            }
        });

        // The video row becomes visible only on API 21 and above. Its click listener below is
        // attached either way.
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().findViewById(R.id.view_recode_videos).setVisibility(View.VISIBLE);
        }

        dialog.getWindow().findViewById(R.id.button_recode_videos).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                RecordingLauncher recordingLauncher = new RecordingLauncher();
                recordingLauncher.recordVideos(context, selectedSong);
            }
        });

        dialog.getWindow().findViewById(R.id.button_info_nomal).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(context, context.getString(R.string.str_info_recoder_nomal), Toast.LENGTH_LONG).show();
            }
        });
        dialog.getWindow().findViewById(R.id.button_info_quality).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(context, context.getString(R.string.str_info_recoder_quality), Toast.LENGTH_LONG).show();
            }
        });
        dialog.getWindow().findViewById(R.id.button_info_videos).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(context, context.getString(R.string.str_info_recoder_videos), Toast.LENGTH_LONG).show();
            }
        });

        TextView buttonPlaylist = (TextView) dialog.getWindow().findViewById(R.id.button_playList);
        // The count is read once, when the dialog is built, so it does not change while the dialog
        // is open.
        buttonPlaylist.setText(String.format(context.getString(R.string.str_event_playlist), AppConfig.playlist.size()));

        buttonPlaylist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Ids are compared without regard to case, and the whole list is scanned even
                // after a match. For example, "AB12" and "ab12" count as the same song.
                boolean check = false;
                for (int i = 0; i < AppConfig.playlist.size(); i++) {
                    if (AppConfig.playlist.get(i).getFirst().equalsIgnoreCase(selectedSong.getFirst())) {
                        check = true;
                    }
                }
                if (check) {
                    Toast.makeText(SearchDialogController.this.context, SearchDialogController.this.context.getString(R.string.str_event_playlist_available), Toast.LENGTH_SHORT).show();
                } else {
                    AppConfig.playlist.add(selectedSong);
                }
            }
        });

        dialog.getWindow().findViewById(R.id.button_favorite).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    DatabaseAssets database = new DatabaseAssets(context, "databaseApp.sqlite");
                    database.createDatabase();
                    // A favorite is inserted only when it is absent. An exception anywhere,
                    // createDatabase included, shows the same error toast as a failed insert, and
                    // close is then skipped.
                    if (!database.checkFavorite(selectedSong)) {
                        if (database.insertFavorite(selectedSong)) {
                            Toast.makeText(context, context.getString(R.string.str_add_favorite_done), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.str_add_favorite_err), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.str_add_favorite_available), Toast.LENGTH_SHORT).show();
                    }
                    database.close();
                } catch (Exception e) {
                    Toast.makeText(context, context.getString(R.string.str_add_favorite_err), Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.getWindow().findViewById(R.id.button_download).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The download runs through a new AsyntaskDownload each time; this dialog keeps no
                // reference to it.
                new AsyntaskDownload(context).eventDownloadItem(selectedSong);
            }
        });


        dialog.show();
    }


    @Override
    public void onClick(View v) {
        // Only the search button registers this listener, so every other id is ignored.
        switch (v.getId()) {
            case R.id.buttonSearch:
                this.performSearch();
                break;

            default:
                break;
        }
    }

    /**
     * Trims the input and collapses runs of whitespace into one space, so "  my   song " becomes
     * "my song". An empty result does nothing, not even the network check.
     */
    private void performSearch() {
        String query = this.searchInput.getText().toString().trim().replaceAll("\\s+", " ");
        if (!query.equalsIgnoreCase("") && !query.equalsIgnoreCase(null)) {
            if (!NetworkUtil.isNetworkAvailable(this.context)) {
                Toast.makeText(this.context, this.context.getString(R.string.str_internet_conection), Toast.LENGTH_SHORT).show();
            } else {
                // The literal is passed unchanged to SearchSongsTask as the source type.
                String sourceOfSearch = "uizahacka";
                // The transformed text is used both for the request and as the keyword saved on
                // success, not the text as typed.
                this.searchSongs(TextTransformer.transform(query), sourceOfSearch);
            }
        }
    }

    /**
     * Shows the progress bar in place of the search button until the callback, which restores both
     * on every status code.
     */
    private void searchSongs(final String query, String sourceType) {
        this.loadingView.setVisibility(View.VISIBLE);
        this.searchButton.setVisibility(View.GONE);
        SearchSongsTask searchTask = new SearchSongsTask(new SearchSongsTask.SongSearchCallback() {
            @Override
            public void onSearchResults(int statusCode, ArrayList<RecordInfoBean> searchItems) {
                loadingView.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
                // Only HTTP 200 counts as success. Any other status shows a not-found toast and
                // keeps the previous results on screen.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    try {
                        boolean check = false;
                        // Keywords match without regard to case, so a query saved once is not
                        // stored again in another case. Failures while saving are ignored, and the
                        // results are still shown.
                        ArrayList<String> listKey = loadSearchKeywords();
                        for (int i = 0; i < listKey.size(); i++) {
                            if (query.equalsIgnoreCase(listKey.get(i))) {
                                check = true;
                                break;
                            }
                        }
                        if (!check) {
                            DatabaseAssets database = new DatabaseAssets(context, "databaseApp.sqlite");
                            database.createDatabase();
                            database.insertSearchKeyword(query);
                            CustomerNameAdapter dataAdapter = new CustomerNameAdapter((Activity) context, R.layout.item_autotext, loadSearchKeywords());
                            searchInput.setAdapter(dataAdapter);
                        }
                    } catch (Exception e) {
                    }
                    // The results replace the previous contents in place, so the item click
                    // listener keeps reading the same list object.
                    resultItems.clear();
                    resultItems.addAll(searchItems);

                    // A new adapter is created for each search, using the loader and the row
                    // height set in showSearchDialog.
                    resultAdapter = new KaraokeGridAdapter(context, imageLoader, itemHeight);
                    resultList.setAdapter(resultAdapter);
                    handler = new Handler();
                    new Thread() {
                        @Override
                        public void run() {
                            Looper.prepare();

                            // setItems runs through handler, so it executes on the thread that
                            // owns handler, not on this new thread.
                            handler.post(new Runnable() {
                                public void run() {
                                    resultAdapter.setItems(resultItems);
                                }
                            });
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    }.start();
                } else {
                    Toast.makeText(context, context.getString(R.string.str_not_found_item),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, query, sourceType);

        searchTask.execute();
    }

    /**
     * Opens the database and reads the saved keywords. When opening or reading fails, the result
     * is an empty list.
     */
    private ArrayList<String> loadSearchKeywords() {
        ArrayList<String> listKey = new ArrayList<>();
        try {
            DatabaseAssets database = new DatabaseAssets(context, "databaseApp.sqlite");
            database.createDatabase();
            listKey = database.getSearchKeywords();
        } catch (Exception e) {
            listKey = new ArrayList<String>();
        }
        return listKey;
    }
}
