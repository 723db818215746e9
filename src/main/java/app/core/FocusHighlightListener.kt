/*
 * On focus, scales the wrapper to 108% over 150 ms, gives the icon a 3dp gold stroke and turns the
 * label gold; on blur it restores the saved stroke and sets the label to the surface text color.
 */
package app.core

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garronex.spark.ui.ProfilesActivity
import com.google.android.material.card.MaterialCardView
import com.puretv.app.R

/** Profile card focus: the focused card grows a little and gets a gold ring and gold label. */
class FocusHighlightListener(
    private val icon: MaterialCardView,
    private val activity: ProfilesActivity,
    private val density: Float,
    private val wrap: LinearLayout,
    private val label: TextView,
) : View.OnFocusChangeListener {
    /**
     * Captured at construction, so the rest style is whatever the card had when this listener was
     * built.
     */
    private val restWidth = icon.strokeWidth
    private val restColor = icon.strokeColor

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val scale = if (hasFocus) 1.08f else 1f
        wrap.animate().scaleX(scale).scaleY(scale).setDuration(150).start()
        icon.strokeWidth = if (hasFocus) (3 * density).toInt() else restWidth
        icon.strokeColor = if (hasFocus) CompatUtils.getColor(activity, R.color.onix_gold) else restColor
        label.setTextColor(CompatUtils.getColor(activity, if (hasFocus) R.color.onix_gold else R.color.onix_on_surface))
    }
}
