/*
 * The app's base activity: an AppCompatActivity that registers activity results with the
 * callback first, then the contract (see ResultContract for the kinds).
 */
package app.core;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;

public class ActionBarHost extends AppCompatActivity {
    @Override protected void onCreate(android.os.Bundle savedInstanceState) {
        AppUtils.applyNightMode(this); // the stored day / night choice (ui_prefs "night") holds after a restart
        super.onCreate(savedInstanceState);
    }

    public final ResultLauncher registerResult(ActivityResultCallback<Object> callback, ResultContract contract) {
        return new ResultLauncher(registerForActivityResult(contract, callback));
    }
}
