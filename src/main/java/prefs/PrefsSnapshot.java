/*
 * Pairs a SharedPreferences instance with an insertion-ordered key set, both stored as passed in,
 * without copying.
 */
package prefs;

import android.content.SharedPreferences;

import java.util.LinkedHashSet;

public final class PrefsSnapshot {
    public final LinkedHashSet keys;
    public final SharedPreferences prefs;

    public PrefsSnapshot(SharedPreferences sharedPreferences, LinkedHashSet linkedHashSet) {
        this.prefs = sharedPreferences;
        this.keys = linkedHashSet;
    }
}
