package com.garronex.spark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garronex.spark.ui.ChannelListActivity;
import com.garronex.spark.ui.MovieDetailActivity;
import com.garronex.spark.ui.PlayerActivity;
import com.garronex.spark.ui.XtreamListActivity;
import com.puretv.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.BindingAdapter;
import app.core.BindingItem;
import app.core.PlaybackQueue;
import stubs.PanelServer;

@RunWith(RobolectricTestRunner.class)
public class XtreamListTest {

    static XtreamListActivity open(Intent i) {
        XtreamListActivity a = Robolectric.buildActivity(XtreamListActivity.class, i).setup().get();
        // Waiting on the progress view covers both outcomes, since the tests for the empty and
        // load-failed texts also rely on it going away.
        TestSupport.await(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE);
        return a;
    }

    static List<String> rows(XtreamListActivity a) {
        List<String> out = new ArrayList<>();
        RecyclerView grid = a.findViewById(R.id.grid);
        // With no adapter set the result is an empty list rather than an error.
        if (grid.getAdapter() != null) for (BindingItem r : ((BindingAdapter) grid.getAdapter()).rows) out.add(r.name);
        return out;
    }

    static Intent level0(String kind, String pass) {
        // CatalogTest.intent supplies the panel account extras, and the password is overridden so
        // a test can pass a wrong one and get a refused login.
        return CatalogTest.intent(XtreamListActivity.class, PanelServer.start()).putExtra("acc_pass", pass).putExtra("kind", kind);
    }

    /** Level 0 lists categories, a tap opens level 1 with its items in a grid, an item opens its movie. */
    @Test
    public void categoriesThenItemsThenDetail() {
        XtreamListActivity a = open(level0("vod", "demo"));
        assertEquals(Arrays.asList("أفلام عربية", "أفلام أجنبية"), rows(a));
        // Row 1 is the second category; its id 12 and its title travel as extras to the next
        // level.
        CatalogTest.row(a.findViewById(R.id.grid), 1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(XtreamListActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is absent, so reading 1 proves the activity
        // set the level.
        assertEquals(1, next.getIntExtra("level", 0));
        assertEquals("12", next.getStringExtra("parent_id"));
        assertEquals("أفلام أجنبية", next.getStringExtra("title"));

        XtreamListActivity b = open(next);
        assertEquals(Arrays.asList("Northern Lights", "Harbor City"), rows(b));
        // At level 1 the items are laid out in a three-column grid.
        assertEquals(3, ((GridLayoutManager) ((RecyclerView) b.findViewById(R.id.grid)).getLayoutManager()).getSpanCount());
        CatalogTest.row(b.findViewById(R.id.grid), 0).performClick();
        Intent detail = shadowOf(b).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("204", detail.getStringExtra("id"));
        assertEquals("wav", detail.getStringExtra("ext"));
    }

    /** Live items play directly; an empty category and a refused login give their texts. */
    @Test
    public void liveItemPlaysAndEmptyTexts() {
        // Opening straight at level 1 with parent_id 2 skips the category screen.
        XtreamListActivity a = open(level0("live", "demo").putExtra("level", 1).putExtra("parent_id", "2"));
        assertEquals(Arrays.asList("رياضة 1", "رياضة 2"), rows(a));
        CatalogTest.row(a.findViewById(R.id.grid), 1).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // A live URL is base/live/user/password/id.ts; 104 is the second channel's id, and user
        // and password are both demo.
        assertEquals(PanelServer.start() + "/live/demo/demo/104.ts", play.getStringExtra("stream_url"));
        assertEquals("رياضة 2", play.getStringExtra("title"));

        // Category 999 has no items, so the empty text shows; the wrong password makes the panel
        // answer auth 0, which shows the load-failed text instead.
        XtreamListActivity e = open(level0("live", "demo").putExtra("level", 1).putExtra("parent_id", "999"));
        assertEquals("لا يوجد محتوى في هذا القسم", ((TextView) e.findViewById(R.id.empty)).getText().toString());
        XtreamListActivity r = open(level0("series", "wrong"));
        assertEquals("تعذّر تحميل المحتوى — راجع بيانات الاشتراك أو السيرفر", ((TextView) r.findViewById(R.id.empty)).getText().toString());
    }

    /** The category's channels as rows; a tap plays that channel from the list's queue; a dead server says so. */
    @Test
    public void channelListRowsAndTap() {
        ChannelListActivity a = Robolectric.buildActivity(ChannelListActivity.class,
                CatalogTest.intent(ChannelListActivity.class, PanelServer.start()).putExtra("category_id", "1")).setup().get();
        ListView list = a.findViewById(R.id.list);
        // The adapter is set once the category's channels have loaded in the background, so its
        // appearance marks the end of the load.
        TestSupport.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("أخبار العالم", list.getAdapter().getItem(1).toString());
        list.performItemClick(null, 1, 1);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("stream_index", -1));
        // PlaybackQueue.items is static and holds the list's channels, so item 1's URL matches the
        // tapped row.
        assertEquals(PanelServer.start() + "/live/demo/demo/102.ts", PlaybackQueue.items.get(1).url);

        ChannelListActivity dead = Robolectric.buildActivity(ChannelListActivity.class,
                CatalogTest.intent(ChannelListActivity.class, "http://127.0.0.1:1")).setup().get();
        TextView status = dead.findViewById(R.id.status);
        TestSupport.await(() -> status.getVisibility() == View.VISIBLE);
        assertTrue(status.getText().toString().startsWith("تعذّر تحميل القنوات\n"));
    }
}
