/*
 * Applies each animation frame's value to one of four targets chosen by kind. The target and the
 * animated value are cast to the types that kind expects, so a mismatched pair throws
 * ClassCastException on the first frame.
 */
package app.core

import android.animation.ValueAnimator
import android.widget.TextView
import androidx.media3.ui.DefaultTimeBar
import com.garronex.spark.ui.HomeActivity
import java.util.Locale

/** Animator update listener; [kind] selects which target is updated and how. */
class AnimationUpdateListener(
    private val target: Any,
    private val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            1 -> {
                val fade = target as FadeController
                fade.view.alpha = animation.animatedValue as Float
            }
            2 -> {
                val activity = target as HomeActivity
                val width = animation.animatedValue as Int
                val params = activity.rail.layoutParams
                params.width = width
                // Kind 2 needs an Int animator; reassigning layoutParams applies the new rail
                // width.
                activity.rail.layoutParams = params
                activity.rail.requestLayout()
            }
            // Kind 3 shows the Int value with US digit grouping, for example 12345 becomes 12,345.
            3 -> {
                (target as TextView).text =
                    String.format(Locale.US, "%,d", animation.animatedValue as Int)
            }
            else -> {
                val reveal = target as RevealState
                val rawAlpha = animation.animatedValue as Float
                // Scales 0 to 1 into an integer alpha from 0 to 255; 0.5 gives 127 because toInt
                // truncates.
                reveal.drawable.setAlpha((rawAlpha * 255f).toInt())
                // progress keeps the unscaled value.
                reveal.progress = rawAlpha
            }
        }
    }
}
