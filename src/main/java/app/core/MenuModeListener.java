/* Library role (appcompat ActionMenuView menu callbacks). */
package app.core;

public interface MenuModeListener {
}
