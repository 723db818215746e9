package app.core;

/** Holder of one value. */
public final class tF {
    public Object a;
}
