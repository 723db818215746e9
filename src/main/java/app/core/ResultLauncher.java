package app.core;

import androidx.activity.result.ActivityResultLauncher;

/** Starts the request registered by ActionBarHost.registerResult with the contract's input. */
public final class ResultLauncher {
    public final ActivityResultLauncher<Object> launcher;

    public ResultLauncher(ActivityResultLauncher<Object> launcher) {
        this.launcher = launcher;
    }

    public final void launch(Object input) {
        launcher.launch(input);
    }
}
