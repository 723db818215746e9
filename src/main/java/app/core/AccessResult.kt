/*
 * Answers of the playback access check (AccessCheckTask).
 */
package app.core

sealed class AccessResult

/** Playback allowed; [trialEnding] asks for the "free trial ending" notice. */
class AccessGranted(@JvmField val trialEnding: Boolean) : AccessResult()

/** Refused by the account service, with its human-readable [reason]. */
class AccessDenied(@JvmField val reason: String) : AccessResult()

/** The service could not be reached, so access is not verified. */
object AccessPending : AccessResult()
