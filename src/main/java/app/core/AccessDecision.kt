package app.core

/** The licence service's answer to a playback access check. */
data class AccessDecision(
    val allow: Boolean,
    val type: String,
    val reason: String,
    val until: String?,
    val warn: Boolean,
    val action: String?,
)
