package app.core;

/** Keeps at most maxSize recent entries. */
public final class HistoryBuffer {
    public final int maxSize;

    public HistoryBuffer(int maxSize) {
        this.maxSize = maxSize;
    }
}
