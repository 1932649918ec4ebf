/*
 * Robolectric tests of the background settings. They check that the setup screen's switches are
 * written to AppPrefs and read back when it reopens. They pick a picture through a fake MediaStore
 * provider, crop it to the screen's proportion, save it into the own-images grid and delete it.
 * They download online images and videos from the local test server, including failed, cancelled
 * and offline cases. All tests share external storage and AppConfig's static fields, and each one
 * drives the main looper itself through AppFlow.waitFor, so background results appear only when
 * the test idles.
 */
package com.fenberen.karaoke.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Executor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.fenberen.karaoke.pro.asyntask.FragmentBackgroundKara;
import com.fenberen.karaoke.pro.cropper.util.CropImageView;

import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.BackgroundItem;

/**
 * Runs under Robolectric, so dialogs, toasts, started intents and the media player are shadows the
 * tests can query, and work posted to the main looper runs only when a test idles it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundsTest {

    /**
     * Runs once for the class, before any test; the online pages, the video stream and stored()
     * all read from the server at 127.0.0.1.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.ensureRunning();
    }

    /** The gallery's answer to the picker: the picked picture's file path (MediaStore DATA column). */
    public static class FakeMedia extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test must set this
         * before registering the provider, or query returns a row holding null.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection and selection: every query returns one row with only the
         * DATA column. Any picked content URI, such as the ".../7" used below, therefore resolves
         * to the copied file.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Depth-first, parent before children, and the root itself counts; returns the first match in
     * child order, or null when the tree has none. This reaches a GridView inside a container
     * without knowing its id.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static File ext(String path) {
        // Relative paths such as AppConfig.backgroundPath are resolved under Robolectric's
        // external storage directory, so the test sees the same files the app writes.
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** Writes a file where the folder of the given path should be. */
    static void fileInPlaceOf(String path) throws Exception {
        File folder = ext(path);
        // The parent may not exist yet in a fresh storage directory, and Files.write does not
        // create folders.
        folder.getParentFile().mkdirs();
        // A one-byte regular file now occupies the folder's name, so listFiles on that path
        // returns null and no file can be created inside it.
        Files.write(folder.toPath(), new byte[] {1});
    }

    static void idle() throws Exception {
        // With a condition that is already true and a 0 ms limit, this runs the main looper once
        // and returns, with no sleep and no timeout.
        AppFlow.waitFor(() -> true, 0);
    }

    static MainBackgroundConfig openSetup(ActivityHome home) throws Exception {
        SettingsTest.settings(home).findViewById(R.id.buttonBgsetup).performClick();
        // follow returns the activity the home screen started last; the cast fails if the button
        // started something else.
        MainBackgroundConfig setup = (MainBackgroundConfig) AppFlow.follow(home);
        // Lets the work the new screen posted while it was set up run before the test reads its
        // views.
        idle();
        return setup;
    }

    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Every adapter item is cast to BackgroundItem; the add tile in the own-images grid
            // counts too.
            names.add(((BackgroundItem) grid.getAdapter().getItem(i)).fileName);
        }
        return names;
    }

    @Test
    public void setupSwitchesAreSavedAndShownAgain() throws Exception {
        ActivityHome home = HomeTest.openHome();
        MainBackgroundConfig setup = openSetup(home);
        CheckBox on = (CheckBox) setup.findViewById(R.id.cbBackground);
        CheckBox type = (CheckBox) setup.findViewById(R.id.cbTypeBg);
        TextView title = (TextView) setup.findViewById(R.id.titleDefaulf);
        // The defaults: background on and the default type chosen, with the own-images grid
        // hidden.
        assertTrue(on.isChecked() && type.isChecked());
        assertEquals(View.GONE, setup.findViewById(R.id.viewShowMore).getVisibility());

        type.performClick(); // own images: the grid shows, the video choice hides
        assertFalse(AppPrefs.getTypeBackground(home));
        assertTrue(AppPrefs.getIsImageBackground(home));
        assertEquals(View.VISIBLE, setup.findViewById(R.id.viewShowMore).getVisibility());
        assertEquals(View.GONE, setup.findViewById(R.id.viewCbVideosBg).getVisibility());

        type.performClick(); // default backgrounds, then video
        assertTrue(AppPrefs.getTypeBackground(home));
        assertEquals(View.VISIBLE, setup.findViewById(R.id.viewCbVideosBg).getVisibility());
        setup.findViewById(R.id.cbVvBackground).performClick();
        assertFalse(AppPrefs.getIsImageBackground(home));
        // The title follows the choice; on the default type with the video box clicked it shows
        // the video title.
        assertEquals(home.getString(R.string.str_title_bgsetup_video_1), title.getText().toString());
        setup.findViewById(R.id.cbVvBackground).performClick(); // the chosen one stays chosen
        assertFalse(AppPrefs.getIsImageBackground(home));

        // Turning the background off is saved at once and hides the type choice.
        on.performClick();
        assertFalse(AppPrefs.getBackground(home));
        assertEquals(home.getString(R.string.str_title_bgsetup_no_background), title.getText().toString());
        assertNotEquals(View.VISIBLE, setup.findViewById(R.id.viewTypeBg).getVisibility());

        // A fresh screen must rebuild its state from AppPrefs, not from the earlier screen's
        // views.
        setup = openSetup(home);
        assertFalse(((CheckBox) setup.findViewById(R.id.cbBackground)).isChecked());
        assertEquals(View.GONE, setup.findViewById(R.id.viewTypeBg).getVisibility());
        setup.findViewById(R.id.cbBackground).performClick();
        // Switching the background back on must restore the earlier video choice, not the image
        // default.
        setup = openSetup(home);
        assertTrue(((CheckBox) setup.findViewById(R.id.cbBackground)).isChecked());
        assertTrue(((CheckBox) setup.findViewById(R.id.cbVvBackground)).isChecked());
        assertFalse(((CheckBox) setup.findViewById(R.id.cbImgBackground)).isChecked());
    }

    @Test
    public void aPickedPictureIsCroppedToTheScreenSavedInTheGridThenDeleted() throws Exception {
        ActivityHome home = HomeTest.openHome();
        File picture = ext("DCIM/bien.png");
        picture.getParentFile().mkdirs();
        // The copied server picture becomes the 90 x 160 image that the crop view loads below.
        Files.copy(Paths.get("stubs/server/data/files/backgrounds/0.jpg"), picture.toPath());
        FakeMedia.path = picture.getAbsolutePath();
        // Registers FakeMedia under the MediaStore authority, so the app's query for the picked
        // URI reaches it.
        Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);

        MainBackgroundConfig setup = openSetup(home);
        setup.findViewById(R.id.cbTypeBg).performClick(); // own images
        GridView grid = find(setup.findViewById(R.id.viewShowMore), GridView.class);
        AppFlow.waitFor(() -> grid.getAdapter().getCount() == 1, 5000); // only the "add" tile
        File[] own = ext(AppConfig.backgroundUserPath).listFiles();
        // listFiles would return null if the folder did not exist, so the app has created the
        // folder and it is still empty.
        assertEquals(0, own.length);

        grid.performItemClick(null, 0, 0);
        // Tile 0 is the add tile; clicking it must start a picker, which the test answers itself
        // through receiveResult.
        Intent pick = shadowOf(setup).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(setup).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        assertEquals(View.VISIBLE, setup.findViewById(R.id.rootCropView).getVisibility());
        CropImageView crop = (CropImageView) setup.findViewById(R.id.CropImageView);
        AppFlow.waitFor(() -> bitmap(crop) != null && bitmap(crop).getHeight() == 160, 10000); // the picture, 90 x 160

        setup.findViewById(R.id.Button_Done).performClick(); // nothing cropped yet
        assertEquals("Bạn chưa chọn vùng ảnh hiển thị!", ShadowToast.getTextOfLatestToast());
        setup.findViewById(R.id.Button_crop).performClick();
        Bitmap cropped = bitmap((ImageView) setup.findViewById(R.id.croppedImageView));
        // Long side over short side of the display: an 800 x 480 display gives 1.667, and a crop
        // of 160 x 96 (1.667) passes within the 0.1 tolerance.
        float screen = (float) Math.max(setup.getResources().getDisplayMetrics().widthPixels, setup.getResources().getDisplayMetrics().heightPixels)
                / Math.min(setup.getResources().getDisplayMetrics().widthPixels, setup.getResources().getDisplayMetrics().heightPixels);
        assertEquals(screen, (float) cropped.getWidth() / cropped.getHeight(), 0.1f);

        setup.findViewById(R.id.Button_Done).performClick();
        // Saving runs off the main thread, so the test waits until the grid holds the add tile
        // plus the new picture.
        AppFlow.waitFor(() -> grid.getAdapter().getCount() == 2, 10000);
        assertEquals(View.GONE, setup.findViewById(R.id.rootCropView).getVisibility());
        own = ext(AppConfig.backgroundUserPath).listFiles();
        assertEquals(1, own.length);
        assertTrue(own[0].length() > 0);
        // The add tile stays at position 0, so the saved picture is item 1 and points at the file
        // just written.
        assertEquals(own[0].getAbsolutePath(), ((BackgroundItem) grid.getAdapter().getItem(1)).getPath());

        grid.performItemClick(null, 1, 1);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Deleting asks first; answering no must leave the file in place.
        ask.findViewById(R.id.button_no).performClick();
        assertTrue(own[0].exists());
        grid.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        // Answering yes removes the file, and the grid drops back to the add tile alone.
        AppFlow.waitFor(() -> grid.getAdapter().getCount() == 1, 5000);
        assertFalse(own[0].exists());
    }

    @Test
    public void aFolderThatCannotBeListedLeavesOnlyTheAddTile() throws Exception {
        ActivityHome home = HomeTest.openHome();
        fileInPlaceOf(AppConfig.backgroundUserPath);
        MainBackgroundConfig setup = openSetup(home);
        setup.findViewById(R.id.cbTypeBg).performClick(); // own images
        GridView grid = find(setup.findViewById(R.id.viewShowMore), GridView.class);
        // The folder's name is taken by a file (see fileInPlaceOf), so listing it fails; the grid
        // must still show the add tile, and nothing may crash.
        AppFlow.waitFor(() -> grid.getAdapter().getCount() == 1, 5000);
    }

    static Bitmap bitmap(ImageView view) {
        Drawable d = view.getDrawable();
        // Null when the view has no drawable or a drawable that is not a bitmap, since instanceof
        // is false for null.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    static FragmentBackgroundKara openOnline(ActivityHome home) throws Exception {
        FragmentBackgroundKara page = (FragmentBackgroundKara) SettingsTest.openPage(home, "hinhnenkara");
        // Fails with AssertionError when the images tab is still empty after 5 s.
        AppFlow.waitFor(() -> find(page.getView(), GridView.class).getAdapter().getCount() > 0, 5000); // the images tab
        return page;
    }

    @Test
    public void anOnlineImageIsDownloadedToStorageAndLeavesTheList() throws Exception {
        ActivityHome home = HomeTest.openHome();
        List<String> served = new ArrayList<>();
        for (String f : new File("stubs/server/data/files/backgrounds").list()) {
            // Served files are named with ".jpg", while the list's fileName has no extension, so
            // the suffix is dropped for comparison.
            served.add(f.replace(".jpg", ""));
        }
        File folder = ext(AppConfig.backgroundPath);
        folder.mkdirs();
        // A one-byte placeholder under a served name stands for an image already on storage; the
        // list below must leave it out, so only the name is checked and not the content.
        Files.write(new File(folder, served.get(1)).toPath(), new byte[] {1}); // one is already on storage
        FragmentBackgroundKara page = openOnline(home);
        GridView grid = find(page.getView(), GridView.class);
        List<String> listed = names(grid);
        List<String> expected = new ArrayList<>(served);
        expected.remove(served.get(1));
        assertEquals(expected.size(), listed.size());
        // Equal sizes plus containsAll prove the same set when no name repeats.
        assertTrue(listed.containsAll(expected));

        String name = listed.get(0);
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        File saved = new File(folder, name);
        // Waits for both the written bytes and the done toast, which carries the storage path as
        // its format argument.
        AppFlow.waitFor(() -> saved.length() > 0
                && home.getString(R.string.str_download_done, AppConfig.backgroundPath).equals(ShadowToast.getTextOfLatestToast()), 10000);
        grid.performItemClick(null, 0, 0); // the same tile again: it is on storage now
        assertEquals(home.getString(R.string.str_download_available), ShadowToast.getTextOfLatestToast());

        // Switching to the videos tab and back reloads the image list from the server, which now
        // must also leave out the name just downloaded.
        page.getView().findViewById(R.id.buttonVideoNen).performClick();
        int videos = TestServer.column("videos", "name").size();
        AppFlow.waitFor(() -> names(grid).size() == videos, 5000);
        page.getView().findViewById(R.id.buttonHinhNen).performClick();
        expected.remove(name);
        // Compared as sets, so the reloaded order does not matter.
        AppFlow.waitFor(() -> new java.util.HashSet<>(names(grid)).equals(new java.util.HashSet<>(expected)), 5000);
    }

    @Test
    public void anImageTheServerLacksSavesNoFileAndStaysListed() throws Exception {
        ActivityHome home = HomeTest.openHome();
        // The served file count used as a name: with five served files the name is "5".
        String missing = String.valueOf(new File("stubs/server/data/files/backgrounds").list().length);
        AppConfig.lastBackgroundIndex = Integer.parseInt(missing); // the config counts one image more than the server has
        FragmentBackgroundKara page = openOnline(home);
        GridView grid = find(page.getView(), GridView.class);
        AppFlow.waitFor(() -> names(grid).contains(missing), 5000);
        int at = names(grid).indexOf(missing);
        grid.performItemClick(null, at, at);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        AppFlow.waitFor(() -> home.getString(R.string.str_download_bg_failed).equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A failed download must leave no file behind, not even an empty one.
        assertFalse(new File(ext(AppConfig.backgroundPath), missing).exists());
        grid.performItemClick(null, at, at); // still offered for download
        assertEquals(home.getString(R.string.str_download_bg_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_mss)).getText().toString());
    }

    @Test
    public void anImageThatCannotBeSavedSaysSoAndStaysListed() throws Exception {
        ActivityHome home = HomeTest.openHome();
        // The folder's name is taken by a file, so the downloaded image cannot be written.
        fileInPlaceOf(AppConfig.backgroundPath);
        FragmentBackgroundKara page = openOnline(home);
        GridView grid = find(page.getView(), GridView.class);
        // The adapter is checked for null first because this page may not have attached one yet.
        AppFlow.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 5000);
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        AppFlow.waitFor(() -> home.getString(R.string.str_download_bg_failed).equals(ShadowToast.getTextOfLatestToast()), 10000);
        grid.performItemClick(null, 0, 0); // still offered for download
        assertEquals(home.getString(R.string.str_download_bg_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_mss)).getText().toString());
    }

    @Test
    public void aVideoPlaysOrIsDownloadedWithItsViewReportedOrCancelled() throws Exception {
        // Every data source reports 1000 ms of duration and no preparation delay, so the player
        // prepares without error.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityHome home = HomeTest.openHome();
        FragmentBackgroundKara page = openOnline(home);
        page.getView().findViewById(R.id.buttonVideoNen).performClick();
        GridView grid = find(page.getView(), GridView.class);
        List<String> videos = TestServer.column("videos", "name");
        AppFlow.waitFor(() -> grid.getAdapter().getCount() == videos.size(), 5000);
        BackgroundItem first = (BackgroundItem) grid.getAdapter().getItem(0);
        // A video's file name is the server's name plus ".mp4".
        assertEquals(videos.get(0) + ".mp4", first.fileName);

        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_play).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/data/files/backgroundvideos", first.fileName));
        // Reads the played URL over real HTTP, so the ACTION_VIEW intent must point at the
        // server's copy of the same file.
        assertArrayEquals(served, new URL(view.getDataString()).openStream().readAllBytes());

        // Counted before the download, so the single new view report it causes can be told apart.
        int reported = stored("videoviews").size();
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_download).performClick();
        // The latest dialog right after the download click must be the progress dialog; the cast
        // fails otherwise.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        File video = ext(AppConfig.backgroundVideoPath + first.fileName);
        // The dialog is dismissed only when the download ends, and the file must then hold exactly
        // the served length.
        AppFlow.waitFor(() -> !progress.isShowing() && video.length() == served.length, 10000);
        assertEquals(100, progress.getProgress());
        assertArrayEquals(served, Files.readAllBytes(video.toPath()));
        // A downloaded video leaves the list of videos still to download.
        AppFlow.waitFor(() -> grid.getAdapter().getCount() == videos.size() - 1, 5000);
        assertFalse(names(grid).contains(first.fileName));
        AppFlow.waitFor(() -> stored("videoviews").size() == reported + 1, 5000);
        List<String> last = stored("videoviews");
        // The report is one stored line of JSON in which the video's id appears as a quoted string
        // under "index".
        assertTrue(last.get(last.size() - 1).contains("\"index\":\"" + first.videoId + "\""));

        // a cancelled download leaves no file (the task is held until the cancel has been asked)
        BackgroundItem second = (BackgroundItem) grid.getAdapter().getItem(0);
        Executor pool = AppConfig.threadPool;
        List<Runnable> held = new ArrayList<>();
        // Tasks are only collected, so the download cannot start before the dialog is cancelled;
        // the finally block restores the real pool even if a click throws.
        AppConfig.threadPool = held::add;
        try {
            grid.performItemClick(null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.button_download).performClick();
            ShadowDialog.getLatestDialog().cancel();
            idle();
        } finally {
            AppConfig.threadPool = pool;
        }
        // The held task now runs on the real pool and must see the cancel.
        held.forEach(pool::execute);
        AppFlow.waitFor(() -> home.getString(R.string.download_videos_cancelled).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(ext(AppConfig.backgroundVideoPath + second.fileName).exists());

        // offline, the video tab says so
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        grid.performItemClick(null, 0, 0);
        assertEquals(home.getString(R.string.str_not_internet_rec), ShadowToast.getTextOfLatestToast());
    }

    static List<String> stored(String kind) {
        // Reads the server's record for the given kind over HTTP on port 80.
        try (Scanner in = new Scanner(new URL("http://127.0.0.1/stored/" + kind).openStream(), "UTF-8")) {
            List<String> lines = new ArrayList<>();
            while (in.hasNextLine()) {
                String line = in.nextLine();
                // Empty lines, such as the one after a final newline, are skipped.
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
            return lines;
        } catch (Exception e) {
            // Any I/O or URL failure becomes an AssertionError, so callers such as lambdas need
            // not declare exceptions.
            throw new AssertionError(e);
        }
    }
}
