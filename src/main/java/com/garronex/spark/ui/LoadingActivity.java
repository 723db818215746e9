/*
 * Shows a loading screen with a pulsing logo while LoadingSequence runs, and offers animateCount
 * to roll a counter up to a target. onCreate builds Credentials from the extras and checks whether
 * any of live, vod or series already has a cache file. It then passes that flag, the stage and
 * counter views, the raw extras and the credentials to runLoadingSequence via CoroutineBuilders.launch.
 */
package com.garronex.spark.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.puretv.app.R;

import java.util.List;

import app.core.AnimationUpdateListener;
import app.core.ChannelCache;
import app.core.Credentials;
import app.core.LoadingSequenceKt;

import app.core.CoroutineBuilders;
import app.core.AsList;
import app.core.ActionBarHost;
import androidx.appcompat.app.ActionBar;
import app.core.ChannelRepo;

public final class LoadingActivity extends ActionBarHost {

    @Override public final void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_loading);
        ActionBar ab = getSupportActionBar();
        if (ab != null) ab.hide();

        String be = getIntent().getStringExtra("acc_base"); if (be == null) be = "";
        String us = getIntent().getStringExtra("acc_user"); if (us == null) us = "";
        String pw = getIntent().getStringExtra("acc_pass"); if (pw == null) pw = "";
        Credentials c = new Credentials(be, us, pw);

        // Is any section already cached locally?
        boolean cached = false;
        List kinds = new AsList(new String[]{"live", "vod", "series"}, true);
        for (Object kk : kinds) {
            // The cache file is located from the credentials and kind via ChannelCache.cacheKey
            // with "s"; the first file found sets cached and stops the loop.
            if (ChannelCache.cacheFile(this, ChannelCache.cacheKey(c, (String) kk), "s").isFile()) { cached = true; break; }
        }

        ImageView logo = findViewById(R.id.logo);
        TextView stage = findViewById(R.id.stage);
        TextView numLive = findViewById(R.id.numLive);
        TextView numMovies = findViewById(R.id.numMovies);
        TextView numSeries = findViewById(R.id.numSeries);

        // نبض بسيط للشعار طول فترة التحميل
        ObjectAnimator pulse = ObjectAnimator.ofFloat(logo, "alpha", 1f, 0.55f);
        // 900 ms per direction with reverse repeat, so the alpha goes from 1 to 0.55 and back
        // every 1.8 s until the view is gone.
        pulse.setDuration(900); pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE); pulse.start();

        // Both the separate strings and the Credentials built from them are passed.
        final boolean hasCache = cached; final String base = be, user = us, pass = pw;
        CoroutineBuilders.launch(ChannelRepo.lifecycleScope(this), null, (scope, cont) -> LoadingSequenceKt.runLoadingSequence(
                LoadingActivity.this, hasCache, stage, numLive, numMovies, numSeries, base, user, pass, c, cont), 3);
    }

    /** Same as the static form, for LoadingSequence's activity.animateCount(tv, n). */
    public final void animateCount(TextView tv, int target) {
        animateCount(this, tv, target);
    }

    public static final void animateCount(LoadingActivity activity, TextView tv, int target) {
        // A zero or negative target sets "0" at once with no animation.
        if (target <= 0) { tv.setText("0"); return; }
        // Counts from 0 to target over 650 ms; AnimationUpdateListener variant 3 writes each value
        // to tv, so a target of 120 ramps 0 to 120.
        ValueAnimator a = ValueAnimator.ofInt(0, target);
        a.setDuration(650);
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.addUpdateListener(new AnimationUpdateListener(tv, 3));
        a.start();
    }
}
