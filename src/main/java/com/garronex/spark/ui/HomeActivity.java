/*
 * Home screen: a side rail of entries (live, movies, series, search, settings) beside the content
 * with its play button. Each entry runs its HomeMenuAction; the rail widens and shows its labels
 * while it holds focus (DispatchRunnable kind 13 posted on every focus change inside it).
 */
package com.garronex.spark.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.puretv.app.R;

import java.util.ArrayList;
import java.util.List;

import app.core.ActionBarHost;
import app.core.CatalogArgs;
import app.core.ChannelRepo;
import app.core.CoroutineBuilders;
import app.core.DispatchRunnable;
import app.core.HomeMenuAction;
import app.core.PanelSyncKt;

public final class HomeActivity extends ActionBarHost {
    public View rail;
    public View content;
    public final List<TextView> railLabels = new ArrayList<>();
    public boolean railActive;
    public ValueAnimator railAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        rail = findViewById(R.id.rail);
        content = findViewById(R.id.content);
        int[] entries = {R.id.railLive, R.id.railMovies, R.id.railSeries, R.id.railSearch, R.id.railSettings};
        int[] labels = {R.id.lblLive, R.id.lblMovies, R.id.lblSeries, R.id.lblSearch, R.id.lblSettings};
        // Codes of HomeMenuAction: 6 live, 7 movies, 8 series, 9 search, 10 the settings dialog.
        for (int i = 0; i < entries.length; i++) {
            View entry = findViewById(entries[i]);
            HomeMenuAction action = new HomeMenuAction(this, 6 + i);
            entry.setOnClickListener(v -> action.invoke());
            entry.setOnFocusChangeListener((v, has) -> rail.post(new DispatchRunnable(this, 13)));
            railLabels.add(findViewById(labels[i]));
        }
        HomeMenuAction watchLive = new HomeMenuAction(this, 6);
        findViewById(R.id.btnPlay).setOnClickListener(v -> watchLive.invoke());
        new HomeMenuAction(this, 5).invoke();
    }

    public float density() {
        return getResources().getDisplayMetrics().density;
    }

    /** Starts a screen with this account's extras, plus the catalog kind and open_search when given. */
    public void openScreen(Class<?> screen, CatalogArgs args) {
        Intent intent = new Intent(this, screen)
                .putExtra("acc_base", getIntent().getStringExtra("acc_base"))
                .putExtra("acc_user", getIntent().getStringExtra("acc_user"))
                .putExtra("acc_pass", getIntent().getStringExtra("acc_pass"));
        if (args != null) intent.putExtra("kind", args.kind).putExtra("open_search", args.openSearch);
        startActivity(intent);
    }

    /** Syncs live, movies and series from the panel into the cache again; notify shows a toast at the end. */
    public void refreshLists(boolean notify) {
        CoroutineBuilders.launch(ChannelRepo.lifecycleScope(this), null,
                (scope, cont) -> PanelSyncKt.refreshLists(this, notify, cont), 3);
    }
}
