/*
 * Robolectric tests for the echo-microphone MainActivity, reached from the home screen's settings
 * page. They check its help page, the power button that works only with a headset, the rate and
 * delay spinners that stop the echo and are kept across visits, the player and recorder screens it
 * opens for a result, and that a volume key leaves the echo running. MainActivity's static running
 * and headphonePlugged flags are shared state, and the audio engine is probed directly through
 * engineUp and micHeld. Each test opens its own screen with openFromSettings once the class has
 * made sure TestServer is up.
 */
package com.fenberen.karaoke.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.RecordInfoBean;
import welrezo.app.microphone.MainActivity;

/** The echo-microphone screen over the native stand-in (stubs/native/microphoneapp.c). */
@RunWith(RobolectricTestRunner.class)
public class EchoMicTest {

    /**
     * Runs once before any test, because the drawer index and the help URL both come from the data
     * TestServer serves.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.ensureRunning();
    }

    /** Home, drawer entry "Cài đặt", the Settings page's echo-mic button: the screen in help mode. */
    static MainActivity openFromSettings() throws Exception {
        // A fresh home screen is opened for every call, so each test starts from its own
        // ActivityHome.
        ActivityHome home = HomeTest.openHome();
        openPage(home, "caidat");
        HomeTest.page(home).getView().findViewById(R.id.buttonEchoMic).performClick();
        // The cast assumes that the screen AppFlow.follow yields after the button click is the
        // echo-microphone MainActivity.
        return (MainActivity) AppFlow.follow(home);
    }

    /**
     * Maps a drawer key to its position through the order of the categories table, so the key must
     * be present in that data.
     */
    static void openPage(ActivityHome home, String key) throws Exception {
        ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
        int i = TestServer.column("categories", "value").indexOf(key);
        // The same index i is passed as both the position and the id of the clicked row.
        drawer.performItemClick(drawer.getChildAt(i), i, i);
        // The condition is already true and the timeout is zero, so the call only gives AppFlow
        // its turn between actions; it does not wait for a state.
        AppFlow.waitFor(() -> true, 0);
    }

    static void headset(int state) throws Exception {
        // A sticky broadcast carries a "state" of 1 for plugged and 0 for unplugged, and a
        // receiver registered later still gets the last one.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        AppFlow.waitFor(() -> true, 0);
    }

    /** The stand-in device: a player can be built only on an engine, and a recorder only while none holds the mic. */
    static boolean engineUp() {
        // After a power-button click, true here is how the tests see that the screen has built its
        // engine.
        return MainActivity.createSLBufferQueueAudioPlayer();
    }

    /**
     * Probes the microphone by trying to open a recorder: if that works, the mic was free, so the
     * probe deletes its own recorder right away and later checks are not thrown off.
     */
    static boolean micHeld() {
        if (MainActivity.createAudioRecorder()) {
            MainActivity.deleteAudioRecorder();
            return false;
        }
        return true;
    }

