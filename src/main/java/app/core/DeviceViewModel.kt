package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The device's identity (MAC-like id) and its activation status at the account service. [refresh]
 * posts each verified status reply to [status]; refusals and failures post nothing.
 */
class DeviceViewModel(app: Application) : AndroidViewModel(app) {
    val deviceId: String = TrackInfoHolder(app as android.content.ContextWrapper).computeDeviceId()
    val status = MutableLiveData<AuthResult>()

    fun refresh() {
        val ctx = getApplication<Application>()
        viewModelScope.launch {
            val seq = System.currentTimeMillis()
            val result = withContext(Dispatchers.IO) {
                val reply = AccountService.post("device/status", AccountService.request(ctx, seq))
                if (reply is AccountService.Reply.Ok) try { AccountService.verify(ctx, reply.body, "status", seq) } catch (e: Exception) { null } else null
            }
            if (result != null) status.value = result
        }
    }
}
