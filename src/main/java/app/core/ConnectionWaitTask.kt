/*
 * Polls the app-wide block flag every 3 seconds for as long as the player activity is not
 * finishing. Once blocked, it stops the player, shows the block message and finishes the activity,
 * which ends the loop.
 */
package app.core

import android.widget.Toast
import com.garronex.spark.ui.PlayerActivity
import kotlinx.coroutines.delay

/** Checks every 3 seconds; once access is blocked, stops playback and closes the player. */
suspend fun ConnectionWaitTask(activity: PlayerActivity) {
    while (!activity.isFinishing) {
        // The first check comes only after the first 3-second wait, and isFinishing is re-read
        // only after each wait.
        delay(3000)
        if (AppState.isBlocked()) {
            activity.player?.stop()
            Toast.makeText(activity, AppState.blockMessage(), Toast.LENGTH_LONG).show()
            activity.finish(); break
        }
    }
}