    /**
     * Robolectric records the resource a drawable was inflated from, so icons and backgrounds are
     * compared by resource id.
     */
    static int resId(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void settingsButtonOpensTheScreenWithTheHelpPage() throws Exception {
        MainActivity mic = openFromSettings();
        String url = shadowOf((WebView) mic.findViewById(R.id.webDemoMic)).getLastLoadedUrl();
        assertEquals(AppConfig.helpUrl, url);
        // The loaded help URL must also be served with a 200 response.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        // In help mode the screen starts no other activity and stays open.
        assertNull(shadowOf(mic).getNextStartedActivity());
        assertFalse(mic.isFinishing());
    }

    @Test
    public void withAHeadsetThePowerButtonStartsAndStopsTheEcho() throws Exception {
        MainActivity mic = openFromSettings();
        View power = mic.findViewById(R.id.toggle_power);
        View message = mic.findViewById(R.id.tv_headphoneplugin_message);
        // The power button stays disabled until a headset broadcast arrives.
        assertFalse(power.isEnabled());

        headset(1);
        assertTrue(power.isEnabled());
        assertEquals(View.INVISIBLE, message.getVisibility());
        assertEquals(R.drawable.icon_enble_mic_phone, resId(((ImageView) mic.findViewById(R.id.imageview_micro_icon)).getDrawable()));

        power.performClick();
        assertTrue(MainActivity.running);
        assertTrue(engineUp());
        assertTrue(micHeld());
        // While the echo runs, the background is the "off" icon, the action the next click will
        // take.
        assertEquals(R.drawable.icon_power_button_off, resId(power.getBackground()));

        power.performClick();
        assertFalse(MainActivity.running);
        // The second click frees the mic again; micHeld returning false means a recorder could be
        // opened.
        assertFalse(micHeld());
        assertEquals(R.drawable.icon_power_button_on, resId(power.getBackground()));
    }

    @Test
    public void unpluggingDisablesTheButtonShowsTheMessageAndReleasesTheMic() throws Exception {
        MainActivity mic = openFromSettings();
        View power = mic.findViewById(R.id.toggle_power);
        headset(1);
        power.performClick();
        assertTrue(micHeld());

        // An unplug while the echo is running stops it and frees the mic, with no click needed.
        headset(0);
        assertFalse(power.isEnabled());
        assertEquals(View.VISIBLE, mic.findViewById(R.id.tv_headphoneplugin_message).getVisibility());
        assertEquals(R.drawable.microphone_icon_state_off, resId(((ImageView) mic.findViewById(R.id.imageview_micro_icon)).getDrawable()));
        assertFalse(MainActivity.running);
        assertFalse(MainActivity.headphonePlugged);
        assertFalse(micHeld());
    }

    @Test
    public void chosenRateAndDelayResetTheAudioAndAreThereWhenTheScreenReopens() throws Exception {
        MainActivity mic = openFromSettings();
        headset(1);
        mic.findViewById(R.id.toggle_power).performClick();
        assertTrue(micHeld());

        Spinner rate = (Spinner) mic.findViewById(R.id.spinnerHz);
        rate.setSelection(2);
        AppFlow.waitFor(() -> true, 0);
        // Choosing a new rate stops a running echo and frees the mic.
        assertFalse(MainActivity.running);
        assertFalse(micHeld());
        Spinner delay = (Spinner) mic.findViewById(R.id.spinnerDelay);
        // The delay items are counts at the chosen rate: 160 at 16000 Hz is 16000 × 0.010 s.
        assertEquals("160", delay.getAdapter().getItem(0)); // 10 ms at 16000 Hz
        delay.setSelection(5);
        AppFlow.waitFor(() -> true, 0);
        // The choices must outlive this instance, since the next screen is a new MainActivity.
        mic.finish();

        MainActivity again = openFromSettings();
        assertEquals(2, ((Spinner) again.findViewById(R.id.spinnerHz)).getSelectedItemPosition());
        assertEquals(5, ((Spinner) again.findViewById(R.id.spinnerDelay)).getSelectedItemPosition());
        // Item 5 holds 1280, which at 16000 Hz is 1280 / 16000 = 0.08 s, or 80 ms.
        assertEquals("1280", ((Spinner) again.findViewById(R.id.spinnerDelay)).getSelectedItem());
    }

    @Test
    public void songDialogWithAHeadsetOpensThePlayerThroughTheScreenWhichClosesWhenItReturns() throws Exception {
        ActivityHome home = HomeTest.openHome();
        RingtoneTest.download(home, 0);
        ((AudioManager) home.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true); // a wired headset is plugged in
        RingtoneTest.songDialog(home, 0).findViewById(R.id.button_play).performClick();
        MainActivity mic = (MainActivity) AppFlow.follow(home);
        ShadowActivity.IntentForResult player = shadowOf(mic).getNextStartedActivityForResult();
        assertEquals(ActivityPlayer.class.getName(), player.intent.getComponent().getClassName());
        // The player is started for a result with request code 1122; the screen closes once that
        // result comes back.
        assertEquals(1122, player.requestCode);
        ListView list = (ListView) HomeTest.page(home).getView().findViewById(R.id.listData);
        // The "position" extra carries the first value of the tapped row's RecordInfoBean, which
        // is the song's id.
        assertEquals(((RecordInfoBean) list.getAdapter().getItem(0)).getFirst(), player.intent.getStringExtra("position"));
        assertEquals("1", player.intent.getStringExtra("local"));
        shadowOf(mic).receiveResult(player.intent, Activity.RESULT_CANCELED, null);
        assertTrue(mic.isFinishing());

        // The recorders' modes ("2" quality, "3" video) open their screen the same way.
        Class<?>[] children = {ActivityRecoderQuality.class, ActivityRecoderVideos.class};
        // The "activity" extra picks the child screen: mode 2 maps to children[0] and mode 3 maps
        // to children[1], through mode - 2.
        for (int mode = 2; mode <= 3; mode++) {
            Intent intent = new Intent(home, MainActivity.class).putExtra("position", "1").putExtra("activity", "" + mode);
            // setup() takes the screen through its whole start, which is when it opens the child
            // for a result.
            MainActivity screen = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            ShadowActivity.IntentForResult child = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(children[mode - 2].getName(), child.intent.getComponent().getClassName());
            assertEquals("1", child.intent.getStringExtra("position"));
            shadowOf(screen).receiveResult(child.intent, Activity.RESULT_OK, null);
            // An OK result closes the screen just as the cancelled player result did above.
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void aVolumeKeyLeavesTheEchoRunning() throws Exception {
        MainActivity mic = openFromSettings();
        headset(1);
        mic.findViewById(R.id.toggle_power).performClick();
        int toasts = ShadowToast.shownToastCount();
        mic.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(MainActivity.running);
        assertTrue(micHeld());
        // An unchanged toast count shows the key was handled without any message.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
