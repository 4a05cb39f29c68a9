/*
 * Effect body that, when invoked, attaches a lifecycle observer which refreshes the
 * notification-permission state and the "registered" state on every resume. It returns a
 * DisposeHandler built around the same lifecycle and observer. The states are updated only by that
 * observer, so they change on resume and not on preference edits in between.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

public final class LifecycleEffect implements Function1 {
    public final Context context;
    public final Lifecycle lifecycle;
    public final MutableState notificationsAllowed;
    public final SharedPreferences prefs;
    public final MutableState pushRegistered;

    public LifecycleEffect(Lifecycle lifecycle, Context context, SharedPreferences prefs, MutableState notificationsAllowed, MutableState pushRegistered) {
        this.lifecycle = lifecycle;
        this.context = context;
        this.prefs = prefs;
        this.notificationsAllowed = notificationsAllowed;
        this.pushRegistered = pushRegistered;
    }

    @Override
    public final Object invoke(Object effectScope) {
        // Mode 0 selects the resume branch of LifecycleEventHandler.
        LifecycleEventObserver observer = new LifecycleEventHandler(this.context, this.prefs, this.notificationsAllowed, this.pushRegistered, 0);
        this.lifecycle.addObserver(observer);
        // The handle receives this exact observer instance, the one just added to the lifecycle.
        return new DisposeHandler(1, this.lifecycle, observer);
    }
}
