/*
 * Tests category order and hiding: one runs the live screen's sort button through the category
 * manager and back, and two call CategoryPrefs directly. CategoryPrefs is keyed by base URL, user
 * and kind; orderedCategories gives the saved order, then the categories added since, with hidden
 * ones left out.
 */
package com.garronex.spark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.garronex.spark.ui.CategoryManagerActivity;
import com.garronex.spark.ui.LiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.core.CatalogItem;
import app.core.CategoryViewHolder;
import app.core.CategoryItem;
import app.core.CategoryPrefs;
import com.puretv.app.R;

@RunWith(RobolectricTestRunner.class)
public class CategoryManagerTest {

    /** From the live screen, hide one category and move another up; back on the live screen the pane follows, and after a restart too. */
    @Test
    public void hideAndMoveFromLiveScreen() {
        // Live is paused while the manager runs and resumed after it, as when the user goes there
        // and back.
        ActivityController<LiveActivity> lc = LiveTest.start();
        LiveActivity live = lc.get();
        live.findViewById(R.id.btnSort).performClick();
        Intent i = shadowOf(live).getNextStartedActivity();
        assertEquals("live", i.getStringExtra("cm_kind"));
        lc.pause();

        ActivityController<CategoryManagerActivity> c = Robolectric.buildActivity(CategoryManagerActivity.class, i).setup();
        CategoryManagerActivity m = c.get();
        RecyclerView list = m.findViewById(R.id.cmList);
        // The toggle on row 0 hides category 1 but keeps it in the manager's list, and up on row 2
        // swaps it with row 1, giving 1, 3, 2.
        holder(list, 0).toggleButton.performClick();
        holder(list, 2).upButton.performClick();
        assertEquals(Arrays.asList("1", "3", "2"), ids(m.getOrderedCategories()));
        c.pause().stop().destroy();

        lc.resume();
        // The resumed pane lists all, favourites, then the two visible categories in the new
        // order, and a freshly opened live screen shows the same, so the change was saved.
        assertEquals(Arrays.asList("الكل=4", "★ المفضلة=0", "أطفال=2", "رياضة=2"), LiveTest.pane(live));
        assertEquals(LiveTest.pane(live), LiveTest.pane(LiveTest.open()));
    }

    static CategoryViewHolder holder(RecyclerView rv, int pos) {
        // Lays the list out first so that a holder exists at that position.
        LiveTest.row(rv, pos);
        return (CategoryViewHolder) rv.findViewHolderForAdapterPosition(pos);
    }

    static List<String> ids(List<CatalogItem> l) {
        String[] out = new String[l.size()];
        for (int k = 0; k < out.length; k++) out[k] = l.get(k).id;
        return Arrays.asList(out);
    }

    static CatalogItem cat(String id) {
        // A live category whose name is "c" followed by its id.
        return new CatalogItem(id, "c" + id, null, null, "live");
    }

    /** Saved order first; categories new since then follow in their own order; removed ones are skipped. */
    @Test
    public void orderWithNewAndRemovedCategories() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The saved order includes id 9, which is absent from the list given, and lacks 2 and 4,
        // so the result is 3 and 1 first, then 2 and 4 in their input order.
        new CategoryPrefs(ctx, "http://h", "u", "live").save(Arrays.asList("3", "9", "1"), Collections.emptySet());
        List<CategoryItem> rows = new CategoryPrefs(ctx, "http://h", "u", "live")
                .orderedCategories(Arrays.asList(cat("1"), cat("2"), cat("3"), cat("4")));
        assertEquals(Arrays.asList(new CategoryItem("3", "c3"), new CategoryItem("1", "c1"), new CategoryItem("2", "c2"),
                new CategoryItem("4", "c4")), rows);
    }

    /** The hidden set belongs to one account and one kind. */
    @Test
    public void hiddenPerKindAndAccount() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The hidden set is saved for vod under user u; the series kind and user "other" find
        // none.
        new CategoryPrefs(ctx, "http://h", "u", "vod").save(Collections.emptyList(), new HashSet<>(Arrays.asList("2")));
        assertEquals(Collections.singleton("2"), new CategoryPrefs(ctx, "http://h", "u", "vod").hiddenCategories);
        assertTrue(new CategoryPrefs(ctx, "http://h", "u", "series").hiddenCategories.isEmpty());
        assertTrue(new CategoryPrefs(ctx, "http://h", "other", "vod").hiddenCategories.isEmpty());
        // orderedCategories leaves out the hidden category 2, so three categories give two rows.
        assertEquals(2, new CategoryPrefs(ctx, "http://h", "u", "vod").orderedCategories(Arrays.asList(cat("1"), cat("2"), cat("3"))).size());
    }
}
