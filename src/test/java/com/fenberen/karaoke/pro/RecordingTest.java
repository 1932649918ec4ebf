/*
 * Robolectric tests that drive the app's recording flows from the home screen's song dialog:
 * normal, quality and video recording, the editor's review, and the mixing service. Before each
 * test a fake player logs every data source it is given, and a fake microphone emits a known sine
 * tone, so saved WAV takes can be checked sample by sample against mic(). Helpers look songs up
 * through TestServer's parallel columns, open the dialog for a list row, wait for recording and
 * toasts, and parse WAV headers. The static sources list and micRead map are shared by the
 * providers, the helpers and the tests.
 */
package com.fenberen.karaoke.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.karaoke.pro.asyntask.ActivityEditerQuality;
import com.fenberen.karaoke.pro.asyntaskproteced.MyServiceMixSounds;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.AppConfig;
import unnamed.RecordInfoBean;
import unnamed.SearchKeyNormalizer;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * Prefix that a song's mp3, wav70 or mp3driver column value is appended to, giving the URL the
     * player is expected to receive.
     */
    static final String BASE = "http://karaoke-server.example/";
    /** Data sources the app's players asked for, in order. */
    static final List<DataSource> sources = Collections.synchronizedList(new ArrayList<>());
    /**
     * Sample counter per AudioRecord, so each recorder's stream starts at sample 0. Weak keys let
     * finished recorders drop out. The synchronized wrapper guards the computeIfAbsent calls made
     * by whichever thread reads the recorder.
     */
    static final Map<AudioRecord, long[]> micRead = Collections.synchronizedMap(new WeakHashMap<>());

    @BeforeClass
    public static void server() throws Exception {
        TestServer.ensureRunning();
    }

    @After
    public void settle() throws Exception {
        AppFlow.settle();
    }

    @Before
    public void host() {
        sources.clear();
        // Every player's data source is recorded in order and reported as 4000 ms long with no
        // preparation delay, so a song ends after 4 s of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sources.add(ds);
            return new ShadowMediaPlayer.MediaInfo(4000, 0);
        });
        // A microphone that delivers a known tone in real time (each AudioRecord from its first sample).
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
                // The one-element array is updated in place, so the count carries over between
                // reads of the same recorder.
                long[] n = micRead.computeIfAbsent(record, r -> new long[1]);
                // Writes 16-bit little-endian samples, low byte first, two bytes per sample.
                for (int i = 0; i + 1 < size; i += 2, n[0]++) {
                    short s = mic(n[0]);
                    b[off + i] = (byte) s;
                    b[off + i + 1] = (byte) (s >> 8);
                }
                try {
                    // Sleeps for as long as the samples last at the recorder's rate, so capture
                    // runs in real time. For example, 4410 bytes at 44100 Hz is 2205 samples,
                    // which gives a 50 ms sleep.
                    Thread.sleep(size / 2 * 1000L / record.getSampleRate());
                } catch (InterruptedException e) {
                    // An interrupted read reports no bytes read.
                    return 0;
                }
                return size;
            }
        });
    }

    @After
    public void clearMic() {
        ShadowAudioRecord.clearSource();
    }

    static boolean played(String path) {
        // Compares with the data source made from the same string, so a URL or file path must
        // match exactly what the app passed to the player.
        return sources.contains(DataSource.toDataSource(path));
    }

    static short mic(long n) {
        // The expected tone for sample n: 8000·sin(0.05·n), truncated to a short. For example,
        // n=10 gives 8000·sin(0.5) ≈ 3835.5, stored as 3835.
        return (short) (8000 * Math.sin(n * 0.05));
    }

    /** The song whose full track is served as a WAV (its driver copy). */
    static String wavSongId() throws Exception {
        // Picks the first song with a non-empty driver column and maps it to an id by position. If
        // no song has one, get() throws NoSuchElementException.
        List<String> drivers = TestServer.column("songs", "mp3driver");
        return TestServer.column("songs", "id").get(drivers.indexOf(drivers.stream().filter(d -> !d.isEmpty()).findFirst().get()));
    }

    static File ext(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    static ListView songList(ActivityHome home) {
        return (ListView) HomeTest.page(home).getView().findViewById(R.id.listData);
    }

    /** The row of the home screen's song list that shows the song with this id. */
    static int row(ActivityHome home, String id) {
        // Matches on each item's getFirst(), which the tests treat as the song id. A missing id
        // fails with an AssertionError rather than returning -1.
        ListView list = songList(home);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (id.equals(((RecordInfoBean) list.getAdapter().getItem(i)).getFirst())) {
                return i;
            }
        }
        throw new AssertionError("song " + id + " not listed");
    }

    /** Opens the song dialog of a row of the home screen's song list. */
    static Dialog songDialog(ActivityHome home, int row) {
        ListView list = songList(home);
        // Builds a fresh row view from the adapter so the click goes through the list's item-click
        // listener, which is expected to show the dialog returned below.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return ShadowDialog.getLatestDialog();
    }

    static String songColumn(String id, String column) throws Exception {
        // Id and column lists are matched by index. An unknown id gives indexOf -1, so get throws.
        return TestServer.column("songs", column).get(TestServer.column("songs", "id").indexOf(id));
    }

    /** The newest file of the folder whose name starts with the prefix. */
    static File file(File dir, String prefix) {
        File found = null;
        // A missing or unreadable folder yields no files, so the result is null.
        for (File f : dir.listFiles() == null ? new File[0] : dir.listFiles()) {
            // With >=, a file with the same timestamp that is listed later wins the tie.
            if (f.getName().startsWith(prefix) && (found == null || f.lastModified() >= found.lastModified())) {
                found = f;
            }
        }
        return found;
    }

    /** The samples of a 16-bit mono WAV after checking its header: rate and data chunk length. */
    static short[] wav(File f, int rate) throws IOException {
        // Expects the canonical 44-byte header: magic at 0, RIFF size at 4, sample rate at 24,
        // data size at 40, samples from 44.
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(b.array(), 0, 4, StandardCharsets.US_ASCII));
        assertEquals(rate, b.getInt(24));
        // The data chunk must fill the rest of the file. The RIFF size checked next is the file
        // length minus the 8-byte RIFF header.
        assertEquals(b.capacity() - 44, b.getInt(40));
        assertEquals(b.capacity() - 8, b.getInt(4));
        // For example, a 1 s take at 11025 Hz is 44 + 22050 bytes, which gives 11025 samples.
        short[] s = new short[(b.capacity() - 44) / 2];
        for (int i = 0; i < s.length; i++) {
            s[i] = b.getShort(44 + 2 * i);
        }
        return s;
    }

    static void assertMicTake(short[] take) {
        // More than 2000 samples rules out a take that stopped almost at once.
        assertTrue("too short: " + take.length, take.length > 2000);
        for (int i = 0; i < take.length; i++) {
            // Sample i must equal the tone's sample i, so the take has to start at the
            // microphone's first sample and drop or repeat nothing.
            assertEquals("sample " + i, mic(i), take[i]);
        }
    }

    /** Sings for a while (real time for the microphone), then lets the song play to its end. */
    static void singToTheEnd() throws InterruptedException {
        // Real-time wait so the microphone thread delivers about 600 ms of samples. Then 5 s of
        // looper time passes the 4000 ms song length given by the fake player.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Waits for the recorder's "Recording Completed" after the given toast count (the file is closed then). */
    static void waitSaved(int toasts) throws InterruptedException {
        // The count baseline stops a completion toast from an earlier take from satisfying the
        // wait.
        AppFlow.waitFor(() -> ShadowToast.shownToastCount() > toasts
                && "Recording Completed".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    static <T extends Activity> T waitRecording(T rec) throws InterruptedException {
        // The stop button showing is taken as the sign that recording has begun. The wait gives up
        // after 10 s.
        AppFlow.waitFor(() -> rec.findViewById(R.id.buttonStopRecord).isShown(), 10000);
        return rec;
    }

    @Test
    public void normalRecordingOfAStreamedSongWithToneButtonsAndOfADownloadedOne() throws Exception {
        ActivityHome home = HomeTest.openHome();
        RecordInfoBean song = (RecordInfoBean) songList(home).getAdapter().getItem(0);
        String name = songColumn(song.getFirst(), "namesong");
        songDialog(home, 0).findViewById(R.id.button_recode_nomal).performClick();
        // AppFlow.follow is used to obtain the activity the home screen started.
        ActivityRecoderNomal rec = waitRecording((ActivityRecoderNomal) AppFlow.follow(home));
        // A song that is not downloaded is streamed from its mp3 URL.
        assertTrue(played(BASE + songColumn(song.getFirst(), "mp3")));
        assertEquals(name, ((TextView) rec.findViewById(R.id.titleSong)).getText().toString());
        // The 70 tone drops the take and starts the song and a new take again.
        Thread.sleep(300);
        rec.findViewById(R.id.button_tone_70).performClick();
        String wav70 = BASE + songColumn(song.getFirst(), "wav70");
        // The tone change must switch the player to the song's wav70 URL and show the stop button
        // again for the new take.
        AppFlow.waitFor(() -> played(wav70) && rec.findViewById(R.id.buttonStopRecord).isShown(), 10000);
        int toasts = ShadowToast.shownToastCount();
        singToTheEnd();
        File rec1 = ext(AppConfig.recordPath);
        waitSaved(toasts);
        // The status line names the saved file.
        assertTrue(((TextView) rec.findViewById(R.id.tvRecordStatus)).getText().toString().contains(rec1.list()[0]));
        // Exactly one file shows that the dropped take was not kept.
        assertEquals(1, rec1.list().length);
        File take = file(rec1, "Rec_nomal_" + SearchKeyNormalizer.normalize(name) + "_");
        assertNotNull(rec1.list()[0], take);
        // The normal take is saved at 44100 Hz and must hold the tone from its first sample, which
        // shows the new take began with a fresh AudioRecord.
        assertMicTake(wav(take, 44100));

        // A downloaded song (the dialog's download) is recorded from its file; back stops and keeps the take.
        RecordInfoBean other = (RecordInfoBean) songList(home).getAdapter().getItem(1);
        songDialog(home, 1).findViewById(R.id.button_download).performClick();
        // The download is finished once the song's id, as an Integer, leaves the app's downloading
        // set.
        AppFlow.waitFor(() -> !AppConfig.downloadingSongIds.contains(Integer.valueOf(other.getFirst())), 10000);
        songDialog(home, 1).findViewById(R.id.button_recode_nomal).performClick();
        Intent started = shadowOf(home).peekNextStartedActivity();
        // The dialog marks a downloaded song with the extra "local" set to "1".
        assertEquals("1", started.getStringExtra("local"));
        ActivityRecoderNomal local = waitRecording((ActivityRecoderNomal) AppFlow.follow(home));
        // The player is given the downloaded file in the data folder instead of a URL. The first
        // listed file is used.
        assertTrue(played(ext(AppConfig.dataPath).listFiles()[0].getPath()));
        Thread.sleep(600);
        toasts = ShadowToast.shownToastCount();
        local.onBackPressed();
        // Back finishes the recorder at once, yet the completion toast still follows, so the take
        // is kept.
        assertTrue(local.isFinishing());
        waitSaved(toasts);
        String otherName = SearchKeyNormalizer.normalize(songColumn(other.getFirst(), "namesong"));
        assertMicTake(wav(file(rec1, "Rec_nomal_" + otherName + "_"), 44100));
    }

    /** Records a song in quality mode from the home screen's dialog, to the editor it opens. */
    static ActivityEditerQuality qualityTake(ActivityHome home, String id) throws Exception {
        songDialog(home, row(home, id)).findViewById(R.id.button_recode_quality).performClick();
        // Quality mode always shows its headphone note before recording.
        assertTrue(ShadowToast.showedToast(home.getString(R.string.str_recoder_quality_headphone_note)));
        ActivityRecoderQuality rec = waitRecording((ActivityRecoderQuality) AppFlow.follow(home));
        singToTheEnd();
        // The recorder starts the editor on its own once the song has ended.
        AppFlow.waitFor(() -> shadowOf(rec).peekNextStartedActivity() != null, 10000);
        assertTrue(rec.isFinishing());
        return (ActivityEditerQuality) AppFlow.follow(rec);
    }

    @Test
    public void qualityRecordingOpensTheEditorWithTheTake() throws Exception {
        ActivityHome home = HomeTest.openHome();
        String id = ((RecordInfoBean) songList(home).getAdapter().getItem(0)).getFirst();
        ActivityEditerQuality editor = qualityTake(home, id);
        Intent intent = editor.getIntent();
        assertEquals(id, intent.getStringExtra("indexKara"));
        // The quality take goes to a fixed temporary file, passed to the editor as urlsoundMic.
        assertEquals(ext(AppConfig.tempRecordPath + "temp_rec_mic.wav").getPath(), intent.getStringExtra("urlsoundMic"));
        assertTrue(played(BASE + songColumn(id, "mp3")));
        // Quality takes are written at 11025 Hz, not 44100.
        assertMicTake(wav(new File(intent.getStringExtra("urlsoundMic")), 11025));
    }

    @Test
    public void reviewPlaysTheTakeWithTheBeatAndMixWritesTheMixedRecording() throws Exception {
        ActivityHome home = HomeTest.openHome();
        // A song whose full track is served as a WAV (its driver copy), the beat the editor mixes with.
        String id = wavSongId();
        String beatUrl = BASE + songColumn(id, "mp3driver");
        ActivityEditerQuality editor = qualityTake(home, id);
        // Quality recording plays the song's driver track, the same file the editor later mixes.
        assertTrue(played(beatUrl));
        String micPath = editor.getIntent().getStringExtra("urlsoundMic");
        short[] take = wav(new File(micPath), 11025);

        // Play again shows the player controls and the mix button once both tracks are loaded.
        editor.findViewById(R.id.buttonPlayAgain).performClick();
        AppFlow.waitFor(() -> editor.findViewById(R.id.button_player).isShown(), 10000);
        assertTrue(editor.findViewById(R.id.buttonMix).isShown());
        int n = sources.size();
        // The last two data sources must be the beat and then the take, in that order.
        assertEquals(DataSource.toDataSource(beatUrl), sources.get(n - 2));
        assertEquals(DataSource.toDataSource(micPath), sources.get(n - 1));

        editor.findViewById(R.id.buttonMix).performClick();
        // Mixing starts a service; the test waits for the service start.
        AppFlow.waitFor(() -> shadowOf(editor).peekNextStartedService() != null, 10000);
        File beat = ext(AppConfig.tempRecordPath + "temp_track.wav");
        // The beat must be copied byte for byte from the file the test server serves.
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/data/files", songColumn(id, "mp3driver")));
        assertArrayEquals(served, Files.readAllBytes(beat.toPath()));
        // Robolectric does not run started services on its own, so the service is built from the
        // editor's intent and started by hand.
        MyServiceMixSounds mix = Robolectric.buildService(MyServiceMixSounds.class, shadowOf(editor).getNextStartedService())
                .create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) editor.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted must have the title checked on the next line.
        Notification progress = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Đang đồng bộ File", shadowOf(progress).getContentTitle().toString());
        // Waits up to 20 s for the notification title to change to the completion title.
        AppFlow.waitFor(() -> shadowOf(nm).getAllNotifications().size() > 0
                && "Đồng Bộ Thành Công".equals(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString()), 20000);

        File mixed = file(ext(AppConfig.recordPath), "Rec_Quality_" + SearchKeyNormalizer.normalize(songColumn(id, "namesong")) + "_");
        short[] out = wav(mixed, 11025);
        short[] b = wav(beat, 11025);
        // The mix has the take's length. Each output sample must be within 1 of (beat + take) ·
        // gain.
        assertEquals(take.length, out.length);
        // gain is about 0.4437. For example, a beat sample of 1000 and a take sample of 2000 must
        // give about 1331.
        double gain = 32768 / 37268.0 * Math.tan(0.79) / 2;
        for (int i = 0; i < out.length; i++) {
            assertEquals("sample " + i, (b[i] + take[i]) * gain, out[i], 1.0);
        }
        // The done sound ends: the notification goes and the service stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertTrue(shadowOf(mix).isStoppedBySelf());
        // A start without the song's extras, as a sticky restart, fails and leaves the finished mix.
        Robolectric.buildService(MyServiceMixSounds.class).create().startCommand(0, 2);
        assertTrue(mixed.exists());
    }

    @Test
    public void videoRecordingAsksForTheScreenAndItsDialogsKeepOrDeleteTheFile() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Gives the host one front-facing camera at index 0, for the activity's camera setup.
        ShadowCamera.addCameraInfo(0, front);
        ActivityHome home = HomeTest.openHome();
        for (int row = 0; row < 2; row++) {
            String id = ((RecordInfoBean) songList(home).getAdapter().getItem(row)).getFirst();
            songDialog(home, row).findViewById(R.id.button_recode_videos).performClick();
            ActivityRecoderVideos video = (ActivityRecoderVideos) AppFlow.follow(home);
            // the track is set on a worker thread: wait for it as well as for the screen-capture request
            String track = BASE + songColumn(id, "mp3");
            // Waits both for the screen-capture request and for the player to receive the track
            // URL.
            AppFlow.waitFor(() -> shadowOf(video).peekNextStartedActivityForResult() != null && played(track), 10000);
            assertEquals(songColumn(id, "namesong"), ((TextView) video.findViewById(R.id.titleSong)).getText().toString());
            // The recorder is a private field, read through reflection to inspect how it was set
            // up.
            Field f = ActivityRecoderVideos.class.getDeclaredField("recorder");
            f.setAccessible(true);
            MediaRecorder recorder = (MediaRecorder) f.get(video);
            assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
            assertEquals(MediaRecorder.VideoSource.SURFACE, shadowOf(recorder).getVideoSource());
            File mp4 = new File(shadowOf(recorder).getOutputPath());
            assertEquals(ext(AppConfig.videoPath), mp4.getParentFile());
            // The file name carries the prefix, the normalized song name and an underscore.
            assertTrue(mp4.getName(), mp4.getName().startsWith("Rec_videos_512_" + SearchKeyNormalizer.normalize(songColumn(id, "namesong")) + "_"));
            // The host's recorder writes nothing: the file stands for what a device's recorder writes.
            Files.write(mp4.toPath(), new byte[] {0, 0, 0, 24});

            // The capture intent is taken from the start-for-result list, so receiveResult can
            // answer it.
            Intent capture = shadowOf(video).getNextStartedActivityForResult().intent;
            if (row == 0) {
                // Refused consent: the song goes on without recording.
                shadowOf(video).receiveResult(capture, Activity.RESULT_CANCELED, null);
                assertEquals("Screen Cast Permission Denied", ShadowToast.getTextOfLatestToast());
                assertFalse(video.isFinishing());
                // The lyrics run with the song: the first sung line of the server's lyrics shows.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // Takes the second word of the text after the first "|" on the first line. For
                // example, "x|a b c" gives "b".
                String line = Files.readAllLines(Paths.get("stubs/server/data/lyrics", id + ".txt")).get(0);
                // The line may appear in either lyric row, so both are joined before the check.
                String shown = ((TextView) video.findViewById(R.id.tv_hight_1)).getText() + "|" + ((TextView) video.findViewById(R.id.tv_lower_1)).getText();
                assertTrue(shown, shown.contains(line.split("\\|")[1].trim().split(" ")[1]));
                // The song's end asks to keep the video: "no" deletes it.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                Dialog end = ShadowDialog.getLatestDialog();
                // The end dialog is identified by its message text.
                assertEquals(video.getString(R.string.str_recoder_back_complated), ((TextView) end.findViewById(R.id.tv_mss)).getText().toString());
                end.findViewById(R.id.button_no).performClick();
                assertFalse(mp4.exists());
            } else {
                // Granted consent (the system's grant carries a projection token): the recorder starts.
                shadowOf(video).receiveResult(capture, Activity.RESULT_OK, grant());
                // The proxy token in the grant lets the recorder start.
                assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
                // Back asks too: "save" keeps it and has it scanned.
                video.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
                Dialog back = ShadowDialog.getLatestDialog();
                assertEquals(video.getString(R.string.str_recoder_back_press), ((TextView) back.findViewById(R.id.tv_mss)).getText().toString());
                back.findViewById(R.id.button_yes).performClick();
                assertTrue(mp4.exists());
                List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
                // The last broadcast must carry the kept video's file URI.
                assertEquals(android.net.Uri.fromFile(mp4), sent.get(sent.size() - 1).getData());
            }
            assertTrue(video.isFinishing());
        }
    }

    @Test
    public void aHeadsetRefusesNormalRecordingAndQualityRecordingGivesItsNote() throws Exception {
        ActivityHome home = HomeTest.openHome();
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        // A wired headset is reported as plugged in.
        audio.setWiredHeadsetOn(true);
        songDialog(home, 0).findViewById(R.id.button_recode_nomal).performClick();
        assertEquals("Vui lòng bỏ tai nghe ở chế độ này!", ShadowToast.getTextOfLatestToast());
        // Normal mode starts no activity when a headset is on.
        assertNull(shadowOf(home).getNextStartedActivity());
        songDialog(home, 0).findViewById(R.id.button_recode_quality).performClick();
        assertTrue(ShadowToast.showedToast(home.getString(R.string.str_recoder_quality_headphone_note)));
        // Quality mode still starts its recorder with a headset on.
        assertEquals(ActivityRecoderQuality.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSongThatCannotBeLoadedRecordsNothingAndIsReportedMissing() throws Exception {
        ActivityHome home = HomeTest.openHome();
        String id = ((RecordInfoBean) songList(home).getAdapter().getItem(0)).getFirst();
        String url = BASE + songColumn(id, "mp3");
        // Setting this data source on a player throws an IOException, so the song cannot load.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("not found"));
        int[] buttons = {R.id.button_recode_nomal, R.id.button_recode_videos};
        for (int button : buttons) {
            // The report count is taken before each attempt, so each button must add its own
            // report.
            int reports = stored("missingfiles").size();
            songDialog(home, 0).findViewById(button).performClick();
            Activity rec = AppFlow.follow(home);
            AppFlow.waitFor(() -> rec.getString(R.string.str_iofilesong).equals(
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_mss)).getText().toString()), 10000);
            AppFlow.waitFor(() -> stored("missingfiles").size() > reports, 10000);
            List<String> report = stored("missingfiles");
            String last = report.get(report.size() - 1);
            // The report must contain the URL's unpadded Base64. Forty characters encode exactly
            // the first 30 bytes, so that prefix does not depend on the URL's later bytes.
            assertTrue(last, last.contains(java.util.Base64.getEncoder().withoutPadding().encodeToString(url.getBytes(StandardCharsets.UTF_8)).substring(0, 40)));
            assertFalse(rec.findViewById(R.id.iconRec).isShown()); // nothing recorded
            // Confirming the error dialog finishes the recorder.
            ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
            assertTrue(rec.isFinishing());
        }
        // A null listing means the record folder was never created, so neither mode saved
        // anything.
        assertNull(ext(AppConfig.recordPath).list());
    }

    /** The screen-capture grant the system returns: a projection token that allows video. */
    static Intent grant() {
        android.os.Binder token = new android.os.Binder();
        // A dynamic proxy answers every IMediaProjection call. asBinder returns the token,
        // applyVirtualDisplayFlags returns its first argument unchanged, boolean methods return
        // true, int methods return 0, and all others return null.
        IMediaProjection projection = (IMediaProjection) java.lang.reflect.Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return method.getName().equals("asBinder") ? token : method.getName().equals("applyVirtualDisplayFlags") ? args[0]
                            : type == boolean.class ? (Object) true : type == int.class ? (Object) 0 : null;
                });
        // attachInterface makes queryLocalInterface on the token return the proxy in-process, so
        // the app gets the proxy back from the binder.
        token.attachInterface(projection, IMediaProjection.class.getName());
        android.os.Bundle extras = new android.os.Bundle();
        // The binder is stored under the extra key used for media projection results.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    static List<String> stored(String kind) {
        // Reads what the local test server stored for this kind. IOException becomes an
        // AssertionError so the test fails at once.
        try (InputStream in = new URL("http://127.0.0.1/stored/" + kind).openStream()) {
            List<String> lines = new ArrayList<>();
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                // Blank lines, including the one after a trailing newline, are dropped. An empty
                // body gives an empty list.
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
            return lines;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aBeatThatCannotBeLoadedIsReportedAndNoPlayerShows() throws Exception {
        ActivityHome home = HomeTest.openHome();
        String id = wavSongId();
        String beatUrl = BASE + songColumn(id, "mp3driver");
        ActivityEditerQuality editor = qualityTake(home, id);
        // The exception is set after the quality take, so only the editor's later replay of the
        // beat fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(beatUrl), new IOException("not found"));
        int toasts = ShadowToast.shownToastCount();
        editor.findViewById(R.id.buttonPlayAgain).performClick();
        // The error toast must come after the baseline count.
        AppFlow.waitFor(() -> ShadowToast.shownToastCount() > toasts && "Error Data".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(editor.findViewById(R.id.button_player).isShown());
    }

    @Test
    public void aMixWhoseTakeIsMissingReportsFailure() throws Exception {
        File missing = ext(AppConfig.tempRecordPath + "nothing_here.wav");
        // Both the beat and the take point at a file that does not exist.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyServiceMixSounds.class)
                .putExtra("nameSong", "Bai hat").putExtra("pathWaTrack", missing.getPath()).putExtra("urlsoundMic", missing.getPath());
        ServiceController<MyServiceMixSounds> c = Robolectric.buildService(MyServiceMixSounds.class, intent);
        MyServiceMixSounds mix = c.create().startCommand(0, 1).get();
        AppFlow.waitFor(() -> "Đồng bộ file thất bại!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        NotificationManager nm = (NotificationManager) mix.getSystemService(Context.NOTIFICATION_SERVICE);
        // On failure, no notification is left and the service stops itself.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertTrue(shadowOf(mix).isStoppedBySelf());
        c.destroy();
        // Destroying the service adds no further toast, so the failure toast is still the latest.
        assertEquals("Đồng bộ file thất bại!", ShadowToast.getTextOfLatestToast());
    }
}
