/* Library role (appcompat ActionMenuView menu callbacks); its methods went with the menu-host group. */
package app.core;

public interface MenuModeListener {
}
