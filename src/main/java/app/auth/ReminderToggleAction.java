/*
 * Boolean setting toggle. It sets the state and writes the value under the given key with apply.
 * It then re-queues push registration with REPLACE, so any queued registration gives way to one
 * made after the change.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import androidx.work.ExistingWorkPolicy;

import kotlin.jvm.functions.Function1;

public final class ReminderToggleAction implements Function1 {
    public final Context context;
    public final String key;
    public final SharedPreferences prefs;
    public final MutableState state;

    public ReminderToggleAction(SharedPreferences prefs, String key, Context context, MutableState state) {
        this.prefs = prefs;
        this.key = key;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Object invoke(Object checked) {
        boolean enabled = (Boolean) checked;
        this.state.setValue(enabled);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after already sees the new value.
        this.prefs.edit().putBoolean(this.key, enabled).apply();
        NotificationHelper.schedulePushRegistration(this.context, ExistingWorkPolicy.REPLACE);
        return Unit.INSTANCE;
    }
}
