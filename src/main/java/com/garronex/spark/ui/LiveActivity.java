/*
 * Runs the live-TV screen, which has a category list, a channel list narrowed by the search box,
 * and an embedded preview player. onCreate reads the account extras and builds the ApiClient, the
 * views and the preview player, then hands LivePollLoop and LoadChannelsJob to CoroutineBuilders.launch.
 * refreshAfterManage rebuilds allChannels from sourceAll by dropping hidden categories and groups
 * the rest by category for the category pane. It then calls filterChannels, which builds a fresh
 * channel adapter from allChannels and the query. openCategoryManager sets cmFromManager so that
 * onResume runs that refresh once the user comes back.
 */
package com.garronex.spark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.puretv.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.ActivityAction;
import app.core.ActivityRunnable;
import app.core.ApiClient;
import app.core.BindingItem;
import app.core.CatalogItem;
import app.core.CategoryPaneAdapter;
import app.core.CategorySelectListener;
import app.core.ChannelActionListener;
import app.core.CategoryItem;
import app.core.BindingAdapter;
import app.core.Credentials;
import app.core.CategoryPrefs;
import app.core.LiveClickListener;
import app.core.LivePollLoop;
import app.core.LoadChannelsJob;
import app.core.PreviewController;
import app.core.PreviewFocusListener;
import app.core.SearchTextWatcher;
import app.core.TrackInfoHolder;

import androidx.appcompat.app.ActionBar;
import androidx.media3.datasource.DataSource;

