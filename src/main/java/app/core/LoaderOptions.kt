/*
 * Four settings fixed at construction: two flags and two decoder integers.
 */
package app.core

class LoaderOptions(
    val fileKeyFlag: Boolean,
    val fetcherFlag: Boolean,
    val decoderLimit: Int,
    val decoderMode: Int,
)
