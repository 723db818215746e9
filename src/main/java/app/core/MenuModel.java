/* Library role (appcompat MenuBuilder). */
package app.core;

public abstract class MenuModel {
    public abstract MenuModel getRootMenu();

    public abstract void close(boolean allMenusAreClosing);
}
