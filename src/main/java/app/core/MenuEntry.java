/*
 * One row of a menu: its title and the action run when it is picked.
 */
package app.core;

public final class MenuEntry {
    public final String title;
    public final Action action;

    public MenuEntry(String title, Action action) {
        this.title = title;
        this.action = action;
    }
}
