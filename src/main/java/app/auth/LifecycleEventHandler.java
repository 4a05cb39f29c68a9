/*
 * Lifecycle observer for mode 0: on every ON_RESUME it publishes into two states whether
 * notifications may be posted and whether the app is "registered".
 */
package app.auth;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import androidx.compose.runtime.MutableState;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

public final class LifecycleEventHandler implements LifecycleEventObserver {
    public final Object context;
    public final int mode;
    public final Object prefs;
    public final Object notificationsAllowed;
    public final Object pushRegistered;

    public LifecycleEventHandler(Object context, Object prefs, Object notificationsAllowed, Object pushRegistered, int mode) {
        this.mode = mode;
        this.context = context;
        this.prefs = prefs;
        this.notificationsAllowed = notificationsAllowed;
        this.pushRegistered = pushRegistered;
    }

    // Обработчик жизненного цикла Activity
    @Override public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (this.mode) {
            case 0: {
                if (Lifecycle.Event.ON_RESUME == event) {
                    Context context = (Context) this.context;
                    NotificationManagerCompat notifications = NotificationManagerCompat.from(context);
                    // Allowed only if app-level notifications are enabled and, from API 33 on,
                    // POST_NOTIFICATIONS is granted. Below 33 only the app-level switch counts.
                    boolean status = notifications.areNotificationsEnabled() && (Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);
                    ((MutableState) this.notificationsAllowed).setValue(status);
                    boolean registered = ((SharedPreferences) this.prefs).getBoolean("registered", false);
                    ((MutableState) this.pushRegistered).setValue(registered);
                }
                break;
            }
        }
    }

}
