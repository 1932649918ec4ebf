/*
 * Robolectric tests of the beat update page opened from the home drawer. They check the info
 * dialog and card list against TestServer's columns, then beat listing and lyric editing, a sex
 * per lyric line, word timing against the playing beat, and a demo that must show each word from
 * its stamped time. The upload form's checks are tested too, with what the server stored. The
 * tests also refuse short lyrics, paused stamps and unfinished timing, and close screens while
 * work is still loading. The helpers share AppConfig.threadPool, which they replace with a list to
 * hold background tasks, and drive the main looper and clock by hand: step moves the clock while
 * idling, due runs only tasks already due, and run moves the clock in 10 ms steps.
 */
package com.fenberen.karaoke.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenberen.karaoke.pro.configlyric.ActivityPlayerDemo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.AppConfig;

/** The drawer's beat update page: info, cards, beats, lyric editing, sex, timing, demo and sending. */
@RunWith(RobolectricTestRunner.class)
public class BeatUpdateTest {

    /**
     * Runs once for the class; the cards, beats and stored updates all come from the server at
     * 127.0.0.1.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.ensureRunning();
    }

    /**
     * Waits for the app's pools to drain, so a late result from this test cannot post into the
     * next test's main looper.
     */
    @After
    public void settle() throws Exception {
        AppFlow.settle();
    }

