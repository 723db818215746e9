/*
 * Shows a movie detail page built from intent extras, with title, poster, backdrop, a loading plot
 * text and play and favorite buttons. Images load right away, while MovieDetailLoader, handed to
 * CoroutineBuilders.launch, gets the text views, images, ApiClient and id to fill in the details. One ValueHolder
 * carrying the "ext" extra is shared by the loader, the play listener and the favorite listener,
 * so all three see the same object.
 */
package com.garronex.spark.ui;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.puretv.app.R;

import app.core.ApiClient;
import app.core.ButtonFocusListener;
import app.core.Credentials;
import app.core.FavoriteClickListener;
import app.core.MovieDetailLoader;
import app.core.PlayClickListener;
import app.core.TrackInfoHolder;

import coil.ImageLoader;
import coil.Coil;
import app.core.CoroutineBuilders;
import coil.request.ImageRequest;
import app.core.StringUtils;
import app.core.ActionBarHost;
import androidx.appcompat.app.ActionBar;
import app.core.ValueHolder;
import app.core.ChannelRepo;

public final class MovieDetailActivity extends ActionBarHost {

    @Override public final void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_movie);
        ActionBar ab = getSupportActionBar();
        if (ab != null) ab.hide();

        String be = getIntent().getStringExtra("acc_base"); if (be == null) be = "";
        String us = getIntent().getStringExtra("acc_user"); if (us == null) us = "";
        String pw = getIntent().getStringExtra("acc_pass"); if (pw == null) pw = "";
        // id and name default to "", while imgUrl and the ext value may stay null.
        String id = getIntent().getStringExtra("id"); if (id == null) id = "";
        String name = getIntent().getStringExtra("name"); if (name == null) name = "";
        String imgUrl = getIntent().getStringExtra("image");
        ValueHolder ext = new ValueHolder(); ext.value = getIntent().getStringExtra("ext");
        
        setTitle(name);

        ImageView poster = findViewById(R.id.poster);
        ImageView backdrop = findViewById(R.id.backdrop);
        TextView title = findViewById(R.id.title);
        TextView meta = findViewById(R.id.meta);
        TextView rating = findViewById(R.id.rating);
        TextView plot = findViewById(R.id.plot);

        title.setText(name);
        // A null or blank URL takes the placeholder branch.
        if (imgUrl != null && !StringUtils.isBlank(imgUrl)) {
            // Poster with placeholder.
            ImageLoader posterLoader = Coil.imageLoader(poster.getContext());
            ImageRequest.Builder posterRequest = new ImageRequest.Builder(poster.getContext());
            posterRequest.data(imgUrl);
            posterRequest.target(poster);
            posterRequest.crossfade(true);
            // The placeholder resource is set both as the placeholder and as the error image before the
            // request is built.
            posterRequest.placeholder(R.drawable.poster_placeholder);
            posterRequest.error(R.drawable.poster_placeholder);
            posterLoader.enqueue(posterRequest.build());
            // Backdrop reuses the same image URL.
            ImageLoader backdropLoader = Coil.imageLoader(backdrop.getContext());
            ImageRequest.Builder backdropRequest = new ImageRequest.Builder(backdrop.getContext());
            backdropRequest.data(imgUrl);
            backdropRequest.target(backdrop);
            backdropLoader.enqueue(backdropRequest.build());
        } else {
            poster.setImageResource(R.drawable.poster_placeholder);
        }

        plot.setText("\u062c\u0627\u0631\u0650 \u062a\u062d\u0645\u064a\u0644 \u0627\u0644\u062a\u0641\u0627\u0635\u064a\u0644\u2026");

        // فتحة تظهر بنعومة.
        poster.setAlpha(0f); poster.setScaleX(0.9f); poster.setScaleY(0.9f);
        poster.animate().alpha(1f).scaleX(1f).scaleY(1f).setStartDelay(80).setDuration(500)
              .setInterpolator(new OvershootInterpolator(1.1f)).start();
        title.setAlpha(0f); title.setTranslationX(40f);
        title.animate().alpha(1f).translationX(0f).setStartDelay(200).setDuration(460).start();

        // This one client is used by both the detail loader and the play listener.
        ApiClient api = new ApiClient(new Credentials(be, us, pw));

        // تحميل التفاصيل
        final String movieId = id;
        CoroutineBuilders.launch(ChannelRepo.lifecycleScope(this), null, (scope, cont) -> MovieDetailLoader.loadMovieDetail(ext, plot, imgUrl, poster, backdrop, meta, rating, this, api, movieId, cont), 3);

        // زر التشغيل
        ((MaterialButton) findViewById(R.id.btnPlay)).setOnClickListener(new PlayClickListener(api, id, name, imgUrl, ext, this));

        // زر المفضلة
        TrackInfoHolder app = new TrackInfoHolder(this);
        MaterialButton btnFav = findViewById(R.id.btnFav);
        MaterialButton btnPlay = findViewById(R.id.btnPlay);
        // Focus highlight for buttons
        MaterialButton[] alBtns = {btnPlay, btnFav};
        // Each button's listener gets its original stroke color and width plus the screen density.
        for (MaterialButton bb : alBtns) {
            float dpd = bb.getResources().getDisplayMetrics().density;
            ColorStateList cs = bb.getStrokeColor();
            int sw = bb.getStrokeWidth();
            bb.setOnFocusChangeListener(new ButtonFocusListener(bb, cs, dpd, sw));
        }
        // Play takes the initial focus.
        findViewById(R.id.btnPlay).requestFocus();
        // Favorite state is looked up under kind "vod" with the movie id, and the icon and label
        // are chosen from it; the click listener gets btnFav so it can change them.
        boolean isFav = app.isFavorite("vod", id);
        btnFav.setIconResource(isFav ? R.drawable.ic_star_filled : R.drawable.ic_star);
        btnFav.setText(isFav ? "\u0641\u064a \u0627\u0644\u0645\u0641\u0636\u0644\u0629"
                : "\u0627\u0644\u0645\u0641\u0636\u0644\u0629");
        btnFav.setOnClickListener(new FavoriteClickListener(app, id, name, imgUrl, ext, this, btnFav));
    }
}
