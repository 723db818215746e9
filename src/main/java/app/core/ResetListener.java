/* Library role (reset callback). */
package app.core;

public interface ResetListener {
    void onReset();
}
