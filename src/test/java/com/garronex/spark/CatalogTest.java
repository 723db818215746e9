/*
 * Robolectric tests of the catalog grid, the movie detail and the series detail, run against the
 * stub panel from PanelServer.start() or, for the cast test, a small HttpServer created in the
 * test. The static helpers build an intent carrying the account extras, start the activity, lay
 * out a list so its rows exist, and read the grid's names. Each test then clicks views and checks
 * the texts shown, the intent recorded by shadowOf(..).getNextStartedActivity(), and the static
 * PlaybackQueue.items. Loading is asynchronous, so each test waits with TestSupport.await before
 * it asserts anything.
 */
package com.garronex.spark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.garronex.spark.ui.CatalogActivity;
import com.garronex.spark.ui.MovieDetailActivity;
import com.garronex.spark.ui.PlayerActivity;
import com.garronex.spark.ui.SeriesDetailActivity;
import com.google.android.material.button.MaterialButton;
import com.puretv.app.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.BindingAdapter;
import app.core.CategoryPaneAdapter;
import app.core.PlaybackQueue;
import app.core.PlaylistEntry;
import app.core.TrackInfoHolder;
import stubs.PanelServer;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    /**
     * Puts the three account extras that every screen reads into a launch intent, with user and
     * password fixed to "demo"; these reappear in the expected stream URLs such as
     * /movie/demo/demo/201.wav.
     */
    static Intent intent(Class<?> c, String base) {
        return new Intent(RuntimeEnvironment.getApplication(), c)
                .putExtra("acc_base", base).putExtra("acc_user", "demo").putExtra("acc_pass", "demo");
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() takes the activity through create, start and resume, so onCreate has run and its
        // loading has begun before the test looks at any views.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static View row(RecyclerView rv, int pos) {
        // Measures and lays out the list at a fixed 1000 by 4000 pixel size first, because without
        // a layout pass no view holders are bound and the lookup below finds nothing.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static List<String> grid(CatalogActivity a) {
        List<String> out = new ArrayList<>();
        // Returns an empty list while the grid has no adapter, so await can poll this before
        // loading ends.
        if (a.getGridView().getAdapter() == null) return out;
        for (app.core.BindingItem r : ((BindingAdapter) a.getGridView().getAdapter()).rows) out.add(r.name);
        return out;
    }

    static CatalogActivity catalog(String kind, boolean search) {
        // Opens the catalog of the given kind against the stub panel, with open_search as given,
        // and blocks until the grid has rows, so every assertion sees loaded data.
        CatalogActivity a = open(CatalogActivity.class, intent(CatalogActivity.class, PanelServer.start()).putExtra("kind", kind)
                .putExtra("open_search", search));
        TestSupport.await(() -> !grid(a).isEmpty());
        return a;
    }

    /** Home's search entry: the kind's items, a category, the open search narrowing case-insensitively, a tap opening the movie. */
    @Test
    public void catalogGridSearchAndOpen() {
        CatalogActivity a = catalog("vod", true);
        assertTrue(a.getSearchItem().isActionViewExpanded());
        SearchView search = (SearchView) a.getSearchItem().getActionView();
        // With no category picked, the grid shows all five vod items of the stub in panel order.
        assertEquals(Arrays.asList("رحلة الصحراء", "بيت الجدة", "الضحكة الأخيرة", "Northern Lights", "Harbor City"), grid(a));
        CategoryPaneAdapter pane = (CategoryPaneAdapter) ((RecyclerView) a.findViewById(R.id.cats)).getAdapter();
        // The pane has four rows, and tapping the one at position 3 narrows the grid to the two
        // items of that category.
        assertEquals(4, pane.items.size());
        row(a.findViewById(R.id.cats), 3).performClick();
        assertEquals(Arrays.asList("Northern Lights", "Harbor City"), grid(a));
        // The query "hARbor" still matches "Harbor City", so the filter ignores case, and it
        // filters only within the selected category.
        search.setQuery("hARbor", false);
        assertEquals(Arrays.asList("Harbor City"), grid(a));

        // After filtering, row 0 is Harbor City, and its intent carries the item's id, name and
        // extension plus the account extras passed through.
        row(a.getGridView(), 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("205", next.getStringExtra("id"));
        assertEquals("Harbor City", next.getStringExtra("name"));
        assertEquals("wav", next.getStringExtra("ext"));
        assertEquals("demo", next.getStringExtra("acc_pass"));

        // A query that matches nothing shows the empty view, with a text that quotes the query.
        search.setQuery("zz", false);
        assertTrue(grid(a).isEmpty());
        assertEquals(View.VISIBLE, a.getEmptyView().getVisibility());
        assertEquals("لا نتائج لـ \"zz\"", a.getEmptyView().getText().toString());
    }

    /** applyFilter's second empty text, favourites of the kind, and series opening the series detail. */
    @Test
    public void emptyCategoryFavouritesAndSeries() {
        // Saves movie 202 as a favourite before the screen opens, so the favourites row of the
        // pane (position 1) holds exactly that item.
        new TrackInfoHolder(RuntimeEnvironment.getApplication()).toggleFavorite("vod", "202", "بيت الجدة", "", "wav");
        CatalogActivity a = catalog("vod", false);
        assertFalse(a.getSearchItem().isActionViewExpanded());
        // With open_search false the search view starts closed, and the search button expands it.
        a.findViewById(R.id.btnSearchCat).performClick();
        assertTrue(a.getSearchItem().isActionViewExpanded());
        row(a.findViewById(R.id.cats), 1).performClick();
        assertEquals(Arrays.asList("بيت الجدة"), grid(a));
        // Clearing the items and calling applyFilter directly shows its other empty text, the one
        // for an empty category rather than for a search with no results.
        a.setItems(Collections.emptyList());
        CatalogActivity.applyFilter(a);
        assertEquals("لا يوجد محتوى هنا", a.getEmptyView().getText().toString());
        // The sort button starts the category manager with cm_kind set to this kind and sets
        // reloadPending, so the screen rebuilds its lists on return.
        a.findViewById(R.id.btnSort).performClick();
        Intent manager = shadowOf(a).getNextStartedActivity();
        assertEquals("vod", manager.getStringExtra("cm_kind"));
        assertTrue(a.getReloadPending());

        CatalogActivity s = catalog("series", false);
        assertEquals(3, grid(s).size());
        // For series, a tap on row 2 opens the series detail with that item's id instead of the
        // movie detail.
        row(s.getGridView(), 2).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(SeriesDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("303", next.getStringExtra("id"));
    }

    /** The detail fields come from get_vod_info; play queues the movie (id, info's extension); the favourite toggles both ways. */
    @Test
    public void movieDetailPlayAndFavourite() {
        MovieDetailActivity m = open(MovieDetailActivity.class, intent(MovieDetailActivity.class, PanelServer.start())
                .putExtra("id", "201").putExtra("name", "رحلة الصحراء"));
        TextView plot = m.findViewById(R.id.plot);
        // Waits for the plot to arrive from get_vod_info; until then the fields hold only what the
        // extras gave.
        TestSupport.await(() -> plot.getText().toString().startsWith("قافلة"));
        String meta = ((TextView) m.findViewById(R.id.meta)).getText().toString();
        assertTrue(meta, meta.startsWith("مغامرة  •  2021-03-14"));
        assertEquals("★ 7.4", ((TextView) m.findViewById(R.id.rating)).getText().toString());
        assertEquals(2, ((LinearLayout) m.findViewById(R.id.castRow)).getChildCount());

        // Play fills the static PlaybackQueue.items and starts the player with from_queue set; the
        // URL is base, /movie/, user, password, then id and the "wav" extension taken from the
        // info reply.
        m.findViewById(R.id.btnPlay).performClick();
        Intent play = shadowOf(m).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("from_queue", false));
        PlaylistEntry e = PlaybackQueue.items.get(0);
        assertEquals(Arrays.asList(PanelServer.start() + "/movie/demo/demo/201.wav", "رحلة الصحراء", "vod", "201"),
                Arrays.asList(e.url, e.title, e.kind, e.id));

        // Each click flips the stored favourite and relabels the button, and a second click undoes
        // the first.
        MaterialButton fav = m.findViewById(R.id.btnFav);
        TrackInfoHolder store = new TrackInfoHolder(m);
        fav.performClick();
        assertTrue(store.isFavorite("vod", "201"));
        assertEquals("في المفضلة", fav.getText().toString());
        fav.performClick();
        assertFalse(store.isFavorite("vod", "201"));
        assertEquals("المفضلة", fav.getText().toString());
    }

    /** The cast line splits on both commas, keeps ten names at most, and shows their initials. */
    @Test
    public void castSplitAndInitials() throws Exception {
        // Port 0 picks a free port, and the handler gives the same JSON for every path, so the
        // cast string and the missing plot are fixed by this test alone.
        HttpServer panel = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        panel.createContext("/", x -> {
            // Twelve names separated by both the ASCII comma and the Arabic comma; only the first
            // ten become cast entries.
            byte[] b = ("{\"info\":{\"cast\":\"Ann Lee, Bo Ray، Cy, D1, E1, F1, G1, H1, I1, J1, K1, L1\"},\"movie_data\":{}}")
                    .getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        panel.start();
        try {
            MovieDetailActivity m = open(MovieDetailActivity.class,
                    intent(MovieDetailActivity.class, "http://127.0.0.1:" + panel.getAddress().getPort()).putExtra("id", "1"));
            LinearLayout cast = m.findViewById(R.id.castRow);
            TestSupport.await(() -> cast.getChildCount() > 0);
            assertEquals(10, cast.getChildCount());
            List<String> initials = new ArrayList<>();
            // The first child of each cast entry holds the initials: the two-word names give two
            // letters, "Cy" gives one.
            for (int i = 0; i < 3; i++) initials.add(((TextView) ((LinearLayout) cast.getChildAt(i)).getChildAt(0)).getText().toString());
            assertEquals(Arrays.asList("AL", "BR", "C"), initials);
            // The reply has no plot, so the fallback text shows.
            assertEquals("لا يوجد وصف.", ((TextView) m.findViewById(R.id.plot)).getText().toString());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            panel.stop(0);
        }
    }

    static SeriesDetailActivity series() {
        // Opens series 301 and waits until the episode grid has an adapter, which is set only
        // after the seasons have loaded.
        SeriesDetailActivity s = open(SeriesDetailActivity.class, intent(SeriesDetailActivity.class, PanelServer.start())
                .putExtra("id", "301").putExtra("name", "حارة الياسمين"));
        TestSupport.await(() -> s.getEpisodes().getAdapter() != null);
        return s;
    }

    /** Seasons and episodes come from get_series_info; a click plays the season's queue at that episode. */
    @Test
    public void seriesSeasonsEpisodesAndPlay() {
        SeriesDetailActivity s = series();
        // Two seasons, the first selected by default with three episodes; with no watch history
        // the continue button stays hidden.
        assertEquals(2, s.getSeasonRow().getChildCount());
        assertEquals("الموسم 2", ((TextView) s.getSeasonRow().getChildAt(1)).getText().toString());
        assertEquals(3, s.getEpisodes().getAdapter().getItemCount());
        assertEquals(View.GONE, s.getContinueButton().getVisibility());

        // The second chip selects a season of two episodes; clicking episode 1 queues the whole
        // season and passes stream_index 1, and queue entry 1 has a /series/ URL.
        s.getSeasonRow().getChildAt(1).performClick();
        assertEquals(2, s.getEpisodes().getAdapter().getItemCount());
        row(s.getEpisodes(), 1).performClick();
        Intent play = shadowOf(s).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("from_queue", false));
        assertEquals(1, play.getIntExtra("stream_index", -1));
        assertEquals(2, PlaybackQueue.items.size());
        assertEquals(PanelServer.start() + "/series/demo/demo/30122.wav", PlaybackQueue.items.get(1).url);
        assertEquals("episode", PlaybackQueue.items.get(1).kind);
    }

    /** The continue button takes the newest resume entry that is an episode of this series. */
    @Test
    public void resumeEpisodeChoice() {
        // Seeds the watch history before the screen opens, and commit writes it at once. The scan
        // takes the first entry in order that is an episode of this series: 99911 belongs to no
        // season, the vod entry is skipped by its kind, and 30121 is season index 1, episode 0, so
        // 30112 is never reached.
        RuntimeEnvironment.getApplication().getSharedPreferences("watch_history", 0).edit().putString("items",
                "[{\"k\":\"episode\",\"i\":\"99911\",\"p\":1,\"d\":9},{\"k\":\"vod\",\"i\":\"30111\",\"p\":1,\"d\":9},"
                        + "{\"k\":\"episode\",\"i\":\"30121\",\"p\":1,\"d\":9},{\"k\":\"episode\",\"i\":\"30112\",\"p\":1,\"d\":9}]").commit();
        SeriesDetailActivity s = series();
        // Opening on the resumed episode's season is checked here, as well as the button text
        // naming that season.
        assertEquals(1, s.getSelectedSeason());
        assertEquals(View.VISIBLE, s.getContinueButton().getVisibility());
        assertTrue(s.getContinueButton().getText().toString().contains("الموسم 2"));
        s.getContinueButton().performClick();
        // Continue plays the resumed season from index 0, and the queue's first entry is episode
        // 30121.
        assertEquals(0, shadowOf(s).getNextStartedActivity().getIntExtra("stream_index", -1));
        assertEquals("30121", PlaybackQueue.items.get(0).id);
    }
}
