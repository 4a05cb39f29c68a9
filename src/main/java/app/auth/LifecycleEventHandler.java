/*
 * Lifecycle observer with two behaviours selected by mode. Mode 0 treats owner as a Context and
 * registry as SharedPreferences. On every ON_RESUME it publishes into two states whether
 * notifications may be posted and whether the app is "registered". Any other mode binds an
 * activity-result key to an ActivityResultRegistry. On ON_START it installs the callback and
 * contract and then delivers any result held while stopped. On ON_STOP it removes the callback. On
 * ON_DESTROY it passes the key to the registry's d.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import contracts.JsonFields;

import registry.ActivityResultRegistry;

import callbacks.ActivityResult;
import callbacks.ActivityResultCallback;
import callbacks.CallbackAndContract;

import composition.MutableState;

import work.BundleUtils;

import alerts.NotificationManagerCompat;

import permissions.ContextCompat;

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
                    NotificationManagerCompat builder = new NotificationManagerCompat(context);
                    // Allowed only if app-level notifications are enabled and, from API 33 on,
                    // POST_NOTIFICATIONS is granted (0 is PERMISSION_GRANTED). Below 33 only the
                    // app-level switch counts.
                    boolean status = builder.b.areNotificationsEnabled() && (Build.VERSION.SDK_INT < 33 || ContextCompat.a(context, "android.permission.POST_NOTIFICATIONS") == 0);
                    ((MutableState) this.key).setValue(status);
                    boolean registered = ((SharedPreferences) this.registry).getBoolean("registered", false);
                    ((MutableState) this.extra).setValue(registered);
                }
                break;
            }
            default: {
                // Определяем, какое событие жизненного цикла произошло
                if (Lifecycle.Event.ON_START == event) {
                    ActivityResultRegistry ppp = (ActivityResultRegistry) this.owner;
                    // The callback is installed before any held results are replayed below.
                    ppp.e.put(
                            (String)this.registry,
                            new CallbackAndContract((JsonFields) this.extra, (ActivityResultCallback) this.key)
                    );
                    // An already-parsed result held under the key goes to the callback once and is
                    // removed first, so it is never delivered twice.
                    if (ppp.f_3.containsKey(this.registry)) {
                        final Object keyResult = ppp.f_3.get(this.registry);
                        ppp.f_3.remove(this.registry);
                        ((ActivityResultCallback) this.key).onActivityResult(keyResult);
                    }

                    // A raw ActivityResult is removed from the bundle and parsed with the contract
                    // from extra before the callback sees it, so it is consumed once.
                    final ActivityResult keyResultActivityResult = (ActivityResult) BundleUtils.getParcelable(ppp.g, (String)this.registry);
                    if (keyResultActivityResult != null) {
                        ppp.g.remove((String)this.registry);
                        ((ActivityResultCallback) this.key).onActivityResult(
                                ((JsonFields) this.extra)
                                        .parseResult(keyResultActivityResult.e, keyResultActivityResult.d));
                    }
                } else if (Lifecycle.Event.ON_STOP == event) {
                    ((ActivityResultRegistry)this.owner).e.remove(this.registry);
                } else if (Lifecycle.Event.ON_DESTROY == event) {
                    ((ActivityResultRegistry)this.owner).d((String) this.registry);
                }
                break;
            }
        }
    }

}
