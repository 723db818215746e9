/*
 * Opens one level of an xtream catalog browser. It reads the account base, user, password, content
 * kind, level, parent id and title from the launching Intent, with fallbacks for missing values,
 * builds an ApiClient from the credentials and picks a list or grid layout. The views, client
 * and level are handed to a LoadItemsContinuation launched in the activity's lifecycle scope,
 * which does the loading and fills the views.
 */
package com.garronex.spark.ui;

import android.os.Bundle;

import java.util.Collections;
import java.util.List;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.puretv.app.R;

import app.core.CoroutineBuilders;
import app.core.Credentials;
import app.core.ActionBarHost;
import app.core.LoadItemsContinuation;
import app.core.ChannelRepo;
import app.core.ApiClient;
import app.core.CatalogItem;

/** Browse list for xtream sources. */
public final class XtreamListActivity extends ActionBarHost {

    /**
     * Missing extras become "" for the credentials and "live" for kind, so none of these are null
     * after onCreate.
     */
    public String base, user, pass, kind;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);
        RecyclerView grid = findViewById(R.id.grid);
        ProgressBar progress = findViewById(R.id.progress);
        TextView empty = findViewById(R.id.empty);

        String extra = getIntent().getStringExtra("acc_base");
        base = extra == null ? "" : extra;
        extra = getIntent().getStringExtra("acc_user");
        user = extra == null ? "" : extra;
        extra = getIntent().getStringExtra("acc_pass");
        pass = extra == null ? "" : extra;
        extra = getIntent().getStringExtra("kind");
        kind = extra == null ? "live" : extra;
        // Level defaults to 0; parentId stays null when absent and is passed on unchanged.
        int level = getIntent().getIntExtra("level", 0);
        String parentId = getIntent().getStringExtra("parent_id");
        String title = getIntent().getStringExtra("title");
        setTitle(title == null ? "ONIX" : title);

        ApiClient api = new ApiClient(new Credentials(base, user, pass));
        // E.g. kind "series" at level 1 uses the three-column grid, while kind "vod" at level 0 or
        // "live" at any level uses a single-column list.
        boolean vod = kind.equals("vod") || kind.equals("series");
        // Second level of vod/series is shown as a three-column grid.
        boolean gridMode = vod && level == 1;
        grid.setLayoutManager(gridMode
                ? new GridLayoutManager(this, 3) : new LinearLayoutManager(this));
        CoroutineBuilders.launch(ChannelRepo.lifecycleScope(this), null,
                (scope, cont) -> LoadItemsContinuation.loadItems(this, level, parentId == null ? "" : parentId, gridMode, api, progress, empty, grid, cont), 3);
    }

    /** Level 0: the kind's categories. */
    public List<CatalogItem> fetchCategories(ApiClient api) {
        try {
            return api.categories(kind);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /** Level 1: the items of category {@code parentId}. */
    public List<CatalogItem> fetchStreams(ApiClient api, String parentId) {
        try {
            return api.streams(kind, parentId);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }
}
