package app.core;

import android.content.Context;
import android.view.View;

/** A spinner whose choices open in a popup. */
public class PopupSpinner extends View {
    public SpinnerDropdown popup;

    public PopupSpinner(Context context) {
        super(context);
    }

    public SpinnerDropdown getInternalPopup() {
        return popup;
    }
}
