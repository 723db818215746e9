/*
 * Subtype of ByteSource that adds no members of its own.
 */
package app.core;

public interface Source extends ByteSource {
}
