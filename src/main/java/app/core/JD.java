package app.core;

public final class JD {
    /** Marks a reusable continuation as claimed. */
    public static final Object c = new Object();
}
