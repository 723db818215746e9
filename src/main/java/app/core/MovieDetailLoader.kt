/*
 * Fills a movie detail screen from a movie info lookup on the IO dispatcher. The fetched extension
 * replaces the holder's value only when present. The poster falls back from poster to backdrop to
 * the poster passed in. The backdrop image loads only when no poster was passed. Genre, date and
 * duration share one line, and rating is hidden when absent. Up to ten cast names become circular
 * initials badges appended to the castRow in the activity layout.
 */
@file:JvmName("MovieDetailLoader")
package app.core

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.plusAssign
import coil.load
import com.puretv.app.R
import com.garronex.spark.ui.MovieDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * تفاصيل الفيلم — الوصف/البوستر/الخلفية/النوع/التقييم/الطاقم.
 * الخلفية تظهر فقط إن لم يُمرَّر بوستر.
 */
suspend fun loadMovieDetail(holder: ValueHolder, descriptionView: TextView, fallbackPoster: String?, posterView: ImageView, backdropView: ImageView, genreView: TextView, ratingView: TextView, activity: MovieDetailActivity, client: ApiClient, streamId: String) {
            val msg = withContext(Dispatchers.IO) { fetchVodInfo(client, streamId, holder) }
            // A null extension keeps whatever the holder already had.
            holder.value = msg.ext ?: holder.value
            descriptionView.text = msg.plot ?: "لا يوجد وصف."
            // Example: with no poster but a backdrop in the result, the backdrop fills the poster
            // slot. The passed-in poster is used only when both are missing.
            val posterUrl = msg.poster ?: msg.backdrop ?: fallbackPoster
            if (!posterUrl.isNullOrBlank()) posterView.load(posterUrl)
            val backdrop = msg.backdrop
            // Applies only when the caller passed no poster, so a passed poster suppresses the
            // backdrop even when one was fetched.
            if (!backdrop.isNullOrBlank() && fallbackPoster.isNullOrBlank()) {
                backdropView.load(backdrop) { crossfade(true) }
            }
            // Null and blank parts are dropped before joining. Example: genre "Drama", blank date
            // and duration "120 min" give "Drama  •  120 min"; with no parts the text is empty.
            genreView.text = listOfNotNull(msg.genre, msg.releaseDate, msg.duration).filter { it.isNotBlank() }.joinToString("  •  ")
            ratingView.apply {
                if (!msg.rating.isNullOrBlank()) { text = "★ ${msg.rating}"; visibility = View.VISIBLE }
                else visibility = View.GONE
            }
            // شريط الطاقم: حتى 10 أسماء، لكل اسم دائرة بالأحرف الأولى
            val castRaw = msg.cast
            if (castRaw != null) {
                // Splits on both the ASCII comma and the Arabic comma, trims, drops empty names
                // and keeps at most the first ten.
                val members = castRaw.split(",", "،").map { it.trim() }.filter { it.isNotEmpty() }.take(10)
                if (members.isNotEmpty()) {
                    // The cast label is shown only when at least one name survives the filtering.
                    activity.findViewById<TextView>(R.id.castLabel).visibility = View.VISIBLE
                    val castRow = activity.findViewById<LinearLayout>(R.id.castRow)
                    (castRow.parent as? View)?.isFocusable = false
                    val density = activity.resources.displayMetrics.density
                    members.forEach { member ->
                        val item = LinearLayout(activity).apply {
                            orientation = LinearLayout.VERTICAL
                            gravity = Gravity.CENTER_HORIZONTAL
                            // Each cast column is 84 dp wide, converted to pixels with the screen
                            // density.
                            layoutParams = LinearLayout.LayoutParams((84 * density).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
                        }
                        // Takes the first character of up to two space-separated words. Example:
                        // "Abc Def Ghi" gives "AD", and a one-word name gives one letter.
                        val initials = member.split(" ").filter { it.isNotEmpty() }.take(2).joinToString("") { it.take(1) }
                        item += TextView(activity).apply {
                            text = initials
                            gravity = Gravity.CENTER
                            setTextColor(ContextCompat.getColor(activity, R.color.ui_white))
                            textSize = 18f
                            val s = (56 * density).toInt()
                            layoutParams = LinearLayout.LayoutParams(s, s)
                            // The stroke width is 1.5 dp truncated to whole pixels. At density 1
                            // that is 1 px.
                            background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(ContextCompat.getColor(activity, R.color.onix_surface2)); setStroke((density * 1.5).toInt(), ContextCompat.getColor(activity, R.color.onix_gold)) }
                        }
                        item += TextView(activity).apply { text = member; setTextColor(ContextCompat.getColor(activity, R.color.onix_muted)); textSize = 11f; gravity = Gravity.CENTER; maxLines = 2
                            setPadding(0, (6 * density).toInt(), 0, 0) }
                        castRow += item
                    }
                }
            }
}
