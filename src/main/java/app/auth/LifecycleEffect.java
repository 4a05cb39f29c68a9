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
    public final MutableState localState;
    public final SharedPreferences prefs;
    public final MutableState remoteState;

    public LifecycleEffect(Lifecycle lifecycle, Context context, SharedPreferences sharedPreferences, MutableState mutableState, MutableState mutableState2) {
        this.lifecycle = lifecycle;
        this.context = context;
        this.prefs = sharedPreferences;
        this.localState = mutableState;
        this.remoteState = mutableState2;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = 0;
        MutableState mutableState = this.localState;
        MutableState mutableState2 = this.remoteState;
        Context context = this.context;
        SharedPreferences sharedPreferences = this.prefs;
        // Mode 0 selects the resume branch of LifecycleEventHandler. The context fills its owner
        // slot, the prefs its registry slot, localState its key slot and remoteState its extra
        // slot.
        LifecycleEventObserver observer = new LifecycleEventHandler(context, sharedPreferences, mutableState, mutableState2, i);
        Lifecycle lifecycle = this.lifecycle;
        lifecycle.addObserver(observer);
        // The handle receives this exact observer instance, the one just added to the lifecycle.
        return new DisposeHandler(1, lifecycle, observer);
    }
}
