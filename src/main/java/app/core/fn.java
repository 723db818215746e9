package app.core;

/** A function of one argument. */
public interface fn {
    Object a(Object arg);
}
