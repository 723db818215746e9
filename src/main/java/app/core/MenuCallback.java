/* Library role (appcompat MenuPresenter.Callback). */
package app.core;

public interface MenuCallback {
    boolean isSelected(MenuModel menu);

    void onSelectionChanged(MenuModel menu, boolean allMenusAreClosing);
}
