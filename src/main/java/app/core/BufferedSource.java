/*
 * Marker type that only narrows Source and adds no members.
 */
package app.core;

public interface BufferedSource extends Source {
}
