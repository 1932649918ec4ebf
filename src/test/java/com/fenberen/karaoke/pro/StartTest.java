/*
 * Robolectric tests of the start path against the test server. AppFlow.launch starts the launcher
 * with every permission answer set to granted or denied, and AppFlow.follow returns the activity
 * the given screen started. With permissions granted the chain runs through MainStartSiliver to
 * the Application loader, which fills AppConfig's menu, authors and new songs from the server and
 * then starts ActivityHome. Denied permissions bring up a settings dialog, or a rationale dialog
 * when one is due, and permissions granted in the settings page move the launcher on when it
 * resumes.
 */
package com.fenberen.karaoke.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.fenberen.karaoke.pro.config.Application;

import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Starts the test server once for the class, since the loader reads its configuration from it.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.ensureRunning();
    }

    @Test
    public void launcherWithPermissionsReachesTheLoaderWhichLoadsTheServerConfig() throws Exception {
        Activity launcher = AppFlow.launch(PackageManager.PERMISSION_GRANTED);
        Activity gate = AppFlow.follow(launcher);
        assertTrue(gate instanceof MainStartSiliver);
        Activity loader = AppFlow.follow(gate);
        assertTrue(loader instanceof Application);

        // The loader finishes only after its server answers, so AppConfig is read after this wait.
        AppFlow.waitFor(loader::isFinishing, 20000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < AppConfig.menuCategories.size(); i++) {
            titles.add(AppConfig.menuCategories.get(i).getFirst());
        }
        assertEquals(TestServer.column("categories", "title"), titles);
        assertEquals(TestServer.column("authors", "name").size(), AppConfig.authors.size());
        // songsShown comes from the server's key/value table, and the new songs are capped by the
        // number of songs. For example, songsShown 20 with 12 songs gives 12.
        int shown = Integer.parseInt(TestServer.column("server", "value").get(TestServer.column("server", "key").indexOf("songsShown")));
        assertEquals(Math.min(shown, TestServer.column("songs", "id").size()), AppConfig.newSongs.size());
        assertEquals(ActivityHome.class.getName(), shadowOf(loader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionsKeepTheAppClosed() throws Exception {
        // Refused for good: the settings dialog; its Yes opens this app's settings page.
        Activity launcher = AppFlow.launch(PackageManager.PERMISSION_DENIED);
        // With no rationale due, the dialog is a support-library AlertDialog, so it is fetched
        // through ShadowDialog instead of ShadowAlertDialog.
        android.support.v7.app.AlertDialog settings = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.waitFor(() -> true, 0);
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // Yes starts only the settings page and nothing else.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // Refused once: the rationale dialog; Cancel closes the launcher.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(AppFlow.PERMISSIONS[0], true);
        // With a rationale due, the launcher shows a platform AlertDialog, and its Cancel finishes
        // the launcher without starting anything.
        launcher = AppFlow.launch(PackageManager.PERMISSION_DENIED);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFlow.waitFor(() -> true, 0);
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void permissionsGrantedInTheSettingsPageOpenTheAppOnReturn() throws Exception {
        Activity launcher = AppFlow.launch(PackageManager.PERMISSION_DENIED);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.waitFor(() -> true, 0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(launcher).getNextStartedActivity().getAction());
        // Granting the permissions and then pausing and resuming the launcher stands for returning
        // from the settings page; the resume starts MainStartSiliver.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppFlow.PERMISSIONS);
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(launcher);
        android.callActivityOnResume(launcher);
        assertEquals(MainStartSiliver.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
