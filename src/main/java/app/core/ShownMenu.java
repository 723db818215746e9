/* Library role (appcompat CascadingMenuPopup.CascadingMenuInfo). */
package app.core;

public class ShownMenu {
    public MenuModel menu;
}
