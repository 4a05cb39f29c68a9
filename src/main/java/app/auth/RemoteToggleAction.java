/*
 * Switch handler for remote notifications. Turning it on delegates to ResultUtils.requestEnable
 * with the "remote" channel and no state changes here. Turning it off sets both pushEnabled and
 * pushRegistered to false, then persists the disabled setting through NotificationHelper.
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
    public final ManagedActivityResultLauncher launcher;
    public final MutableState remindersEnabled;
    public final MutableState pushEnabled;
    public final SyncViewModel viewModel;
    public final MutableState pendingPermissionTarget;
    public final MutableState pushRegistered;

    public RemoteToggleAction(Context context, ManagedActivityResultLauncher launcher, SyncViewModel viewModel, MutableState remindersEnabled, MutableState pushEnabled, MutableState pendingPermissionTarget, MutableState pushRegistered) {
        this.context = context;
        this.launcher = launcher;
        this.viewModel = viewModel;
        this.remindersEnabled = remindersEnabled;
        this.pushEnabled = pushEnabled;
        this.pendingPermissionTarget = pendingPermissionTarget;
        this.pushRegistered = pushRegistered;
    }

    @Override
    public final Object invoke(Object checked) {
        // State changes on the enable path are left to requestEnable, which receives
        // remindersEnabled, pushEnabled and pendingPermissionTarget.
        if ((Boolean) checked) {
            ResultUtils.requestEnable(this.context, this.launcher, this.viewModel, this.remindersEnabled, this.pushEnabled, this.pendingPermissionTarget, "remote");
        } else {
            this.pushEnabled.setValue(Boolean.FALSE);
            this.pushRegistered.setValue(Boolean.FALSE);
            NotificationHelper.INSTANCE.setRemoteEnabled(this.context, false);
        }
        return Unit.INSTANCE;
    }
}
