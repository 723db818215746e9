/*
 * Forwards touches from a spinner view to its dropdown menu. When a forwarded drag starts, it
 * shows the anchor's popup if hidden.
 */
package app.core;

public final class AnchoredPopupMenu extends TouchPopupForwarder {

   public final PopupSpinner anchor;
   public final SpinnerDropdown menu;

   public AnchoredPopupMenu(PopupSpinner anchor, PopupSpinner view, SpinnerDropdown menu) {
      super(view);
      this.anchor = anchor;
      this.menu = menu;
   }

   @Override
   public final ShowablePopup getForwardedPopup() {
      return this.menu;
   }

   @Override
   public final boolean onForwardStarted() {
      // Shows the popup only when hidden, using the anchor's current text direction and alignment;
      // it returns true either way so forwarding goes on.
      if (!this.anchor.getInternalPopup().isShowing()) {
         int direction = this.anchor.getTextDirection();
         int alignment = this.anchor.getTextAlignment();
         this.anchor.popup.show(direction, alignment);
      }
      return true;
   }
}
