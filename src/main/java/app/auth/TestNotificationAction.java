/*
 * Button action for a test notification. It runs the same ResultUtils.requestEnable flow as the
 * switches, tagged "test", and has no on/off branch, so each press runs the full request.
 */
package app.auth;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import actions.ResultUtils;

import kotlin.jvm.functions.Function0;

import androidx.activity.compose.ManagedActivityResultLauncher;

public final class TestNotificationAction implements Function0 {
    public final Context context;
    public final MutableState enabledState;
    public final MutableState lastState;
    public final ManagedActivityResultLauncher channel;
    /**
     * Despite its name, it holds the SyncViewModel that requestEnable receives in the position
     * where the toggles pass their strings.
     */
    public final SyncViewModel testState;
    public final MutableState statusState;

    public TestNotificationAction(Context context, ManagedActivityResultLauncher channel, SyncViewModel testState, MutableState enabledState, MutableState lastState, MutableState mutableState4) {
        this.context = context;
        this.channel = channel;
        this.testState = testState;
        this.enabledState = enabledState;
        this.lastState = lastState;
        this.statusState = mutableState4;
    }

    @Override
    public final Object invoke() {
        Context context = this.context;
        ManagedActivityResultLauncher activityLink = this.channel;
        SyncViewModel stringsState = this.testState;
        // enabledState, lastState and statusState are handed on for requestEnable to update; this
        // action changes no state itself.
        ResultUtils.requestEnable(context, activityLink, stringsState, this.enabledState, this.lastState, this.statusState, "test");
        return Unit.INSTANCE;
    }
}
