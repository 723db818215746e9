/*
 * Long press by kind. 1: a profile card on the picker — a dialog offers edit (the editor with the
 * profile's id) and delete (removed from the saved list, the row rebuilt).
 */
package app.core;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.garronex.spark.ui.ProfilesActivity;
import com.garronex.spark.ui.VpnActivity;

import java.util.ArrayList;
import java.util.List;

public final class ProfileLongClickAction implements View.OnLongClickListener {
    public final Object activity;
    public final int kind;
    public final Object payload;

    public ProfileLongClickAction(Object activity, int kind, Object payload) {
        this.activity = activity;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public boolean onLongClick(View v) {
        switch (kind) {
            case 1: {
                ProfilesActivity a = (ProfilesActivity) activity;
                Profile p = (Profile) payload;
                new AlertDialog.Builder(a).setTitle(p.name)
                        .setItems(new CharSequence[]{"تعديل", "حذف"}, (d, which) -> {
                            if (which == 0) a.openEditor(p.id);
                            else deleteProfile(a, p);
                        }).show();
                return true;
            }
            case 2:
            case 3: {
                // The VPN screen: 2 a server row (its stored profile, if any), 3 a profile row; deleted
                // through RemoveVpnProfileJob, which takes the tunnel down first when it is the running one.
                VpnActivity a = (VpnActivity) activity;
                ProfileEntry e = kind == 3 ? (ProfileEntry) payload : null;
                if (kind == 2) for (ProfileEntry o : a.store.loadVpnServers())
                    if (o.id.equals(((ServerConfig) payload).id)) e = o;
                if (e == null) return true;
                RemoveVpnProfileJob job = new RemoveVpnProfileJob(a, e);
                CoroutineBuilders.launch(ChannelRepo.lifecycleScope(a), null, (scope, c) -> job.run(c), 3);
                return true;
            }
        }
        return false;
    }

    public static void deleteProfile(ProfilesActivity a, Profile p) {
        List<Profile> keep = new ArrayList<>();
        for (Profile o : a.store.loadProfiles()) if (!o.id.equals(p.id)) keep.add(o);
        a.store.saveProfiles(keep);
        if (p.id.equals(a.store.getActiveProfile())) a.store.setActiveProfile(null);
        a.rebuildProfileRow();
    }
}
