package app.core;

/** A spinner's dropdown popup. */
public interface SpinnerDropdown extends ShowablePopup {
    void show(int textDirection, int textAlignment);
}
