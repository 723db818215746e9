/* Library role (release callback). */
package app.core;

public interface ReleaseListener {
    void onRelease();
}
