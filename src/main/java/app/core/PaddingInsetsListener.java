/*
 * Listener that moves a view clear of the system bars when insets arrive. It adds the top inset to
 * a stored base padding and, when heightBase is non-negative, sets the height to base plus inset.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * Adds the system-bar top inset to a view's top padding and, when a base height
 * is set, to the view's height.
 */
public final class PaddingInsetsListener implements InsetsListener {
    public final View v;
    public int topPadding;

    /** Base height; when non-negative the view's height becomes this plus the inset. */
    public int heightBase;

    /**
     * Leaves topPadding and heightBase at 0, so the height becomes exactly the inset.
     */
    public PaddingInsetsListener(View v) { this.v = v; }


    /**
     * Sets the base height and the padding to add the inset to. A negative base leaves the height
     * untouched.
     */
    public PaddingInsetsListener(View v, int heightBasePx, int insetPx) {
        this.v = v;
        this.topPadding = insetPx;
        this.heightBase = heightBasePx;
    }

    @Override public ViewInsets applyInsets(View view, ViewInsets insets) {
        int b = insets.impl.getInsets(7).top;

        if (heightBase >= 0) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.height = heightBase + b;
            v.setLayoutParams(lp);
        }
        // The padding starts from the stored topPadding, not the current padding, so repeated
        // inset passes don't add up. For example, topPadding 16 and inset 24 give 40 every time.
        v.setPadding(v.getPaddingLeft(), topPadding + b,
                     v.getPaddingRight(), v.getPaddingBottom());
        return insets;
    }

}
