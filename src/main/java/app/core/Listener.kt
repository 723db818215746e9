package app.core

/** Listener of image request events. */
interface Listener {
    companion object {
        @JvmField val NONE: Listener = object : Listener {}
    }
}
