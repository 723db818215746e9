/* Library role (media3 AudioAttributes): the spec a kind 6 TrackInfoHolder builds platform attributes from. */
package app.core;

public final class AudioAttributesSpec {
}
