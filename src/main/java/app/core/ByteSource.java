package app.core;

import java.io.Closeable;

/** A stream of bytes read into a Buffer. */
public interface ByteSource extends Closeable {
    Timeout timeout();

    /** Reads up to byteCount bytes into sink; returns the count read, or -1 at the end. */
    long read(long byteCount, Buffer sink);
}
