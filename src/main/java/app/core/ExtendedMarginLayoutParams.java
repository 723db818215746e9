/*
 * Margin-aware layout parameters that add nothing to ViewGroup.MarginLayoutParams. The three
 * constructors forward to the matching superclass ones: explicit size, XML attributes, or another
 * params object.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedMarginLayoutParams extends ViewGroup.MarginLayoutParams {

   public ExtendedMarginLayoutParams(int width, int height) {
      super(width, height);
   }

   public ExtendedMarginLayoutParams(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
   }

   public ExtendedMarginLayoutParams(ViewGroup.LayoutParams source) {
      super(source);
   }
}
