/* Library role (appcompat CascadingMenuPopup hover runnable): closes the next shown menu. */
package app.core;

/**
 * Posted as a Runnable, so run happens later, when the poster schedules it.
 */
public final class SubmenuHoverTask implements Runnable {
    public final TrackInfoHolder owner;
    /**
     * The menu shown after this one; run reads its menu field, which must be non-null whenever
     * next is set.
     */
    public final ShownMenu next;
    public final MenuEntry item;
    public final MenuModel menu;

    public SubmenuHoverTask(TrackInfoHolder owner, ShownMenu next, MenuEntry item, MenuModel menu) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        // With no next menu shown, the task does nothing.
        if (next != null) {
            next.menu.close(false);
        }
    }
}
