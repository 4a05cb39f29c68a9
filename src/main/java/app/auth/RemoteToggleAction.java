/*
 * Switch handler for remote notifications. Turning it on delegates to ResultUtils.requestEnable
 * with the "remote" channel and no state changes here. Turning it off sets both remoteState and
 * lastState to false, then persists the disabled setting through NotificationHelper.
 */
package app.auth;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import actions.ResultUtils;

import kotlin.jvm.functions.Function1;

import androidx.activity.compose.ManagedActivityResultLauncher;

public final class RemoteToggleAction implements Function1 {
    public final Context context;
    public final ManagedActivityResultLauncher channel;
    public final MutableState enabledState;
    public final MutableState remoteState;
    public final SyncViewModel strings;
    public final MutableState testState;
    public final MutableState lastState;

    public RemoteToggleAction(Context context, ManagedActivityResultLauncher activityLink, SyncViewModel stringsState, MutableState mutableState, MutableState mutableState2, MutableState lastState, MutableState mutableState4) {
        this.context = context;
        this.channel = activityLink;
        this.strings = stringsState;
        this.enabledState = mutableState;
        this.remoteState = mutableState2;
        // The argument named lastState is stored as testState and the last argument as lastState,
        // so callers must pass them in that order.
        this.testState = lastState;
        this.lastState = mutableState4;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        Context context = this.context;
        MutableState mutableState = this.enabledState;
        // State changes on the enable path are left to requestEnable, which receives enabledState,
        // remoteState and testState.
        if (booleanValue) {
            ManagedActivityResultLauncher activityLink = this.channel;
            SyncViewModel stringsState = this.strings;
            ResultUtils.requestEnable(context, activityLink, stringsState, mutableState, this.remoteState, this.testState, "remote");
        } else {
            this.remoteState.setValue(Boolean.FALSE);
            this.lastState.setValue(Boolean.FALSE);
            NotificationHelper.INSTANCE.setRemoteEnabled(context, false);
        }
        return Unit.INSTANCE;
    }
}
