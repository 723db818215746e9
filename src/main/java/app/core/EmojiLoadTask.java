/* Library role (emoji2 EmojiCompatInitializer loader task). */
package app.core;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Task handed its own executor; running it shuts that executor down.
 */
public final class EmojiLoadTask implements Runnable {
    public final TrackInfoHolder loader;
    public final LoadCallback callback;
    public final ThreadPoolExecutor executor;
    public final int kind;

    public EmojiLoadTask(TrackInfoHolder loader, LoadCallback callback, ThreadPoolExecutor executor, int kind) {
        this.loader = loader;
        this.callback = callback;
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public void run() {
        // After shutdown, queued tasks still finish but new ones are refused, so the pool threads
        // can end.
        executor.shutdown();
    }
}
