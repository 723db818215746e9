package app.core;

import java.io.ByteArrayOutputStream;

/** Bytes read from a source. */
public class Buffer extends ByteArrayOutputStream {
}
