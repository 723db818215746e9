/*
 * A list that can be told to update, with or without animation.
 */
package app.core;

public interface ListController {
    void update(boolean animate);
}
