/* Search-box listener (kind 14 of TrackInfoHolder is CatalogActivity's) with a library clear callback. */
package app.core;

import androidx.appcompat.widget.SearchView;

public interface PendingTaskListener extends SearchView.OnQueryTextListener {
    void clearPending();
}
