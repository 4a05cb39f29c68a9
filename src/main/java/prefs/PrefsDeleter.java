/*
 * Static wrapper over Context.deleteSharedPreferences that returns its success flag for the named
 * file.
 */
package prefs;

import android.content.Context;

public abstract class PrefsDeleter {
    public static final boolean deleteSharedPreferences(Context context, String name) {
        return context.deleteSharedPreferences(name);
    }
}