    /**
     * Each data source reports 20000 ms of duration and no preparation delay, long enough for the
     * timing and demo steps; a test may still add an exception for one source.
     */
    @Before
    public void media() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(20000, 0));
    }

    @Test
    public void theInfoDialogOpensAndTheCardListShowsTheServersCards() throws Exception {
        FragmentUpbeat page = openUpbeat();
        click(page, R.id.buttonInfo);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        info.findViewById(R.id.button_no).performClick();
        assertFalse(info.isShowing());

        click(page, R.id.buttonEarnCard);
        ListView list = list(page);
        // The list appears only when the card request has returned, so the test waits up to 10 s.
        AppFlow.waitFor(() -> list.getVisibility() == View.VISIBLE, 10000);
        assertEquals(page.getString(R.string.str_upbeat_list), text(page.getView(), R.id.tvTitle));
        List<String> names = TestServer.column("cards", "username");
        // One row per server card, in the server's order.
        assertEquals(names.size(), list.getAdapter().getCount());
        for (int i = 0; i < names.size(); i++) {
            // A row built with no recycled view, so every card can be checked, not only the rows
            // laid out on screen.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(String.format(page.getString(R.string.str_upbeat_username), names.get(i)), text(row, R.id.tvUsername));
            String card = TestServer.column("cards", "typecard").get(i) + " " + TestServer.column("cards", "cardvalue").get(i)
                    + " - " + TestServer.column("cards", "mathe").get(i);
            assertEquals(String.format(page.getString(R.string.str_upbeat_mathe), card), text(row, R.id.tvMathe));
            assertEquals(String.format(page.getString(R.string.str_upbeat_crated), TestServer.column("cards", "created").get(i)),
                    text(row, R.id.tvDate));
            // The phone number is shown masked.
            String phone = TestServer.column("cards", "phonenumber").get(i);
            // A ten-digit number shows as its first six digits and "***"; a number shorter than
            // six characters would make substring throw.
            assertEquals(String.format(page.getString(R.string.str_upbeat_sdt), phone.substring(0, 6) + "***"), text(row, R.id.tvSdt));
        }
        click(page, R.id.button_no);
        // Closing the list hides its whole container.
        assertEquals(View.GONE, page.getView().findViewById(R.id.root_list).getVisibility());
    }

    @Test
    public void bothBeatsAreListedAndOpenWithTheirLyricWhichCanBeEditedAndReset() throws Exception {
        FragmentUpbeat page = openUpbeat();
        ListView list = beatList(page);
        List<String> names = TestServer.column("beats", "nameSong");
        // The title is the list label followed by the beat count in parentheses.
        assertEquals(page.getString(R.string.str_upbeat_list_beat) + "(" + names.size() + ")", text(page.getView(), R.id.tvTitle));
        assertEquals(2, list.getAdapter().getCount());
        for (int row = 0; row < 2; row++) {
            // Rows are read through getChildAt, which relies on the layout pass that beatList's
            // step(100) gives the list.
            assertEquals(names.get(row), text(list.getChildAt(row), R.id.tvNameKara));
            ActivityUpdateBeat beat = openBeat(page, row);
            // The server's lyric stores line breaks as a backslash and n, so they are turned into
            // real newlines before comparing.
            String lyric = TestServer.column("beats", "lyric").get(row).replace("\\n", "\n");
            EditText edit = (EditText) beat.findViewById(R.id.edtLyric);
            assertEquals(lyric, edit.getText().toString());
            // AppConfig.selectedBeat is set by opening the beat; its second value is the song
            // name.
            assertEquals(names.get(row), AppConfig.selectedBeat.getSecond());

            edit.setText("Lời mới");
            beat.findViewById(R.id.buttonDefaulLyric).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Answering no to the reset question keeps the edited text.
            assertEquals("Lời mới", edit.getText().toString());
            beat.findViewById(R.id.buttonDefaulLyric).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The reset is applied only after the main looper runs.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(lyric, edit.getText().toString());
            // Each row's screen is closed before the next row opens its own.
            beat.finish();
        }
    }

    @Test
    public void anEditedBeatIsSexedTimedShownInTheDemoAtItsTimesAndSent() throws Exception {
        FragmentUpbeat page = openUpbeat();
        beatList(page);
        ActivityUpdateBeat beat = openBeat(page, 1);
        // Kept to compare with the beat id sent in the form below.
        String id = TestServer.column("beats", "id").get(1);
        ((EditText) beat.findViewById(R.id.edtLyric)).setText("Làng quê tôi yên bình\nCánh cò bay lả lơi\nHát lên nào");
        beat.findViewById(R.id.buttonNextStep1).performClick();

        // Step 2: a sex per line.
        ListView lines = (ListView) beat.findViewById(R.id.listData);
        step(100);
        assertEquals(3, lines.getAdapter().getCount());
        // Each row shows its lyric line with a trailing space.
        assertEquals("Cánh cò bay lả lơi ", text(lines.getChildAt(1), R.id.tvLyrics));
        ((Spinner) lines.getChildAt(2).findViewById(R.id.spinnerGT)).setSelection(2);
        step(100);
        // The reset undoes row 2's choice; the sent form later holds "b" for that line.
        beat.findViewById(R.id.buttonDefaulGtLyric).performClick(); // reset: every line back to both
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        step(100);
        ((Spinner) lines.getChildAt(0).findViewById(R.id.spinnerGT)).setSelection(1);
        ((Spinner) lines.getChildAt(1).findViewById(R.id.spinnerGT)).setSelection(2);
        // From the sent lines, spinner position 1 gives "m" and position 2 gives "f"; row 2,
        // untouched after the reset, gives "b".
        step(100);

        // Step 3: the beat plays; each press stamps the next word with the playing time.
        beat.findViewById(R.id.buttonNextStep2).performClick();
        View pause = beat.findViewById(R.id.buttonPause);
        // The pause button shows only once the beat is playing.
        AppFlow.waitFor(() -> pause.getVisibility() == View.VISIBLE, 10000);
        step(1000);
        // The lyric's three lines hold 5, 5 and 3 words, so 13 presses 300 ms apart stamp them
        // all; the stamps run from the first to 3.6 s after it.
        for (int word = 0; word < 13; word++) {
            beat.findViewById(R.id.buttonDongbo).performClick();
            step(300);
        }
        // One more press after all 13 words are stamped must show the finished toast.
        beat.findViewById(R.id.buttonDongbo).performClick();
        assertEquals(beat.getString(R.string.str_upbeat_dong_bo_xong), ShadowToast.getTextOfLatestToast());

        // Step 4: the demo plays the beat and shows each word from its stamped time.
        beat.findViewById(R.id.buttonNextStep3).performClick();
        // openDemo holds the demo's load until it is set up, so its ticker cannot trap setup's
        // idle.
        ActivityPlayerDemo demo = openDemo(beat);
        View loading = demo.findViewById(R.id.viewLoading);
        // until runs only due tasks, so the clock stays where it is while loading ends.
        until(() -> loading.getVisibility() == View.GONE);
        assertEquals("Làng quê tôi yên bình ", text(demo.getWindow().getDecorView(), R.id.tv_lower_1));
        // The sung rows ("row 1|row 2") by time of play; the clock also moves when the looper runs frames.
        long start = SystemClock.uptimeMillis();
        List<Long> at = new ArrayList<>();
        List<String> sung = new ArrayList<>();
        // About 700 samples, one every 10 ms over 7 s; at holds each sample's time since start,
        // and sung holds both upper rows joined by "|".
        while (SystemClock.uptimeMillis() - start < 7000) {
            run(10);
            at.add(SystemClock.uptimeMillis() - start);
            sung.add(text(demo.getWindow().getDecorView(), R.id.tv_hight_1) + "|" + text(demo.getWindow().getDecorView(), R.id.tv_hight_2));
        }

        // Sending: the form's checks, then the upload.
        demo.findViewById(R.id.buttonNextStep4).performClick();
        ((EditText) demo.findViewById(R.id.edtUserUpbeat)).setText("");
        ((EditText) demo.findViewById(R.id.edtSdtUpbeat)).setText("0987654321");
        ((EditText) demo.findViewById(R.id.edtSdtUpbeat1)).setText("0987654321");
        demo.findViewById(R.id.buttonSendBeat).performClick();
        // An empty name is refused before any upload.
        assertEquals(demo.getString(R.string.str_upbeat_notifiaction_name_err), ShadowToast.getTextOfLatestToast());
        ((EditText) demo.findViewById(R.id.edtUserUpbeat)).setText("Minh Anh");
        ((EditText) demo.findViewById(R.id.edtSdtUpbeat1)).setText("0987654320");
        demo.findViewById(R.id.buttonSendBeat).performClick();
        // A confirmation number that differs from the first is refused.
        assertEquals(demo.getString(R.string.str_upbeat_notifiaction_sdt_err_1), ShadowToast.getTextOfLatestToast());
        int before = stored().size();
        ((EditText) demo.findViewById(R.id.edtSdtUpbeat1)).setText("0987654321");
        demo.findViewById(R.id.buttonSendBeat).performClick();
        // The demo finishes only after the server accepted the upload.
        until(demo::isFinishing);
        assertEquals(demo.getString(R.string.str_upbeat_notifiaction_done), ShadowToast.getTextOfLatestToast());

        List<JSONObject> sent = stored();
        assertEquals(before + 1, sent.size());
        JSONObject form = sent.get(sent.size() - 1);
        // The form's text fields arrive Base64 encoded; the beat id in parammers2 is sent as it
        // is.
        assertEquals("Minh Anh", b64(form.getString("parammers0")));
        assertEquals("0987654321", b64(form.getString("parammers1")));
        assertEquals(id, form.getString("parammers2"));
        // The lyric is sent as Base64-encoded JSON holding content.lines, each with its sex and
        // its words.
        JSONArray sentLines = new JSONObject(b64(form.getString("parammers3"))).getJSONObject("content").getJSONArray("lines");
        assertEquals(3, sentLines.length());
        assertEquals("m", sentLines.getJSONObject(0).getString("sex"));
        assertEquals("f", sentLines.getJSONObject(1).getString("sex"));
        assertEquals("b", sentLines.getJSONObject(2).getString("sex"));
        JSONArray last = sentLines.getJSONObject(2).getJSONArray("words");
        // Words keep their trailing space, like the rows on screen.
        assertEquals("nào ", last.getJSONObject(2).getString("text"));
        // The stamps are 300 ms apart, and the demo sang each word from its stamp: just before it the row of its
        // line (lines alternate rows) holds exactly the words before it, just after it the word has begun.
        double first = Double.parseDouble(sentLines.getJSONObject(0).getJSONArray("words").getJSONObject(0).getString("startTime"));
        // index counts words across all lines, so a stamp is first plus index times 0.3 s: the
        // third line's first word has index 10 and is due at first + 3.0.
        for (int line = 0, index = 0; line < 3; line++) {
            JSONArray words = sentLines.getJSONObject(line).getJSONArray("words");
            String earlier = "";
            for (int w = 0; w < words.length(); w++, index++) {
                double stamp = Double.parseDouble(words.getJSONObject(w).getString("startTime"));
                assertEquals(first + index * 0.3, stamp, 0.001);
                int i = 0;
                while (at.get(i + 1) <= stamp * 1000 - 5) i++;
                assertEquals(earlier, sung.get(i).split("\\|", -1)[line % 2]);
                while (at.get(i) < stamp * 1000 + 30) i++;
                String word = words.getJSONObject(w).getString("text");
                assertTrue(sung.get(i), sung.get(i).split("\\|", -1)[line % 2].startsWith(earlier + word.charAt(0)));
                earlier += word;
            }
        }

        // A second lyric for the same beat: the server has one already, so the form stays open.
        close(demo); // the finished demo, as Android closes it
        beat.findViewById(R.id.buttonNextStep3).performClick();
        ActivityPlayerDemo again = openDemo(beat);
        until(() -> again.findViewById(R.id.viewLoading).getVisibility() == View.GONE);
        again.findViewById(R.id.buttonNextStep4).performClick();
        ((EditText) again.findViewById(R.id.edtUserUpbeat)).setText("Quốc Bảo");
        ((EditText) again.findViewById(R.id.edtSdtUpbeat)).setText("0912345678");
        ((EditText) again.findViewById(R.id.edtSdtUpbeat1)).setText("0912345678");
        again.findViewById(R.id.buttonSendBeat).performClick();
        until(() -> again.getString(R.string.str_upbeat_notifiaction_faild_1).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        // The refused lyric adds nothing to the server's stored updates.
        assertEquals(sent.size(), stored().size());
    }

    @Test
    public void shortLyricsPausedStampsAndUnfinishedTimingAreRefused() throws Exception {
        FragmentUpbeat page = openUpbeat();
        beatList(page);
        ActivityUpdateBeat beat = openBeat(page, 0);
        EditText edit = (EditText) beat.findViewById(R.id.edtLyric);

        // Three words: the timing step does not open.
        edit.setText("Chiều về\nbến");
        beat.findViewById(R.id.buttonNextStep1).performClick();
        beat.findViewById(R.id.buttonNextStep2).performClick();
        assertEquals(beat.getString(R.string.str_upbeat_dong_bo_loi_1), ShadowToast.getTextOfLatestToast());
        // The timing view stays hidden when the step is refused.
        assertEquals(View.GONE, beat.findViewById(R.id.viewAsynLyrics).getVisibility());

        // Five words: the beat plays but no word is stamped.
        beat.findViewById(R.id.buttonBackStep0).performClick();
        edit.setText("Chiều về trên bến đò");
        beat.findViewById(R.id.buttonNextStep1).performClick();
        beat.findViewById(R.id.buttonNextStep2).performClick();
        View pause = beat.findViewById(R.id.buttonPause);
        AppFlow.waitFor(() -> pause.getVisibility() == View.VISIBLE, 10000);
        beat.findViewById(R.id.buttonDongbo).performClick();
        // Five words are enough to play the beat, but a press still gets the same refusal toast
        // and nothing is stamped.
        assertEquals(beat.getString(R.string.str_upbeat_dong_bo_loi_1), ShadowToast.getTextOfLatestToast());

        // Paused: no stamp either.
        beat.findViewById(R.id.buttonBackStep1).performClick();
        beat.findViewById(R.id.buttonBackStep0).performClick();
        // Ten words, so the progress below counts out of 10.
        edit.setText("Chiều về trên bến đò\nCon thuyền nhỏ xa bờ");
        beat.findViewById(R.id.buttonNextStep1).performClick();
        beat.findViewById(R.id.buttonNextStep2).performClick();
        AppFlow.waitFor(() -> pause.getVisibility() == View.VISIBLE, 10000);
        pause.performClick();
        beat.findViewById(R.id.buttonDongbo).performClick();
        // While paused, a press stamps nothing and says so.
        assertEquals(beat.getString(R.string.str_upbeat_dong_bo_pause), ShadowToast.getTextOfLatestToast());
        pause.performClick();
        beat.findViewById(R.id.buttonDongbo).performClick();
        // After resuming, one press stamps the first of the ten words.
        assertTrue(text(beat.getWindow().getDecorView(), R.id.tvProgsessDongBo).contains("1/10"));

        // Unfinished timing: the demo opens, but its sending is closed.
        beat.findViewById(R.id.buttonNextStep3).performClick();
        // Only one of ten words is stamped, so moving on warns, yet the demo still opens.
        assertEquals(beat.getString(R.string.str_upbeat_dong_bo_chua_xong), ShadowToast.getTextOfLatestToast());
        ActivityPlayerDemo demo = openDemo(beat);
        assertFalse(demo.findViewById(R.id.buttonNextStep4).isEnabled());
        // The send button is disabled, and its label says why.
        assertEquals(demo.getString(R.string.str_upbeat_notifiaction_not_syn), text(demo.getWindow().getDecorView(), R.id.buttonNextStep4));
    }

    @Test
    public void aDemoClosedWhileItsLyricIsStillReadDoesNotCrash() throws Exception {
        ActivityUpdateBeat beat = playingBeat();
        beat.findViewById(R.id.buttonNextStep3).performClick();
        // The demo is destroyed before its held load runs; AppFlow.settle then lets the load end,
        // and the idle delivers its result to the destroyed screen, which must not throw.
        ActivityPlayerDemo demo = openDemo(beat, true);
        AppFlow.settle();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(demo.isDestroyed());
    }

    @Test
    public void aDemoWhoseBeatCannotLoadSaysSoAndPlaysNothing() throws Exception {
        ActivityUpdateBeat beat = playingBeat();
        beat.findViewById(R.id.buttonNextStep3).performClick();
        // getSeventh is used as the beat's media source; registering an IOException for it makes
        // the demo's player fail to load.
        ShadowMediaPlayer.addException(DataSource.toDataSource(AppConfig.selectedBeat.getSeventh()), new IOException("not found"));
        ActivityPlayerDemo demo = openDemo(beat);
        until(() -> demo.getString(R.string.str_upbeat_play_err).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startTappedTwiceListsEachBeatOnce() throws Exception {
        FragmentUpbeat page = openUpbeat();
        // A first start before the one inside beatList, so two loads run at once; after both end,
        // each server beat must appear once.
        page.getView().findViewById(R.id.buttonStartUpbeat).performClick();
        ListView list = beatList(page);
        AppFlow.settle();
        step(100);
        assertEquals(TestServer.column("beats", "nameSong").size(), list.getAdapter().getCount());
    }

    @Test
    public void leavingWhileTheBeatListLoadsDoesNotCrash() throws Exception {
        FragmentUpbeat page = openUpbeat();
        // The beat list's load is held until the home screen has been closed.
        leaveWhileLoading(page.getActivity(), () -> click(page, R.id.buttonStartUpbeat));
    }

    @Test
    public void closingTheScreenWhileTheBeatPlaysStopsItsProgress() throws Exception {
        ActivityUpdateBeat beat = playingBeat();
        // The back key asks to confirm leaving; the positive answer confirms.
        beat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        close(beat);
        // Any progress updates still posted fall due in these 500 ms and must not touch the
        // destroyed screen.
        step(500);
        assertTrue(beat.isDestroyed());
    }

    // ---- helpers ----

    static FragmentUpbeat openUpbeat() throws Exception {
        // The drawer's order is taken to match the server's categories column; getChildAt needs
        // that row laid out.
        ActivityHome home = HomeTest.openHome();
        ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
        int entry = TestServer.column("categories", "value").indexOf("upbeat");
        drawer.performItemClick(drawer.getChildAt(entry), entry, entry);
        // Fails with AssertionError when the home screen has not shown the page within 5 s.
        AppFlow.waitFor(() -> HomeTest.page(home) instanceof FragmentUpbeat, 5000);
        return (FragmentUpbeat) HomeTest.page(home);
    }

    static ListView list(FragmentUpbeat page) {
        // The card list and the beat list share this view.
        return (ListView) page.getView().findViewById(R.id.listData);
    }

    static ListView beatList(FragmentUpbeat page) throws Exception {
        click(page, R.id.buttonStartUpbeat);
        ListView list = list(page);
        AppFlow.waitFor(() -> list.getVisibility() == View.VISIBLE, 10000);
        // Lets the list lay out its rows, so getChildAt finds them.
        step(100);
        return list;
    }

    static ActivityUpdateBeat openBeat(FragmentUpbeat page, int row) throws Exception {
        ListView list = list(page);
        list.performItemClick(list.getChildAt(row), row, row);
        Activity home = page.getActivity();
        // peek leaves the intent in place, so follow can take it next.
        AppFlow.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);
        return (ActivityUpdateBeat) AppFlow.follow(home);
    }

    static void click(FragmentUpbeat page, int id) {
        page.getView().findViewById(id).performClick();
        // Runs the work the click posted before the test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void step(long millis) {
        // idleFor moves the shadow clock forward by millis and runs each task that falls due in
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the demo the screen started. Its load is held until the demo is set up: setup() idles the main
     *  looper, which the demo's lyric ticker (re-posted at 0 ms) would never leave; from then on only due() runs. */
    static ActivityPlayerDemo openDemo(Activity from) throws Exception {
        return openDemo(from, false);
    }

    /** As openDemo, the demo closed first when closedBeforeItsLoad is set. */
    static ActivityPlayerDemo openDemo(Activity from, boolean closedBeforeItsLoad) throws Exception {
        // While the field is swapped for held::add, any task given to the pool is only collected.
        Executor pool = AppConfig.threadPool;
        List<Runnable> held = new ArrayList<>();
        AppConfig.threadPool = held::add;
        ActivityPlayerDemo demo;
        try {
            demo = (ActivityPlayerDemo) AppFlow.follow(from);
        } finally {
            // Restored even if setup throws, so later tests get the real pool back.
            AppConfig.threadPool = pool;
        }
        if (closedBeforeItsLoad) close(demo);
        // The held tasks run on the real pool only after the demo is set up, or closed first when
        // the flag is set.
        held.forEach(pool::execute);
        return demo;
    }

    /** Starts a load with the shared pool held, closes the screen, then lets the load end. */
    static void leaveWhileLoading(Activity screen, Runnable load) throws Exception {
        Executor pool = AppConfig.threadPool;
        List<Runnable> held = new ArrayList<>();
        AppConfig.threadPool = held::add;
        try {
            // The load's task is collected, not run, while the screen is still open.
            load.run();
        } finally {
            AppConfig.threadPool = pool;
        }
        close(screen);
        held.forEach(pool::execute);
        // The released load ends after the screen was destroyed; settle and the 100 ms step
        // deliver its result, which must not throw.
        AppFlow.settle();
        step(100);
        assertTrue(screen.isDestroyed());
    }

    /** A beat's timing step with the beat playing. */
    static ActivityUpdateBeat playingBeat() throws Exception {
        FragmentUpbeat page = openUpbeat();
        beatList(page);
        ActivityUpdateBeat beat = openBeat(page, 0);
        ((EditText) beat.findViewById(R.id.edtLyric)).setText("Chiều về trên bến đò");
        beat.findViewById(R.id.buttonNextStep1).performClick();
        beat.findViewById(R.id.buttonNextStep2).performClick();
        View pause = beat.findViewById(R.id.buttonPause);
        AppFlow.waitFor(() -> pause.getVisibility() == View.VISIBLE, 10000);
        return beat;
    }

    /** Pauses, stops and destroys the screen, as Android closes it. */
    static void close(Activity screen) {
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        // The lifecycle calls are made directly in Android's order: pause, stop, destroy.
        android.callActivityOnPause(screen);
        android.callActivityOnStop(screen);
        android.callActivityOnDestroy(screen);
    }

    /** Runs the main looper's due tasks (at most 30 a pass), the clock standing, until the condition holds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock limit of 10 s; the shadow clock does not move here.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            due();
            // Gives background threads real time to post their results.
            Thread.sleep(10);
        }
    }

    static void due() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 30 tasks a pass, so a task that re-posts itself at 0 ms cannot keep the loop
        // running forever; the loop also stops when the next task is still in the future.
        for (int i = 0; i < 30 && !looper.isIdle()
                && looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); i++) {
            looper.runOneTask();
        }
    }

    /** Lets the demo play for the given time, in steps of at most 10 ms. */
    static void run(long millis) {
        for (long t = 0; t < millis; t += 10) {
            // run(25) moves the clock by 10, 10 and 5 ms, running due tasks after each step, so
            // samples are at most 10 ms apart.
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(10, millis - t)));
            due();
        }
    }

    static String b64(String value) {
        // The MIME decoder skips line separators inside the Base64 text; the bytes are read as
        // UTF-8.
        return new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8);
    }

    /** What the server stored of the beat updates it received, one JSON object a line. */
    static List<JSONObject> stored() throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        // Reads the server's stored beat updates over HTTP on port 80.
        try (InputStream in = new URL("http://127.0.0.1/stored/beatupdates").openStream()) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (!line.isEmpty()) {
                    // Each non-empty line must be one JSON object; a malformed line throws.
                    rows.add(new JSONObject(line));
                }
            }
        }
        return rows;
    }
}
