/*
 * Series detail: a header (title, rating and meta, cover, backdrop), a row of seasons, the episode
 * grid of the selected season and a continue button for the last watched episode. The details come
 * from get_series_info through loadSeriesDetail; an episode click plays its season as a queue
 * starting at that episode.
 */
package com.garronex.spark.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ActionBarHost
import app.core.ApiClient
import app.core.ClickListener
import app.core.CompatUtils
import app.core.Credentials
import app.core.EpisodeAdapter
import app.core.PlaybackQueue
import app.core.PlaylistEntry
import app.core.Season
import app.core.SeriesInfo
import app.core.WatchHistory
import app.core.loadSeriesDetail
import coil.load
import com.google.android.material.button.MaterialButton
import com.puretv.app.R
import kotlinx.coroutines.launch

class SeriesDetailActivity : ActionBarHost() {

    lateinit var api: ApiClient
    lateinit var watch: WatchHistory
    var seriesName = ""
    /** The poster handed in by the list (cover fallback for episodes without art). */
    var poster: String? = null
    var backdropUrl: String? = null
    var seasons: List<Season> = emptyList()
    var selectedSeason = 0
    lateinit var seasonRow: LinearLayout
    lateinit var episodes: RecyclerView
    lateinit var continueButton: MaterialButton
    lateinit var emptyView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series)
        supportActionBar?.hide()
        api = ApiClient(Credentials(intent.getStringExtra("acc_base") ?: "", intent.getStringExtra("acc_user") ?: "",
            intent.getStringExtra("acc_pass") ?: ""))
        watch = WatchHistory(this)
        val id = intent.getStringExtra("id") ?: ""
        seriesName = intent.getStringExtra("name") ?: ""
        poster = intent.getStringExtra("image")?.takeIf { it.isNotBlank() }
        title = seriesName

        val titleView = findViewById<TextView>(R.id.title)
        val cover = findViewById<ImageView>(R.id.poster)
        seasonRow = findViewById(R.id.seasons)
        episodes = findViewById(R.id.episodes)
        continueButton = findViewById(R.id.btnContinue)
        emptyView = findViewById(R.id.empty)
        titleView.text = seriesName
        poster?.let { cover.load(it) { placeholder(R.drawable.poster_placeholder); error(R.drawable.poster_placeholder) } }
        val widthDp = resources.displayMetrics.widthPixels / resources.displayMetrics.density
        episodes.layoutManager = GridLayoutManager(this, (widthDp / 220f).toInt().coerceIn(2, 6))

        lifecycleScope.launch {
            loadSeriesDetail(titleView, findViewById(R.id.meta), poster, cover, this@SeriesDetailActivity,
                findViewById(R.id.backdrop), emptyView, id)
        }
    }

    override fun onResume() {
        super.onResume()
        // Back from the player: resume bars, watched badges and the continue button may have changed.
        if (seasons.isNotEmpty()) { loadEpisodes(); updateContinueButton() }
    }

    /** get_series_info of [id]; a failed request gives a series without seasons (the empty label shows). */
    fun fetchSeriesInfo(id: String): SeriesInfo = try {
        api.seriesInfo(id)
    } catch (e: Exception) {
        SeriesInfo(seriesName, null, null, null, null, null, emptyList())
    }

    /** (season index, episode index) of the newest resume entry among this series' episodes, or null. */
    fun findResumeEpisode(): Pair<Int, Int>? {
        for (entry in watch.items()) {
            if (entry.kind != "episode") continue
            seasons.forEachIndexed { s, season ->
                val e = season.episodes.indexOfFirst { it.id == entry.id }
                if (e >= 0) return Pair(s, e)
            }
        }
        return null
    }

    /** One chip per season; the selected one is gold. */
    fun renderSeasons() {
        seasonRow.removeAllViews()
        val density = resources.displayMetrics.density
        seasons.forEachIndexed { i, season ->
            val chip = MaterialButton(this)
            chip.text = season.name
            val selected = i == selectedSeason
            chip.backgroundTintList = ColorStateList.valueOf(
                CompatUtils.getColor(this, if (selected) R.color.onix_gold else R.color.onix_surface2))
            chip.setTextColor(CompatUtils.getColor(this, if (selected) R.color.onix_on_gold else R.color.onix_on_surface))
            chip.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .apply { marginEnd = (8 * density).toInt() }
            chip.setOnClickListener {
                selectedSeason = i
                renderSeasons()
                loadEpisodes()
            }
            seasonRow.addView(chip)
        }
    }

    /** The selected season's episodes into the grid; a click plays the season from that episode. */
    fun loadEpisodes() {
        val list = seasons[selectedSeason].episodes
        emptyView.text = "لا توجد حلقات"
        emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        val span = (episodes.layoutManager as GridLayoutManager).spanCount
        episodes.adapter = EpisodeAdapter(list, poster ?: backdropUrl, watch, span,
            ClickListener { play(selectedSeason, list.indexOf(it)) }, ClickListener { })
    }

    /** Shows "continue" for the last watched episode, hidden when there is none. */
    fun updateContinueButton() {
        val resume = findResumeEpisode()
        if (resume == null) { continueButton.visibility = View.GONE; return }
        val (s, e) = resume
        val ep = seasons[s].episodes[e]
        continueButton.text = "متابعة: ${seasons[s].name} • ${ep.name}"
        continueButton.visibility = View.VISIBLE
        continueButton.setOnClickListener { play(s, e) }
    }

    /** Plays season [season] as a queue starting at episode [index] (kind "episode", /series/ URLs). */
    fun play(season: Int, index: Int) {
        PlaybackQueue.items = seasons[season].episodes.map {
            PlaylistEntry(api.buildStreamUrl(it), it.name, "episode", it.id, it.image ?: poster, it.ext)
        }
        startActivity(Intent(this, PlayerActivity::class.java).putExtra("from_queue", true).putExtra("stream_index", index))
    }
}
