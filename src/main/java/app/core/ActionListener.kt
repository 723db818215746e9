/*
 * Player dialog rows, by kind. 5: load a subtitle file from the device (pauses while the picker is
 * open; the pick result goes to ActivityCallback).
 */
package app.core

import com.garronex.spark.ui.PlayerActivity

class ActionListener(private val activity: PlayerActivity, private val kind: Int) : Action {
    override fun invoke(): Any {
        when (kind) {
            5 -> {
                activity.player?.playWhenReady = false
                activity.subtitlePicker.launch(arrayOf("*/*"))
            }
        }
        return Unit
    }
}
