/*
 * Resolves both colours from app resources through ContextCompat, so the given context's theme and
 * configuration decide the value.
 */
package app.core

import android.content.Context
import androidx.core.content.ContextCompat
import com.puretv.app.R

/** The theme's screen background and accent colours. */
object ThemeColors {
    @JvmStatic fun background(context: Context): Int = ContextCompat.getColor(context, R.color.onix_black)
    @JvmStatic fun accent(context: Context): Int = ContextCompat.getColor(context, R.color.onix_gold)
}
