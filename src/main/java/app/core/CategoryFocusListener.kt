/*
 * Styles a category tile on focus changes: the label gets the focused or unfocused background and
 * text colour, and the whole view is scaled.
 */
package app.core

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.puretv.app.R
import com.garronex.spark.ui.CategoryManagerActivity

/** Category tile focus styling — swaps background and text colour, scales to 1.08x on focus. */
class CategoryFocusListener(
    val label: TextView,
    val focusedBackground: GradientDrawable,
    val unfocusedBackground: GradientDrawable,
    val activity: CategoryManagerActivity
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        label.background = if (hasFocus) focusedBackground else unfocusedBackground
        // The unfocused colour is read from label.tag, which must hold an Int colour or the cast
        // throws.
        label.setTextColor(if (hasFocus) ContextCompat.getColor(activity, R.color.onix_black) else label.tag as Int)
        view.scaleX = if (hasFocus) 1.08f else 1f
        // scaleY copies scaleX, so both axes go to 1.08 on focus and back to 1 otherwise.
        view.scaleY = view.scaleX
    }
}
