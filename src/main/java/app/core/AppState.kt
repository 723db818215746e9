/*
 * App-wide block flag: set when the account service orders the app blocked, read before and
 * during playback.
 */
package app.core

object AppState {
    @Volatile private var message: String? = null

    @JvmStatic fun isBlocked(): Boolean = message != null

    @JvmStatic fun blockMessage(): String = message ?: ""

    @JvmStatic fun block(reason: String?) {
        message = reason
    }
}
