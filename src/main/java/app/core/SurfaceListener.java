package app.core;

import androidx.media3.common.Player;

/** A player that draws on a shared surface. */
public class SurfaceListener {
    public Player player;
}
