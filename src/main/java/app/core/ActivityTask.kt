/*
 * Delayed UI tasks posted on an activity's handler, by kind. 14: hide the player's controls.
 */
package app.core

import com.garronex.spark.ui.PlayerActivity

class ActivityTask(private val activity: PlayerActivity, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            14 -> activity.playerView.hideController()
        }
    }
}
