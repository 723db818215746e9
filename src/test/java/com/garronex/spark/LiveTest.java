/*
 * Tests the live TV screen against the panel server. It covers the category pane and its counts,
 * filtering by category and then by search text, the preview stream and EPG, favourites, hidden
 * categories and the queue handed to PlayerActivity. start() waits until the activity has filled
 * sourceAll, and the helpers then read the pane and channel adapters directly. row() measures and
 * lays out a RecyclerView so that view holders exist and can be clicked.
 */
package com.garronex.spark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garronex.spark.ui.LiveActivity;
import com.garronex.spark.ui.PlayerActivity;
import com.puretv.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.BindingAdapter;
import app.core.CategoryPaneAdapter;
import app.core.CategoryItem;
import app.core.CategoryPrefs;
import app.core.EpgAdapter;
import app.core.PlaybackQueue;
import app.core.TrackInfoHolder;
import stubs.PanelServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    static ActivityController<LiveActivity> start() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("acc_base", PanelServer.start()).putExtra("acc_user", "demo").putExtra("acc_pass", "demo");
        ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class, i).setup();
        // setup() only starts loading; every test needs sourceAll filled before it reads any
        // adapter.
        TestSupport.await(() -> !c.get().sourceAll.isEmpty());
        return c;
    }

    static LiveActivity open() {
        return start().get();
    }

    /** Pane rows as "label=count". */
    static List<String> pane(LiveActivity a) {
        // Rows come from the adapter's items list, so the order matches the pane, including rows
        // that are not laid out.
        CategoryPaneAdapter p = (CategoryPaneAdapter) ((RecyclerView) a.findViewById(R.id.cats)).getAdapter();
        List<String> out = new ArrayList<>();
        for (CategoryItem c : p.items) out.add(c.label + "=" + counts(a, p, c));
        return out;
    }

    static String counts(LiveActivity a, CategoryPaneAdapter p, CategoryItem c) {
        RecyclerView rv = a.findViewById(R.id.cats);
        // A fresh holder is created with view type 0 and bound to c's position, so the count text
        // can be read for any row without layout.
        RecyclerView.ViewHolder vh = p.createViewHolder(rv, 0);
        p.bindViewHolder((CategoryPaneAdapter.Holder) vh, p.items.indexOf(c));
        return ((CategoryPaneAdapter.Holder) vh).getCount().getText().toString();
    }

    static View row(RecyclerView rv, int pos) {
        // Without a measured and laid-out size the RecyclerView creates no holders and
        // findViewHolderForAdapterPosition returns null; the tests reach positions up to 4.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static List<String> names(LiveActivity a) {
        // Reads row names in adapter order, which is the list after the current category and
        // search filters.
        BindingAdapter b = (BindingAdapter) a.channelsRv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < b.getItemCount(); i++) out.add(b.rows.get(i).name);
        return out;
    }

    /** Categories with counts, a category narrows the list, search narrows it further, a channel shows its EPG. */
    @Test
    public void categoriesSearchPreviewAndEpg() {
        LiveActivity a = open();
        // The first row's 6 is the total of the three categories of 2 each; the starred row starts
        // at 0.
        assertEquals(Arrays.asList("الكل=6", "★ المفضلة=0", "أخبار=2", "رياضة=2", "أطفال=2"), pane(a));

        // Position 3 is the second category, so its two channels replace the full list.
        row(a.findViewById(R.id.cats), 3).performClick();
        assertEquals(Arrays.asList("رياضة 1", "رياضة 2"), names(a));
        a.findViewById(R.id.btnSearch).performClick();
        assertEquals(View.VISIBLE, a.search.getVisibility());
        // The search text filters within the chosen category, so "2" keeps one of its two
        // channels.
        a.search.setText("2");
        assertEquals(Arrays.asList("رياضة 2"), names(a));

        row(a.channelsRv, 0).performClick();
        // Clicking the only row makes channel 104 current and plays it in the preview, using the
        // same /live/user/pass/id.ts shape that PlayerTest's url() builds.
        assertEquals("104", a.currentChannel.id);
        assertEquals("رياضة 2", ((TextView) a.findViewById(R.id.previewHint)).getText().toString());
        assertEquals(PanelServer.start() + "/live/demo/demo/104.ts",
                a.previewPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        // The EPG loads after the click, so the test waits for the adapter to appear before
        // reading it.
        TestSupport.await(() -> a.epgRv.getAdapter() != null);
        EpgAdapter epg = (EpgAdapter) a.epgRv.getAdapter();
        assertTrue(epg.getItemCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < epg.getItemCount(); i++) titles.add(epg.items.get(i).title);
        assertTrue(titles.toString(), titles.contains("أهداف الجولة") && titles.contains("عالم التنس"));

        a.findViewById(R.id.btnSearch).performClick();
        assertEquals(View.GONE, a.search.getVisibility());
        // Closing search clears the text filter but keeps the category, so both of its channels
        // return.
        assertEquals(2, names(a).size());
    }

    /** Hidden categories leave the pane and the counts. */
    @Test
    public void hiddenCategoriesDropFromPaneAndCounts() {
        // Saved before open() so the activity reads it at start: order 3, 1, 2 for this base, user
        // and "live", with category 2 hidden. The pane then lists 3 before 1, and the first row
        // drops from 6 to 4.
        new CategoryPrefs(RuntimeEnvironment.getApplication(), PanelServer.start(), "demo", "live")
                .save(Arrays.asList("3", "1", "2"), new java.util.HashSet<>(Arrays.asList("2")));
        LiveActivity a = open();
        assertEquals(Arrays.asList("الكل=4", "★ المفضلة=0", "أطفال=2", "أخبار=2"), pane(a));
        assertEquals(4, names(a).size());
    }

    /** Favourites: a long press stores the channel; the Favourites row lists the store's live favourites. */
    @Test
    public void favouritesFromStore() {
        // A vod favourite is stored first; the live favourites count below stays at 1, so
        // loadLiveFavorites counts only live entries.
        new TrackInfoHolder(RuntimeEnvironment.getApplication()).toggleFavorite("vod", "201", "film", "", "mp4");
        LiveActivity a = open();
        // A long press on the channel at position 2 stores it as a favourite.
        row(a.channelsRv, 2).performLongClick();
        assertEquals(1, a.loadLiveFavorites().size());
        // Called directly so the pane is rebuilt before its counts are read.
        a.refreshAfterManage();
        assertTrue(pane(a).contains("★ المفضلة=1"));
        // Row 1 is the starred row; its list then holds only the channel that was long-pressed.
        row(a.findViewById(R.id.cats), 1).performClick();
        assertEquals(Arrays.asList("رياضة 1"), names(a));
        // A second long press on the same channel removes it, so the long press toggles the
        // favourite.
        row(a.channelsRv, 0).performLongClick();
        assertEquals(0, a.loadLiveFavorites().size());
    }

    /** The fullscreen queue holds the visible channels and starts at the current one, found by id. */
    @Test
    public void queueStartsAtCurrentChannel() {
        LiveActivity a = open();
        // Picks the channel at position 4 (id 105); tapping the preview then opens fullscreen.
        row(a.channelsRv, 4).performClick();
        a.findViewById(R.id.preview).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        // stream_index equals the chosen channel's position in the full six-channel list, and
        // PlaybackQueue carries all six entries.
        assertEquals(4, started.getIntExtra("stream_index", -1));
        assertTrue(started.getBooleanExtra("from_queue", false));
        assertEquals(6, PlaybackQueue.items.size());
        assertEquals(PanelServer.start() + "/live/demo/demo/105.ts", PlaybackQueue.items.get(4).url);
    }
}
