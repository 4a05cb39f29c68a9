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
    public final MutableState remindersEnabled;
    public final MutableState pushEnabled;
    public final ManagedActivityResultLauncher launcher;
    public final SyncViewModel viewModel;
    public final MutableState pendingPermissionTarget;

    public TestNotificationAction(Context context, ManagedActivityResultLauncher launcher, SyncViewModel viewModel, MutableState remindersEnabled, MutableState pushEnabled, MutableState pendingPermissionTarget) {
        this.context = context;
        this.launcher = launcher;
        this.viewModel = viewModel;
        this.remindersEnabled = remindersEnabled;
        this.pushEnabled = pushEnabled;
        this.pendingPermissionTarget = pendingPermissionTarget;
    }

    @Override
    public final Object invoke() {
        // remindersEnabled, pushEnabled and pendingPermissionTarget are handed on for requestEnable
        // to update; this action changes no state itself.
        ResultUtils.requestEnable(this.context, this.launcher, this.viewModel, this.remindersEnabled, this.pushEnabled, this.pendingPermissionTarget, "test");
        return Unit.INSTANCE;
    }
}
