/*
 * Lifecycle observer for mode 0, which treats owner as a Context and registry as
 * SharedPreferences. On every ON_RESUME it publishes into two states whether notifications may be
 * posted and whether the app is "registered".
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import androidx.compose.runtime.MutableState;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

public final class LifecycleEventHandler implements LifecycleEventObserver {
    public final Object owner;
    public final int mode;
    public final Object registry;
    public final Object key;
    public final Object extra;

    public LifecycleEventHandler(Object owner, Object registry, Object key, Object extra, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.registry = registry;
        this.key = key;
        this.extra = extra;
    }

    // Обработчик жизненного цикла Activity
    @Override public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (this.mode) {
            case 0: {
                if (Lifecycle.Event.ON_RESUME == event) {
                    Context context = (Context) this.owner;
                    NotificationManagerCompat builder = NotificationManagerCompat.from(context);
                    // Allowed only if app-level notifications are enabled and, from API 33 on,
                    // POST_NOTIFICATIONS is granted (0 is PERMISSION_GRANTED). Below 33 only the
                    // app-level switch counts.
                    boolean status = builder.areNotificationsEnabled() && (Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == 0);
                    ((MutableState) this.key).setValue(status);
                    boolean registered = ((SharedPreferences) this.registry).getBoolean("registered", false);
                    ((MutableState) this.extra).setValue(registered);
                }
                break;
            }
        }
    }

}
