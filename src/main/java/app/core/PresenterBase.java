/* Library role (appcompat BaseMenuPresenter). */
package app.core;

public class PresenterBase {
    public MenuModel menu;
    public MenuCallback callback;
}
