package app.core;

public final class HistoryBufferConfig {
    public static final int DEFAULT_SIZE = 20;
}
