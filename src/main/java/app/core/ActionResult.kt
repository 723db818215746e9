package app.core

/** Outcome of a login against the account service (ProfileCreateTask). */
sealed class ActionResult {
    class SuccessResult(val trial: Boolean, val baseUrl: String) : ActionResult()
    class SubscribeRequired(val reason: String) : ActionResult()
    class ErrorResult(val message: String) : ActionResult()
}
