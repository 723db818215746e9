/*
 * The app's key-value store: the default SharedPreferences of the context it is built from, which
 * it keeps in target (TrackInfoHolder.computeDeviceId reads it). Writes are applied at once in
 * memory. The EditText and int constructors are library roles that hold their argument only.
 */
package app.core;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

public class Preferences implements KeyValueStore {
    public final Object target;
    public final SharedPreferences shared;

    public Preferences(ContextWrapper context) {
        this.target = context;
        this.shared = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Preferences(EditText editText, int kind) {
        this.target = editText;
        this.shared = null;
    }

    public Preferences(int trackType) {
        this.target = trackType;
        this.shared = null;
    }

    @Override
    public String getString(String key) {
        return shared.getString(key, null);
    }

    @Override
    public void putString(String key, String value) {
        shared.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return shared.getBoolean(key, defaultValue);
    }

    /** Library role (asynchronous MediaCodec adapter factory). */
    public CodecAdapter createCodecAdapter(CodecConfig config) {
        throw new UnsupportedOperationException("asynchronous codec adapters are not built here");
    }
}
