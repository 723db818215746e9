package app.core;

import java.util.AbstractList;

/** A fixed-size list view of an array (listOf(...) for Java callers). */
public final class AsList extends AbstractList<Object> {
    public final Object[] values;
    public final boolean isVarargs;

    public AsList(Object[] values, boolean isVarargs) {
        this.values = values;
        this.isVarargs = isVarargs;
    }

    @Override public Object get(int index) { return values[index]; }

    @Override public int size() { return values.length; }
}
