/*
 * Preference listener that copies the "registered" boolean into a state whenever that key changes;
 * an absent value reads as false.
 */
package app.auth;

import android.content.SharedPreferences;

import androidx.compose.runtime.MutableState;

public final class RegisteredPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final SharedPreferences prefs;
    public final MutableState state;

    public RegisteredPrefsListener(SharedPreferences sharedPreferences, MutableState mutableState) {
        this.prefs = sharedPreferences;
        this.state = mutableState;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // A null key is ignored, so the state changes only on an explicit "registered" change.
        if (key == null) return;
        if (key.equals("registered")) {
            // Reads from the held prefs rather than the prefs passed to the callback.
            this.state.setValue(this.prefs.getBoolean("registered", false));
        }
    }
}
