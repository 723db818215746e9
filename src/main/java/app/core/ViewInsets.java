package app.core;

/** Window insets of a view. */
public final class ViewInsets {
    public final InsetsImpl impl;

    public ViewInsets(InsetsImpl impl) {
        this.impl = impl;
    }
}
