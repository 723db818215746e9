/*
 * State checks used while a PlayerBuilder is being configured.
 */
package app.core

object Checks {
    /** Throws IllegalStateException when [expression] is false. */
    @JvmStatic
    fun checkState(expression: Boolean) {
        check(expression)
    }
}
