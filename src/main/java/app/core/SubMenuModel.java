/* Library role (appcompat SubMenuBuilder). */
package app.core;

public abstract class SubMenuModel extends MenuModel {
    public Object item;
    public MenuModel parentMenu;
}
