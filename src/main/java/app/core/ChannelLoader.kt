/*
 * Loads a category's channels off the main thread, then hides progress and either shows a failure
 * status or fills the list view. A click listener is attached using the same list that backs the
 * adapter.
 */
package app.core

import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.garronex.spark.ui.ChannelListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads a category's channels off the main thread, then renders the list. */
class ChannelLoader(
    private val progress: ProgressBar,
    private val statusView: TextView,
    private val listView: ListView,
    private val activity: ChannelListActivity,
    private val channels: List<CategoryItem>,
) {
    suspend operator fun invoke() {
        // The fetch runs off the main thread; it yields the loaded list and an optional error text.
        val va = withContext(Dispatchers.Default) { ChannelFetchTask(channels, activity.api)() }
        val alist = va.channels
        val error = va.error

        progress.visibility = View.GONE
        // An empty list counts as failure even without an error text; the error is appended on a
        // new line only when present.
        if (alist.isEmpty()) {
            statusView.text = "تعذّر تحميل القنوات" + (error?.let { "\n$it" } ?: "")
            statusView.visibility = View.VISIBLE
        } else {
            // simple_list_item_1 renders each item with its toString.
            listView.adapter = ArrayAdapter(
                activity, android.R.layout.simple_list_item_1, alist,
            )
            // The listener gets the same list as the adapter, so click positions map to the right
            // channel.
            listView.onItemClickListener = ChannelClickListener(alist, activity)
        }
    }
}
