package app.core

import android.text.InputFilter
import android.text.Spanned
import com.garronex.spark.ui.MainActivity

/** Input filter that passes typed or pasted text through MainActivity.normalize. */
class NormalizingFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val text = source.subSequence(start, end).toString()
        val clean = MainActivity.normalize(text)
        return if (clean == text) null else clean
    }
}
