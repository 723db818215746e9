/* Library role (appcompat MenuItemHoverListener). */
package app.core;

public interface MenuHoverListener {
    /**
     * Receives the menu and the row that the hover moved onto.
     */
    void onItemHoverEnter(MenuModel menu, MenuEntry item);

    void onItemHoverExit(MenuModel menu, MenuEntry item);
}
