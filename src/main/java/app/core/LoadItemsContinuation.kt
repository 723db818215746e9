/*
 * Fetches list rows on the IO dispatcher, then, back on the caller's context, hides the spinner
 * and either shows an empty-state message or installs a BindingAdapter. A nonzero level searches
 * for the query and keeps subtitles and the series flag. Level 0 fetches everything, with no
 * subtitle and the flag forced to false. Views are touched after withContext returns, so the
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
    query: String,
    isSeries: Boolean,
    api: ApiClient,
    spinner: ProgressBar,
    emptyText: TextView,
    recycler: RecyclerView
) {
    if (level != 0) {
        val rows = withContext(Dispatchers.IO) { activity.fetchSearch(api, query) }
        if (rows.isEmpty()) {
            spinner.visibility = View.GONE
            emptyText.text = "لا يوجد محتوى في هذا القسم"
            emptyText.visibility = View.VISIBLE
            return
        }
        spinner.visibility = View.GONE
        recycler.adapter = BindingAdapter(
            rows.map { BindingItem(it.name, it.subtitle, isSeries, it) },
            null,
            XtreamActionHandler(activity, 1, api),
            0
        )
    } else {
        val rows = withContext(Dispatchers.IO) { activity.fetchAll(api) }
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
