/*
 * Animator end listener by kind. 4: the home side rail finished collapsing, so its labels hide and
 * it takes the closed background again.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

import com.garronex.spark.ui.HomeActivity;
import com.puretv.app.R;

public final class AnimatorListenerAction extends AnimatorListenerAdapter {
    public final Object target;
    public final int kind;
    private boolean cancelled;

    public AnimatorListenerAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        HomeActivity activity = (HomeActivity) target;
        // A collapse cut short by a new expand leaves the rail as the expand set it.
        if (cancelled || activity.railActive) return;
        activity.rail.setBackgroundResource(R.drawable.rail_bg);
        for (TextView label : activity.railLabels) label.setVisibility(View.GONE);
    }
}
