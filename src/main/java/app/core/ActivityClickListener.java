/*
 * Clicks on the profile picker, by kind: 0 opens the VPN screen, 1 copies the MAC, 2 copies the
 * device KEY, 3 asks the account service for a new device code, 4 opens the editor for a new profile.
 */
package app.core;

import android.content.Intent;
import android.view.View;

import com.garronex.spark.ui.ProfilesActivity;
import com.garronex.spark.ui.VpnActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final ProfilesActivity activity;
    public final int kind;

    public ActivityClickListener(ProfilesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                activity.startActivity(new Intent(activity, VpnActivity.class));
                break;
            case 1:
                activity.copyToClipboard("الماك", activity.store.computeDeviceId());
                break;
            case 2: {
                String code = ((Preferences) activity.store.target).getString("web_code");
                if (code != null) activity.copyToClipboard("KEY", code);
                break;
            }
            case 3:
                CoroutineBuilders.launch(ChannelRepo.lifecycleScope(activity), null,
                        (scope, cont) -> AccountServiceKt.requestNewCode(activity, cont), 3);
                break;
            default:
                activity.openEditor(null);
                break;
        }
    }
}
