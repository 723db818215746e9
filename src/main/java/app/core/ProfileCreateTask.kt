package app.core

import com.garronex.spark.ui.MainActivity

/**
 * Logs the entered account in through the account service. A refusal asks for a subscription; a
 * verified, entitled reply gives the panel base URL of its first portal; anything else is an error.
 */
class ProfileCreateTask(
    private val activity: MainActivity,
    private val user: String,
    private val pass: String,
) {
    operator fun invoke(): ActionResult {
        val seq = System.currentTimeMillis()
        val body = AccountService.request(activity, seq).put("user", user).put("pass", pass)
        return when (val reply = AccountService.post("login", body)) {
            is AccountService.Reply.Refused -> ActionResult.SubscribeRequired(reply.reason)
            is AccountService.Reply.Failed -> ActionResult.ErrorResult(reply.message)
            is AccountService.Reply.Ok -> {
                val result = try {
                    AccountService.verify(activity, reply.body, "login", seq)
                } catch (e: Exception) {
                    return ActionResult.ErrorResult("رد غير صالح من خدمة الحساب")
                }
                val url = (result.portals as List<*>).map { (it as ProvisionEntry).url }.firstOrNull { it.isNotBlank() }
                if (!AccountService.entitled(result) || url == null) ActionResult.SubscribeRequired("الاشتراك غير مفعّل لهذا الحساب")
                else ActionResult.SuccessResult(result.trial, url)
            }
        }
    }
}
