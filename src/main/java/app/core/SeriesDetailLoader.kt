/*
 * Loads one series on Dispatchers.IO and fills the detail screen from the result. It sets the
 * title, the rating and meta line, the cover, and, when no poster was handed in, the header
 * backdrop. The seasons are then stored on the activity. Storing them first matters, because
 * findResumeEpisode, renderSeasons and loadEpisodes are called afterwards. An empty season list
 * shows the empty label and stops before any season is selected or rendered.
 */
package app.core

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import coil.load
import com.garronex.spark.ui.SeriesDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadSeriesDetail(
    titleView: TextView,
    extraInfoView: TextView,
    coverPoster: String?,
    coverImage: ImageView,
    activity: SeriesDetailActivity,
    imageHeader: ImageView,
    emptyLabel: TextView,
    seriesId: String
) {
    val detail = withContext(Dispatchers.IO) { activity.fetchSeriesInfo(seriesId) }

    titleView.text = detail.title ?: ""
    // A blank title is neither focusable nor shown.
    titleView.isFocusable = !detail.title.isNullOrBlank()
    titleView.visibility = if (!detail.title.isNullOrBlank()) View.VISIBLE else View.GONE

    // Rating 8.2 with meta "2019" gives "★ 8.2  •  2019", and with neither present the text is
    // empty.
    val meta = listOfNotNull(
        detail.rating?.let { "★ $it" },   // shown only when a rating is present
        detail.meta
    ).joinToString("  •  ")
    extraInfoView.text = meta

    // Cover: the show's poster, else its backdrop, else the one handed in.
    (detail.poster ?: detail.backdrop ?: coverPoster)?.takeIf { it.isNotBlank() }?.let { url ->
        coverImage.load(url)
    }

    // When no poster was handed in, the backdrop also fills the header.
    val backdrop = detail.backdrop
    if (!backdrop.isNullOrBlank() && coverPoster.isNullOrBlank()) {
        activity.backdropUrl = backdrop
        imageHeader.load(backdrop) {
            crossfade(true)
        }
    }

    activity.seasons = detail.seasons

    // A show with no episodes says so instead of looking broken.
    if (activity.seasons.isEmpty()) {
        emptyLabel.text = "لا توجد حلقات"
        emptyLabel.visibility = View.VISIBLE
        return
    }

    // Open the season playback was on, else the first season.
    val resume = activity.findResumeEpisode()
    // The first value of the resume pair is used as the season index, and 0 is used when nothing
    // resumes.
    activity.selectedSeason = resume?.first ?: 0
    activity.renderSeasons()
    activity.loadEpisodes()
    activity.updateContinueButton()
}
