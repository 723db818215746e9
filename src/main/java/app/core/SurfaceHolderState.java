package app.core;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

/** A video surface, its texture and the players drawing on it. */
public class SurfaceHolderState {
    public Surface surface;
    public SurfaceTexture texture;
    public final List<SurfaceListener> listeners = new ArrayList<>();
}
