/*
 * Handles the live screen's button clicks, choosing the handler by the action code it was built
 * with. Action 0 shows or hides the search box, and clears the search when hiding it. Action 1
 * builds a playback queue from the visible channels and starts the player at the current channel.
 * Every other action code opens the category manager.
 */
package app.core;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garronex.spark.ui.LiveActivity;
import com.garronex.spark.ui.PlayerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Click handlers for {@link LiveActivity}, selected by {@link #action}: the search
 * toggle, playing the channel list as a queue, and opening the category manager.
 */
public final class LiveClickListener implements View.OnClickListener {

    /** Which click handler runs. */
    public final int action;

    /** Activity the click operates on. */
    public final LiveActivity activity;

    public LiveClickListener(LiveActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        LiveActivity activity = this.activity;
        switch (action) {
            case 0:
                View view = activity.search;
                boolean visible = view.getVisibility() == View.VISIBLE;
                view.setVisibility(visible ? View.GONE : View.VISIBLE);
                // If the box was visible, it is now hidden, so the query is emptied and
                // filterChannels runs again.
                if (visible) {
                    TextView search = activity.search;
                    search.setText("");
                    activity.filterChannels();
                }
                break;
            case 1:
                CatalogItem current = activity.currentChannel;
                if (current != null) {
                    List<CatalogItem> active = activity.filteredChannels;
                    // When the filter leaves nothing, the queue is built from
                    // ChannelRepo.related(current).
                    if (active.isEmpty()) {
                        active = ChannelRepo.related(current);
                    }
                    // Index of the current channel within the active list.
                    int startIdx = 0;
                    Iterator<CatalogItem> iterator = active.iterator();
                    // Finds the current channel by id, not by reference. For example, with ids [a,
                    // b, c] and current b, startIdx ends at 1. If no id matches, it becomes -1 and
                    // is then clamped to 0, so playback starts at the first entry.
                    while (true) {
                        if (iterator.hasNext()) {
                            CatalogItem next = iterator.next();
                            if (Objects.equals(next.id, current.id)) {
                                break;
                            }
                            startIdx++;
                        } else {
                            startIdx = -1;
                            break;
                        }
                    }
                    if (startIdx < 0) startIdx = 0;

                    // Entries keep the order of active, so startIdx also points at the right entry
                    // here.
                    List<PlaylistEntry> entries = new ArrayList<>(CollectionUtils.sizeOrDefault(active));
                    for (CatalogItem it : active) {
                        ApiClient client = activity.api;
                        String url = client.buildStreamUrl(it);
                        entries.add(new PlaylistEntry(url, it.name, "live", it.id, it.image));
                    }
                    // The queue goes through the shared static PlaybackQueue.items, so it must be
                    // set before the player starts. The intent carries only the flag and the
                    // index.
                    PlaybackQueue.items = entries;

                    Intent i = new Intent(activity, PlayerActivity.class)
                            .putExtra("from_queue", true)
                            .putExtra("stream_index", startIdx);
                    activity.startActivity(i);
                }
                break;
            default:
                activity.openCategoryManager();
                break;
        }
    }
}
