package app.core

import android.text.Editable
import android.text.TextWatcher
import com.garronex.spark.ui.LiveActivity

/** Search box watcher by [kind]: 0 re-filters the live channel list on every change. */
class SearchTextWatcher(private val owner: Any, private val kind: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        if (kind == 0) (owner as LiveActivity).filterChannels()
    }
}
