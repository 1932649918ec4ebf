/*
 * Starts the playback, normal recording, quality recording, video recording and ringtone editing
 * screens for a song chosen in a list. Four of the launchers follow one sequence. Each opens the
 * bundled song database, looks the song up by the id from getFirst, and decides between a local
 * and a streamed launch, always passing that id as the "position" extra. If neither launch is
 * possible, a toast is shown and nothing starts. editRingtone skips the database and the network
 * entirely. The database is closed only after the launch decision.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.fenberen.karaoke.pro.ActivityPlayer;
import com.fenberen.karaoke.pro.ActivityRecoderNomal;
import com.fenberen.karaoke.pro.ActivityRecoderQuality;
import com.fenberen.karaoke.pro.ActivityRecoderVideos;
import com.fenberen.karaoke.pro.R;
import com.fenberen.karaoke.pro.asyntask.DatabaseAssets;
import com.fenberen.karaoke.ringtone.EditMp3Activity;

import welrezo.app.microphone.MainActivity;

/**
 * Each launcher stores the song's download id in the global AppConfig.currentSong before
 * deciding anything. A downloaded song starts with "local" = "1". Otherwise, launching requires
 * network.
 */
public class RecordingLauncher {

    /**
     * The target depends on platform level and headset. On API 17 or newer with a wired headset
     * plugged in, the song goes to MainActivity. Otherwise, including on every device below API
     * 17, it goes to ActivityPlayer.
     */
    public void playSong(Context context, RecordInfoBean selectedSong) {
        // All exceptions are logged, and close() is then skipped.
        try {
            DatabaseAssets songDatabase = new DatabaseAssets(context, "databaseApp.sqlite");
            songDatabase.createDatabase();

            // isWiredHeadsetOn is consulted only from API 17 on. On older devices the headset
            // state is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.isWiredHeadsetOn()) {
                    AppConfig.currentSong = songDatabase.getDownloadById(selectedSong.getFirst());
                    // Both the database record and AppConfig.isSongDownloaded must agree. If
                    // either is false, the network path is taken.
                    if (songDatabase.checkDownload(AppConfig.currentSong) && AppConfig.isSongDownloaded(AppConfig.currentSong)) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("position", selectedSong.getFirst());
                        // Only the MainActivity route adds "activity" = "0", in both its local and
                        // streamed branches. The ActivityPlayer launches never set it.
                        intent.putExtra("local", "1");
                        intent.putExtra("activity", "0");
                        context.startActivity(intent);
                        Log.e("sdfds", "sdfds");
                    } else {
                        // Without network only a toast appears. AppConfig.currentSong still holds
                        // the record looked up above.
                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            Toast.makeText(context, context.getString(R.string.str_internet_conection), Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("position", selectedSong.getFirst());
                            intent.putExtra("activity", "0");
                            context.startActivity(intent);
                        }
                    }

                } else {
                    // Same decision as the headset branch, but the song goes to ActivityPlayer
                    // with no "activity" extra.
                    AppConfig.currentSong = songDatabase.getDownloadById(selectedSong.getFirst());
                    if (songDatabase.checkDownload(AppConfig.currentSong) && AppConfig.isSongDownloaded(AppConfig.currentSong)) {
                        Intent intent = new Intent(context, ActivityPlayer.class);
                        intent.putExtra("position", selectedSong.getFirst());
                        intent.putExtra("local", "1");
                        context.startActivity(intent);
                    } else {
                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            Toast.makeText(context, context.getString(R.string.str_internet_conection), Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(context, ActivityPlayer.class);
                            intent.putExtra("position", selectedSong.getFirst());
                            context.startActivity(intent);
                        }
                    }
                }
            } else {
                // Below API 17 this repeats the no-headset branch step for step.
                AppConfig.currentSong = songDatabase.getDownloadById(selectedSong.getFirst());
                if (songDatabase.checkDownload(AppConfig.currentSong) && AppConfig.isSongDownloaded(AppConfig.currentSong)) {
                    Intent intent = new Intent(context, ActivityPlayer.class);
                    intent.putExtra("position", selectedSong.getFirst());
                    intent.putExtra("local", "1");
                    context.startActivity(intent);
                } else {
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        Toast.makeText(context, context.getString(R.string.str_internet_conection), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, ActivityPlayer.class);
                        intent.putExtra("position", selectedSong.getFirst());
                        context.startActivity(intent);
                    }
                }
            }

            songDatabase.close();
        } catch (Exception e) {
            Log.e("RecordingLauncher", "Couldn't start player", e);
        }
    }

    /**
     * Refuses to start while a wired headset is plugged in, where playSong switches target
     * instead. The headset is checked on every API level here, with no version guard.
     */
    public void recordNormal(Context context, RecordInfoBean selectedSong) {
        try {
            DatabaseAssets songDatabase = new DatabaseAssets(context, "databaseApp.sqlite");
            songDatabase.createDatabase();

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.isWiredHeadsetOn()) {
                // The message is a hard-coded string, not a resource. The lookup is skipped as
                // well, so AppConfig.currentSong keeps whatever an earlier launch stored.
                Toast.makeText(context, "Vui lòng bỏ tai nghe ở chế độ này!", Toast.LENGTH_SHORT).show();
            } else {
                AppConfig.currentSong = songDatabase.getDownloadById(selectedSong.getFirst());
                if (songDatabase.checkDownload(AppConfig.currentSong) && AppConfig.isSongDownloaded(AppConfig.currentSong)) {
                    Intent intent = new Intent(context, ActivityRecoderNomal.class);
                    intent.putExtra("position", selectedSong.getFirst());
                    intent.putExtra("local", "1");
                    context.startActivity(intent);
                } else {
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        Toast.makeText(context, context.getString(R.string.str_internet_conection), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, ActivityRecoderNomal.class);
                        intent.putExtra("position", selectedSong.getFirst());
                        context.startActivity(intent);
                    }
                }
            }

            songDatabase.close();
        } catch (Exception e) {
            Log.e("RecordingLauncher", "Couldn't start normal recording", e);
        }
    }

    /**
     * Opens the editor with only the "position" extra. There is no database lookup, no download or
     * network check, and AppConfig.currentSong is left unchanged. A failure is logged under its
     * own tag without the exception.
     */
    public void editRingtone(Context context, RecordInfoBean selectedSong) {
        try {
            Intent intent = new Intent(context, EditMp3Activity.class);
            intent.putExtra("position", selectedSong.getFirst());
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("Ringdroid", "Couldn't start editor");
        }
    }

    /**
     * The long headphone note is shown before anything else, so it appears even when the launch
     * then fails for lack of network. Headset state is not checked in this launcher.
     */
    public void recordQuality(Context context, RecordInfoBean selectedSong) {
        try {
            Toast.makeText(context, context.getString(R.string.str_recoder_quality_headphone_note), Toast.LENGTH_LONG).show();

            DatabaseAssets songDatabase = new DatabaseAssets(context, "databaseApp.sqlite");
            songDatabase.createDatabase();

            // The lookup result is stored globally before the decision, so the quality recorder
            // can read AppConfig.currentSong whichever branch starts it.
            AppConfig.currentSong = songDatabase.getDownloadById(selectedSong.getFirst());
            if (songDatabase.checkDownload(AppConfig.currentSong) && AppConfig.isSongDownloaded(AppConfig.currentSong)) {
                Intent intent = new Intent(context, ActivityRecoderQuality.class);
                intent.putExtra("position", selectedSong.getFirst());
                intent.putExtra("local", "1");
                context.startActivity(intent);
            } else {
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, context.getString(R.string.str_internet_conection), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, ActivityRecoderQuality.class);
                    intent.putExtra("position", selectedSong.getFirst());
                    context.startActivity(intent);
                }
            }

            songDatabase.close();
        } catch (Exception e) {
            Log.e("RecordingLauncher", "Couldn't start quality recording", e);
        }
    }

    /* util for record videos */
    public void recordVideos(Context context, RecordInfoBean selectedSong) {
        // The only launcher here that prints the stack trace of a failure instead of logging it.
        try {
            // Same flow as recordQuality without the note. There is no API check here, although
            // SearchDialogController shows the video button only on API 21 and up.
            DatabaseAssets songDatabase = new DatabaseAssets(context, "databaseApp.sqlite");
            songDatabase.createDatabase();

            AppConfig.currentSong = songDatabase.getDownloadById(selectedSong.getFirst());
            if (songDatabase.checkDownload(AppConfig.currentSong) && AppConfig.isSongDownloaded(AppConfig.currentSong)) {
                Intent intent = new Intent(context, ActivityRecoderVideos.class);
                intent.putExtra("position", selectedSong.getFirst());
                intent.putExtra("local", "1");
                context.startActivity(intent);
            } else {
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, context.getString(R.string.str_internet_conection), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, ActivityRecoderVideos.class);
                    intent.putExtra("position", selectedSong.getFirst());
                    context.startActivity(intent);
                }
            }

            songDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
