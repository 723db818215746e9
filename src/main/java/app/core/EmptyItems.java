/*
 * The shared empty, read-only list returned where a stored or parsed list is missing or unreadable.
 */
package app.core;

import java.util.Collections;
import java.util.List;

public final class EmptyItems {
    public static final List INSTANCE = Collections.emptyList();

    private EmptyItems() {
    }
}
