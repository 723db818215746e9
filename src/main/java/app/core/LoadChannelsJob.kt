/*
 * Fetches categories and channels on the IO dispatcher, stores them through ChannelCache, then
 * sets them on LiveActivity and updates the progress bar and status text. Everything after
 * withContext touches views, so run must be called from the main thread.
 */
package app.core

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.garronex.spark.ui.LiveActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the channels in the background, then fills the live screen. */
class LoadChannelsJob(
    private val activity: LiveActivity,
    private val creds: Credentials,
    private val progressBar: ProgressBar,
    private val statusText: TextView,
) {

    suspend fun run() {
        val pair = withContext(Dispatchers.IO) { FetchChannelsJob(activity, creds).run() }
        val (cats, chans) = pair
        ChannelCache.store(activity.applicationContext, creds, false, null)
        progressBar.visibility = View.GONE
        // Both lists are assigned before refreshAfterManage, which runs only when at least one list
        // is non-empty. With both lists empty, the status text gets the fixed message instead.
        activity.sourceAll = chans
        activity.allCategories = cats
        if (cats.isEmpty() && chans.isEmpty()) {
            statusText.text = "تعذّر تحميل القنوات — راجع الاشتراك"
        } else {
            activity.refreshAfterManage()
        }
    }
}
