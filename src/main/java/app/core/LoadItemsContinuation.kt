/*
 * Fetches list rows on the IO dispatcher, then, back on the caller's context, hides the spinner
 * and either shows an empty-state message or installs a BindingAdapter. A nonzero level lists the
 * streams of the category and keeps subtitles and the grid flag. Level 0 lists the categories, with
 * no subtitle and the flag forced to false. Views are touched after withContext returns, so the
 * caller must be on the main thread.
 */
@file:JvmName("LoadItemsContinuation")
package app.core

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garronex.spark.ui.XtreamListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ────────────────── البيانات ──────────────────

internal suspend fun loadItems(
    activity: XtreamListActivity,
    level: Int,
    categoryId: String,
    gridMode: Boolean,
    api: ApiClient,
    spinner: ProgressBar,
    emptyText: TextView,
    recycler: RecyclerView
) {
    if (level != 0) {
        val rows = withContext(Dispatchers.IO) { activity.fetchStreams(api, categoryId) }
        if (rows.isEmpty()) {
            spinner.visibility = View.GONE
            emptyText.text = "لا يوجد محتوى في هذا القسم"
            emptyText.visibility = View.VISIBLE
            return
        }
        spinner.visibility = View.GONE
        recycler.adapter = BindingAdapter(
            rows.map { BindingItem(it.name, it.subtitle, gridMode, it) },
            null,
            XtreamActionHandler(activity, 1, api),
            0
        )
    } else {
        val rows = withContext(Dispatchers.IO) { activity.fetchCategories(api) }
        if (rows.isEmpty()) {
            spinner.visibility = View.GONE
            emptyText.text = "تعذّر تحميل المحتوى — راجع بيانات الاشتراك أو السيرفر"
            emptyText.visibility = View.VISIBLE
            return
        }
        spinner.visibility = View.GONE
        recycler.adapter = BindingAdapter(
            rows.map { BindingItem(it.name, null, false, it) },
            null,
            ActivityCallback(activity, 5),
            0
        )
    }
}
