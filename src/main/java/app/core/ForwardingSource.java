/*
 * Wraps another ByteSource and passes timeout, close and read straight to it, so a subclass
 * overrides only the calls it needs to change.
 */
package app.core;

import java.io.IOException;

public abstract class ForwardingSource implements ByteSource, AutoCloseable {
    public final ByteSource source;

    public ForwardingSource(ByteSource byteSource) {
        AppUtils.checkNotNullParameter(byteSource, "delegate");
        this.source = byteSource;
    }

    @Override
    public final Timeout timeout() {
        return this.source.timeout();
    }

    @Override
    public void close() throws IOException {
        this.source.close();
    }

    @Override
    public long read(long j, Buffer buffer) {
        AppUtils.checkNotNullParameter(buffer, "sink");
        // A null sink is rejected before delegating; otherwise the result is whatever the wrapped
        // source returns.
        return this.source.read(j, buffer);
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + '(' + this.source + ')';
    }
}
