/* Library role (media3 Assertions). */
package app.core;

public final class Pr {
    private Pr() {
    }

    public static void i(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
