/*
 * Switch change handler with two modes chosen by the constructor. Mode 0 (the permission request's
 * result) stores whether notifications are allowed. When they are, it passes the pending target in
 * valueState to ResultUtils.applyValue. In both cases it clears that target afterwards. Mode 1
 * starts the enable request for the "local" channel when turned on. When turned off, it sets
 * enabledState to false and disables local notifications through NotificationHelper.
 */
package app.auth;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import actions.ResultUtils;

import kotlin.jvm.functions.Function1;

import androidx.activity.compose.ManagedActivityResultLauncher;

public final class SwitchToggleAction implements Function1 {
    public final int mode;
    public final Context context;
    public final MutableState enabledState;
    /**
     * Holds a MutableState in mode 0 and an ManagedActivityResultLauncher in mode 1; invoke casts it by mode, so a
     * mismatch fails with ClassCastException.
     */
    public final Object action;
    public final MutableState testState;
    public final MutableState valueState;
    public final SyncViewModel viewModel;

    public SwitchToggleAction(MutableState notificationsAllowed, MutableState pendingPermissionTarget, Context context, SyncViewModel viewModel, MutableState remindersEnabled, MutableState pushEnabled) {
        this.mode = 0;
        this.enabledState = notificationsAllowed;
        this.valueState = pendingPermissionTarget;
        this.context = context;
        this.viewModel = viewModel;
        this.testState = remindersEnabled;
        this.action = pushEnabled;
    }

    /**
     * The state arguments arrive in a different order from the mode 0 constructor: enabledState,
     * then valueState, then testState.
     */
    public SwitchToggleAction(Context context, ManagedActivityResultLauncher launcher, SyncViewModel viewModel, MutableState remindersEnabled, MutableState pushEnabled, MutableState pendingPermissionTarget) {
        this.mode = 1;
        this.context = context;
        this.action = launcher;
        this.viewModel = viewModel;
        this.enabledState = remindersEnabled;
        this.valueState = pushEnabled;
        this.testState = pendingPermissionTarget;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.mode) {
            case 0:
                boolean granted = (Boolean) value;
                this.enabledState.setValue(granted);
                if (granted) {
                    // Read before the clear below, so the pending target still reaches applyValue.
                    String target = (String) this.valueState.getValue();
                    ResultUtils.applyValue(this.context, this.viewModel, this.testState, (MutableState) this.action, target);
                }
                // Runs whether or not permission was granted, so a refusal also drops the target.
                this.valueState.setValue("");
                break;
            default:
                // The on path leaves enabledState to requestEnable. The off path sets the state to
                // false and then persists.
                if ((Boolean) value) {
                    ResultUtils.requestEnable(this.context, (ManagedActivityResultLauncher) this.action, this.viewModel, this.enabledState, this.valueState, this.testState, "local");
                } else {
                    this.enabledState.setValue(Boolean.FALSE);
                    NotificationHelper.setLocalEnabled(this.context, false);
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
