package app.core

import android.view.View
import com.google.android.material.card.MaterialCardView

/** Outlines the preview card in [color] (2 dp) while the preview has focus. */
class PreviewFocusListener(private val card: MaterialCardView, private val color: Int, private val density: Float) :
    View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        card.strokeColor = color
        card.strokeWidth = if (hasFocus) (2 * density).toInt() else 0
    }
}
