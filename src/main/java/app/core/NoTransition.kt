package app.core

/** Marks that the drawable is set directly, without a transition. */
object NoTransition : Transition {
    override fun run() {}
}
