package app.core

import android.widget.Toast
import com.garronex.spark.ui.LiveActivity
import kotlinx.coroutines.delay

/** The live screen's block check: every 3 s while it lives; once blocked, stops the preview, says why and closes. */
class LivePollLoop(private val activity: LiveActivity) {
    suspend fun run() {
        while (!activity.isFinishing) {
            delay(3000)
            if (AppState.isBlocked()) {
                activity.previewPlayer?.stop()
                Toast.makeText(activity, AppState.blockMessage(), Toast.LENGTH_LONG).show()
                activity.finish(); break
            }
        }
    }
}
