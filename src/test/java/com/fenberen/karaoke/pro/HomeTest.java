/*
 * Drives the app from launch to its home activity against the local test server, then checks the
 * navigation drawer. openHome follows each started activity in turn, waits for the loader to
 * finish itself, and returns the home activity; PlayerTest reuses it. page reads whichever
 * fragment fills the main frame container. The server is started once before any test runs.
 */
package com.fenberen.karaoke.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BannerItem;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.ensureRunning();
    }

    /** From the launcher to the home screen, as a user starts the app. */
    public static ActivityHome openHome() throws Exception {
        Activity loader = AppFlow.follow(AppFlow.follow(AppFlow.launch(PackageManager.PERMISSION_GRANTED)));
        // The loader finishes itself once its work is done, so the home activity can only be
        // followed after that, with up to 20 s allowed.
        AppFlow.waitFor(loader::isFinishing, 20000);
        ActivityHome home = (ActivityHome) AppFlow.follow(loader);
        AppFlow.waitFor(() -> true, 0);
        return home;
    }

    @Test
    public void drawerListsTheServersCategoriesAndAnEntryReplacesThePage() throws Exception {
        ActivityHome home = openHome();
        ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            titles.add(((BannerItem) drawer.getAdapter().getItem(i)).getTitle());
        }
        // The drawer rows must equal the server's category titles, in the same order.
        assertEquals(TestServer.column("categories", "title"), titles);
        assertTrue(page(home) instanceof FragmentKara);

        // The row is found by the server's category value rather than its title; the check above
        // showed the drawer has the same order as the server. The click passes the visible child
        // at that index as the row's view.
        int authors = TestServer.column("categories", "value").indexOf("casi");
        drawer.performItemClick(drawer.getChildAt(authors), authors, authors);
        AppFlow.waitFor(() -> page(home) instanceof FragmentAuthor, 5000);
        // Once that entry's fragment has replaced the page, the action bar shows the title of the
        // row that was clicked.
        assertEquals(titles.get(authors), home.getActionBar().getTitle().toString());
    }

    static Fragment page(Activity home) {
        return home.getFragmentManager().findFragmentById(R.id.frame_container);
    }
}
