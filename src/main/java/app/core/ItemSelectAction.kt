package app.core

import com.garronex.spark.ui.VpnActivity

/** A row tap on the VPN screen. 1: a server ([item] a ServerConfig) is selected and started; 2: a profile becomes active. */
class ItemSelectAction(private val activity: VpnActivity, private val kind: Int, private val item: Any) : Action {
    override fun invoke(): Any {
        if (kind == 1) {
            activity.selectServer(item as ServerConfig)
        } else {
            activity.store.setVpnActive((item as ProfileEntry).id)
            activity.refreshViews()
        }
        return Unit
    }
}
