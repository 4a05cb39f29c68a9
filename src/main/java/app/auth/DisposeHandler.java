/*
 * Undoes one registration when dispose() runs, and the kind code given at construction chooses which
 * undo it is. target and callback must have the types that code expects, or the casts throw
 * ClassCastException.
 */
package app.auth;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

public final class DisposeHandler implements DisposableEffectResult {

    public final int kind;
    public final Object target;
    public final Object callback;

    public DisposeHandler(int kind, Object target, Object callback) {
        this.kind = kind;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void dispose() {
        Object target = this.target;
        Object callback = this.callback;
        // Kinds 0, 1, 3 and 4 each remove a single listener.
        switch (this.kind) {
            case 0:
                ((SharedPreferences) target).unregisterOnSharedPreferenceChangeListener((SharedPreferences.OnSharedPreferenceChangeListener) callback);
                break;
            case 1:
                ((Lifecycle) target).removeObserver((LifecycleObserver) callback);
                break;
            case 3:
            case 4:
                ((Context) target).getApplicationContext().unregisterComponentCallbacks((ComponentCallbacks) callback);
                break;
        }
    }
}
