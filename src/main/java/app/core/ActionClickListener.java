/*
 * Click handler by kind. 5: a profile card on the picker — it becomes the active profile and the
 * loading screen opens with its account (server normalised as XtreamActionHandler kind 0 does).
 */
package app.core;

import android.content.Intent;
import android.view.View;

import com.garronex.spark.ui.LoadingActivity;
import com.garronex.spark.ui.ProfilesActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final Object activity;
    public final int kind;
    public final Object payload;

    public ActionClickListener(Object activity, int kind, Object payload) {
        this.activity = activity;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 5: {
                ProfilesActivity a = (ProfilesActivity) activity;
                Profile p = (Profile) payload;
                a.store.setActiveProfile(p.id);
                Credentials c = (Credentials) new XtreamActionHandler(p.user, 0, p.password).invoke(p.server);
                a.startActivity(new Intent(a, LoadingActivity.class)
                        .putExtra("acc_base", c.base)
                        .putExtra("acc_user", c.user)
                        .putExtra("acc_pass", c.pass));
                break;
            }
            case 8:
                // A VPN screen button: runs its Action.
                ((Action) payload).invoke();
                break;
        }
    }
}
