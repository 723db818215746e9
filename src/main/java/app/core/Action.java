package app.core;

/** A no-argument command (a menu row, a button). */
public interface Action {
    Object invoke();
}
