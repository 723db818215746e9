package app.core

/** Moves a result's drawable onto its target. */
interface Transition {
    fun run()
}
