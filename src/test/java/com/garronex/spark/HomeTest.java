/*
 * Robolectric tests for the flow after login: the loading screen syncs counts from the panel
 * server and hands over to Home, then Home's rail entries, rail width and settings dialog are
 * checked. account() builds the acc_base, acc_user and acc_pass extras that every screen here
 * reads. load() drives LoadingActivity until it starts HomeActivity, then reads the counters and
 * stage label that the loading screen displayed. Both loads inside one test share the same
 * application, so whatever the first load caches is visible to the second.
 */
package com.garronex.spark;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garronex.spark.ui.CatalogActivity;
import com.garronex.spark.ui.HomeActivity;
import com.garronex.spark.ui.LiveActivity;
import com.garronex.spark.ui.LoadingActivity;
import com.garronex.spark.ui.VpnActivity;
import com.puretv.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The Robolectric application serves as the context for every intent, and its shadow reports
     * which activity was started next.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Password "demo" is the one the panel accepts and "wrong" the one it refuses, as the tests
     * below show; the user is always "demo".
     */
    Intent account(Class<?> cls, String pass) {
        return new Intent(app, cls).putExtra("acc_base", stubs.PanelServer.start())
                .putExtra("acc_user", "demo").putExtra("acc_pass", pass);
    }

    /** Runs the loading screen to its end; returns {live, movies, series, stage} as shown, after Home opened. */
    String[] load(String pass) {
        // setup() runs create, start and resume, so the loading work begins before the test starts
        // polling.
        LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class, account(LoadingActivity.class, pass)).setup().get();
        Intent[] next = new Intent[1];
        // The sync finishes off the test's path, so this polls until some activity is started; the
        // one-element array exists because a lambda cannot assign a local variable.
        TestSupport.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Advancing the main looper one second lets posted updates to the counters and stage label
        // run before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("demo", next[0].getStringExtra("acc_user"));
        assertEquals(pass, next[0].getStringExtra("acc_pass"));
        // Loading must finish itself, otherwise Back from Home would return to it.
        assertTrue(a.isFinishing());
        // The values are read from the loading activity, not from Home, which is never built here;
        // index 3 is the stage label.
        return new String[]{text(a, R.id.numLive), text(a, R.id.numMovies), text(a, R.id.numSeries), text(a, R.id.stage)};
    }

    /**
     * The cast and dereference fail if the layout lacks a TextView with this id.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Expected counts are 6 live, 5 movies and 3 series on both runs; only the second run's stage
     * label carries the cached-path text, which shows the second load skipped the panel sync.
     */
    @Test public void loadingSyncsFromThePanelThenUsesTheCache() {
        String[] first = load("demo");
        assertEquals("6 5 3", first[0] + " " + first[1] + " " + first[2]);
        String[] second = load("demo");
        assertEquals("6 5 3", second[0] + " " + second[1] + " " + second[2]);
        assertEquals("جارِ التجهيز…", second[3]);
    }

    @Test public void refusedAccountEndsOnHomeWithZeros() {
        // load() has already asserted that Home was started, so a refused account still moves on,
        // only with every counter at 0.
        String[] shown = load("wrong");
        assertEquals("0 0 0", shown[0] + " " + shown[1] + " " + shown[2]);
        assertNotEquals("جارِ التجهيز…", load("wrong")[3]); // a refusal caches nothing: the next run syncs again
    }

    /**
     * Returns null if the click started nothing, so the callers' getComponent() would then throw.
     */
    Intent pick(HomeActivity h, int entry) {
        h.findViewById(entry).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Each getBooleanExtra default is the opposite of the expected value, so a missing open_search
     * extra fails the check instead of passing silently.
     */
    @Test public void railEntriesOpenTheirScreensWithTheAccount() {
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class, account(HomeActivity.class, "demo")).setup().get();
        Intent live = pick(h, R.id.railLive);
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("demo", live.getStringExtra("acc_pass"));
        Intent movies = pick(h, R.id.railMovies);
        assertEquals(CatalogActivity.class.getName(), movies.getComponent().getClassName());
        assertEquals("vod", movies.getStringExtra("kind"));
        assertFalse(movies.getBooleanExtra("open_search", true));
        assertEquals("series", pick(h, R.id.railSeries).getStringExtra("kind"));
        Intent search = pick(h, R.id.railSearch);
        assertEquals("vod", search.getStringExtra("kind"));
        assertTrue(search.getBooleanExtra("open_search", false));
        // Building the catalog from the search intent checks the receiving side: open_search must
        // leave its search action view expanded.
        assertTrue(Robolectric.buildActivity(CatalogActivity.class, search).setup().get().getSearchItem().isActionViewExpanded());
    }

    @Test public void railWidensWhileFocusedAndNarrowsAfter() {
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class, account(HomeActivity.class, "demo")).setup().get();
        // Focus on any rail entry marks the rail active and widens it.
        h.findViewById(R.id.railLive).requestFocus();
        // The looper is advanced so any posted or timed width change has run before the width is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(h.railActive);
        // Expected widths are dp times density, truncated by the int cast; at density 2.0 that is
        // 440 px here and 144 px after focus moves to btnPlay.
        assertEquals((int) (220 * h.density()), h.rail.getLayoutParams().width);
        h.findViewById(R.id.btnPlay).requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals((int) (72 * h.density()), h.rail.getLayoutParams().width);
        // Once the rail narrows, its text labels are hidden and only the entries remain.
        assertEquals(View.GONE, h.findViewById(R.id.lblLive).getVisibility());
    }

    @Test public void settingsDialogHasFiveRowsAndNightFlipsTheFlag() {
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class, account(HomeActivity.class, "demo")).setup().get();
        h.findViewById(R.id.railSettings).performClick();
        // The latest dialog is the one the settings entry just opened.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(5, d.getListView().getAdapter().getCount());
        // performItemClick takes a null view and passes the same number as position and id;
        // position 2 opens VpnActivity and position 3 sets "night" in ui_prefs.
        d.getListView().performItemClick(null, 2, 2);
        assertEquals(VpnActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        d.getListView().performItemClick(null, 3, 3);
        assertTrue(app.getSharedPreferences("ui_prefs", 0).getBoolean("night", false));
    }
}
