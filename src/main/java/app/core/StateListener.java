/* Library role (state callbacks of the merged listener roles). */
package app.core;

public interface StateListener {
    void onStateChanged(int state);

    int getStatus();

    void onIndexChanged(int index);
}
