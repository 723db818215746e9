/* Library role (appcompat MenuItemHoverListener). */
package app.core;

public interface MenuHoverListener {
    void onSuccess(MenuModel menu, MenuEntry item);

    void onFailure(MenuModel menu, MenuEntry item);
}
