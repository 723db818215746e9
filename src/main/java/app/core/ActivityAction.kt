package app.core

import com.garronex.spark.ui.LiveActivity

/** Screen actions by [kind] (called with a pane row): 4 opens the live category manager. */
class ActivityAction(private val owner: Any, private val kind: Int) : (Any) -> Any? {
    override fun invoke(row: Any): Any? {
        when (kind) {
            4 -> (owner as LiveActivity).openCategoryManager()
        }
        return null
    }
}