import app.core.ActionBarHost;
import app.core.StreamDataSources;
import app.core.ChannelRepo;
import app.core.Checks;
import app.core.CollectionUtils;
import app.core.CompatUtils;
import app.core.CoroutineBuilders;
import app.core.EmptyItems;
import app.core.Player;
import app.core.PlayerBuilder;
import app.core.StringUtils;
import app.core.SuppliedFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LiveActivity extends ActionBarHost {

    public ApiClient api;
    public TrackInfoHolder app;
    public EditText search;
    public RecyclerView channelsRv;
    public RecyclerView epgRv;
    public TextView empty, clockView, dateView;
    /**
     * Main-looper handler: onResume posts ticker to it and onPause removes ticker from it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read by filterChannels as the unfiltered input; refreshAfterManage replaces it.
     */
    public List allChannels = EmptyItems.INSTANCE;
    /**
     * Result of the last filterChannels; with an empty query it is the same list object as
     * allChannels.
     */
    public List filteredChannels = EmptyItems.INSTANCE;
    public CatalogItem currentChannel;

    public Player previewPlayer;
    public PreviewController previewCtl;
    // Raw source list (never filtered). allChannels is the visible list
    // (hidden categories removed).
    public List sourceAll = EmptyItems.INSTANCE;
    /**
     * cmFromManager is set by openCategoryManager and consumed by onResume; refreshAfterManage
     * clears cmPending.
     */
    public boolean cmPending = false, cmFromManager = false;
    /**
     * Handed to CategoryManagerActivity and ordered by CategoryPrefs for the category pane;
     * openCategoryManager does nothing while it is empty.
     */
    public List allCategories = EmptyItems.INSTANCE;

    /**
     * Posted on every resume and removed on every pause, so at most one post is queued after each
     * resume.
     */
    public final ActivityRunnable ticker = new ActivityRunnable(this, 11);

    @Override public final void onCreate(Bundle b) {
        super.onCreate(b);
        synchronized (CoroutineBuilders.lock) {
            CoroutineBuilders.limit = Integer.MAX_VALUE;
        }
        setContentView(R.layout.activity_live);
        ActionBar ab = getSupportActionBar();
        if (ab != null) ab.hide();

        // Missing extras become empty strings, so neither the Credentials nor the ApiClient ever
        // gets a null.
        String be = getIntent().getStringExtra("acc_base"); if (be == null) be = "";
        String us = getIntent().getStringExtra("acc_user"); if (us == null) us = "";
        String pw = getIntent().getStringExtra("acc_pass"); if (pw == null) pw = "";
        // creds goes only to LoadChannelsJob; the ApiClient gets its own Credentials built from
        // the same three values.
        Credentials creds = new Credentials(be, us, pw);
        api = new ApiClient(new Credentials(be, us, pw));
        app = new TrackInfoHolder(this);

        clockView = findViewById(R.id.clock);
        dateView = findViewById(R.id.date);
        RecyclerView cats = findViewById(R.id.cats);
        channelsRv = findViewById(R.id.channels);
        search = findViewById(R.id.search);
        epgRv = findViewById(R.id.epg);
        empty = findViewById(R.id.empty);
        ProgressBar prog = findViewById(R.id.progress);
        TextView previewHint = findViewById(R.id.previewHint);
        PlayerView previewView = findViewById(R.id.preview);

        cats.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        channelsRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        epgRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // Embedded live preview player
        PlayerBuilder pb = new PlayerBuilder(this, new SuppliedFactory(this, 0), new SuppliedFactory(this, 3));
        DataSource.Factory playerComponent = StreamDataSources.create(this);
        // Checks.checkState receives !pb.built before each change to pb, and pb.built becomes true only
        // after mediaSourceFactory is set, just before Player wraps pb.
        Checks.checkState(!pb.built);
        pb.mediaSourceFactory = new SuppliedFactory(playerComponent, 1);
        Checks.checkState(!pb.built);
        pb.built = true;
        previewPlayer = new Player(pb);
        previewView.setPlayer(previewPlayer);

        // LivePollLoop goes to CoroutineBuilders.launch with the same scope and arguments as the channel load below.
        CoroutineBuilders.launch(ChannelRepo.lifecycleScope(this), null, (s, c) -> new LivePollLoop(this).run(c), 3);

        findViewById(R.id.btnSearch).setOnClickListener(new LiveClickListener(this, 0));

        search.addTextChangedListener(new SearchTextWatcher(this, 0));

        // Focus animation for preview card
        MaterialCardView previewCard = findViewById(R.id.previewCard);
        int goldV = CompatUtils.getColor(this, R.color.onix_gold);
        float dpd = getResources().getDisplayMetrics().density;
        previewView.setOnFocusChangeListener(new PreviewFocusListener(previewCard, goldV, dpd));
        previewView.setOnClickListener(new LiveClickListener(this, 1));

        previewCtl = new PreviewController(this, previewHint);

        // The bar is shown before the load job starts; the job receives prog and previewHint.
        prog.setVisibility(View.VISIBLE);
        CoroutineBuilders.launch(ChannelRepo.lifecycleScope(this), null, (s, c) -> new LoadChannelsJob(this, creds, prog, previewHint).run(c), 3);

        findViewById(R.id.btnSort).setOnClickListener(new LiveClickListener(this, 2));
    }

    @Override public final void onDestroy() { 
        super.onDestroy(); 
        if (previewPlayer != null) previewPlayer.release(); 
        // The field is nulled after release so that the null check in onPause skips it afterwards.
        previewPlayer = null; 
    }
    
    @Override public final void onPause() { 
        super.onPause(); 
        handler.removeCallbacks(ticker); 
        if (previewPlayer != null) previewPlayer.setPlayWhenReady(false); 
    }
    
    @Override public final void onResume() {
        super.onResume();
        handler.post(ticker);
        // The flag is cleared before the refresh, so a single return from the manager triggers
        // exactly one rebuild.
        if (cmFromManager) {
            cmFromManager = false;
            refreshAfterManage();
        }
    }

    public final void filterChannels() {
        Editable text = search.getText();
        // A null Editable yields an empty query, which keeps the whole of allChannels.
        String q = text == null ? null : StringUtils.trim(text.toString()).toString();
        if (q == null) q = "";
        List filtered;
        if (q.isEmpty()) {
            filtered = allChannels;
        } else {
            filtered = new ArrayList();
            for (Object item : allChannels) {
                // Each item's name is tested against the query by StringUtils.contains with true as the third
                // argument; only items that pass are kept.
                if (StringUtils.contains(((CatalogItem) item).name, q, true)) filtered.add(item);
            }
        }
        filteredChannels = filtered;

        // The label is visible only when no rows remain, and one of two messages is picked by
        // whether the query is empty.
        empty.setVisibility(filtered.isEmpty() ? View.VISIBLE : View.GONE);
        empty.setText(q.isEmpty() ? "\u0644\u0627 \u062a\u0648\u062c\u062f \u0642\u0646\u0648\u0627\u062a"
                : "\u0644\u0627 \u0646\u062a\u0627\u0626\u062c");

        // Capacity is taken from CollectionUtils.sizeOrDefault(filtered) before the rows are added.
        ArrayList rows = new ArrayList(CollectionUtils.sizeOrDefault(filtered));
        for (Object item : filtered) {
            CatalogItem c = (CatalogItem) item;
            // The CatalogItem itself rides along as the row payload, with the flag always false
            // here.
            rows.add(new BindingItem(c.name, c.image, false, c));
        }
        // A new adapter is built on every call, wired with ChannelActionListener variants 0 and 1.
        channelsRv.setAdapter(new BindingAdapter(rows,
                new ChannelActionListener(this, 0), new ChannelActionListener(this, 1), 0));
        channelsRv.scrollToPosition(0);
        ((BindingAdapter) channelsRv.getAdapter()).onLongClick = new ChannelActionListener(this, 2);
    }

    /**
     * Builds live favorites from app.loadFavorites(): it skips null entries and any whose "k" is not
     * "live", and maps "i", "n" and "c" to id, name and image. A fresh list is returned on every
     * call, and an entry with kind "vod" is skipped.
     */
    public final ArrayList loadLiveFavorites() {
        JSONArray arr = app.loadFavorites();
        ArrayList all = new ArrayList();
        int count = arr.length();
        for (int i = 0; i < count; i++) {
            JSONObject entry = arr.optJSONObject(i);
            if (entry != null && "live".equals(entry.optString("k"))) {
                String id = entry.optString("i");
                String name = entry.optString("n");
                String image = entry.optString("c");
                // 992: bit mask of the constructor arguments left at their defaults
                all.add(new CatalogItem(
                        id,
                        name,
                        image.isEmpty() ? null : image,
                        null,
                        "live", null, 0L, null, null, 0, 992));
            }
        }
        return all;
    }

    public final void openCategoryManager() {
        if (allCategories.isEmpty()) return;
        // The categories travel through a static field, not the intent.
        CategoryManagerActivity.categories = allCategories;
        // Set before starting the activity, so the next onResume rebuilds the lists from the saved
        // hidden set.
        cmFromManager = true;
        // Only the base and the user are forwarded, each defaulting to "" when absent, plus the
        // "live" kind.
        startActivity(new Intent(this, CategoryManagerActivity.class)
                .putExtra("acc_base", getIntent().getStringExtra("acc_base") == null ? "" : getIntent().getStringExtra("acc_base"))
                .putExtra("acc_user", getIntent().getStringExtra("acc_user") == null ? "" : getIntent().getStringExtra("acc_user"))
                .putExtra("cm_kind", "live"));
    }

    // Re-applies the saved hidden set to the full source list each time.
    public final void refreshAfterManage() {
        // Keys for the two fixed rows that always head the category pane.
        String allKey = "__all__", favKey = "__fav__";
        String pn = "live";
        // A new CategoryPrefs is built for base, user and "live" on each call, so the hidden set is
        // read as currently saved.
        CategoryPrefs cm = new CategoryPrefs(this, getIntent().getStringExtra("acc_base") == null ? "" : getIntent().getStringExtra("acc_base"), getIntent().getStringExtra("acc_user") == null ? "" : getIntent().getStringExtra("acc_user"), pn);
        ArrayList visible = new ArrayList();
        for (Object item : sourceAll) {
            String cat = ((CatalogItem) item).categoryId;
            // Items with a null categoryId are never hidden.
            if (cat != null && ((Set) cm.hiddenCategories).contains(cat)) continue;
            visible.add(item);
        }
        // Insertion order keeps groups in first-seen order; with categories A, B, A, byCat holds A
        // with items 1 and 3 and B with item 2, and __all__ counts 3.
        LinkedHashMap byCat = new LinkedHashMap();
        for (int i = 0; i < visible.size(); i++) {
            Object item = visible.get(i);
            String cat = ((CatalogItem) item).categoryId;
            // Items with a null category are grouped under the empty-string key.
            if (cat == null) cat = "";
            Object group = byCat.get(cat);
            if (group == null) {
                group = new ArrayList();
                byCat.put(cat, group);
            }
            ((List) group).add(item);
        }
        HashMap counts = new HashMap();
        counts.put(allKey, visible.size());
        // Favorites have no category, so their count comes from the store.
        counts.put(favKey, loadLiveFavorites().size());
        for (Map.Entry e : (Set<Map.Entry>) byCat.entrySet()) counts.put((String) e.getKey(), ((List) e.getValue()).size());
        ArrayList cats = new ArrayList();
        cats.add(new CategoryItem(allKey, "\u0627\u0644\u0643\u0644"));
        cats.add(new CategoryItem(favKey, "\u2605 \u0627\u0644\u0645\u0641\u0636\u0644\u0629"));
        // The two fixed rows come first, then the categories in CategoryPrefs's order.
        cats.addAll(cm.orderedCategories(allCategories));
        RecyclerView cr = findViewById(R.id.cats);
        // The select listener receives visible and byCat so it can switch the channel list per
        // category.
        cr.setAdapter(new CategoryPaneAdapter(cats, counts, new CategorySelectListener(this, visible, byCat),
                new ActivityAction(this, 4)));
        cmPending = false;
        // allChannels is replaced before filtering, so the current search text applies to the new
        // visible list.
        allChannels = visible; filterChannels();
    }
}
