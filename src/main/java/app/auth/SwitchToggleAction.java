/*
 * Switch change handler with two modes chosen by the constructor. Mode 0 stores the new checked
 * value. When the switch turns on, it passes the pending text in valueState to
 * ResultUtils.applyValue. In both directions it clears that text afterwards. Mode 1 starts the
 * enable request for the "local" channel when turned on. When turned off, it sets enabledState to
 * false and disables local notifications through NotificationHelper.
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
    public final SyncViewModel strings;

    public SwitchToggleAction(MutableState mutableState, MutableState mutableState2, Context context, SyncViewModel stringsState, MutableState testState, MutableState target) {
        this.mode = 0;
        this.enabledState = mutableState;
        this.valueState = mutableState2;
        this.context = context;
        this.strings = stringsState;
        this.testState = testState;
        this.action = target;
    }

    /**
     * The state arguments arrive in a different order from the mode 0 constructor: enabledState,
     * then valueState, then testState.
     */
    public SwitchToggleAction(Context context, ManagedActivityResultLauncher action, SyncViewModel strings, MutableState mutableState, MutableState mutableState2, MutableState mutableState3) {
        this.mode = 1;
        this.context = context;
        this.action = action;
        this.strings = strings;
        this.enabledState = mutableState;
        this.valueState = mutableState2;
        this.testState = mutableState3;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                this.enabledState.setValue(Boolean.valueOf(booleanValue));
                MutableState mutableState = this.valueState;
                if (booleanValue) {
                    // Read before the clear below, so the entered text still reaches applyValue.
                    String est = (String) mutableState.getValue();
                    MutableState testState = this.testState;
                    MutableState action = (MutableState) this.action;
                    ResultUtils.applyValue(this.context, this.strings, testState, action, est);
                }
                // Runs for both on and off, so turning the switch off also discards typed text.
                mutableState.setValue("");
                break;
            default:
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                Context context = this.context;
                MutableState mutableState2 = this.enabledState;
                // The on path leaves enabledState to requestEnable. The off path sets the state to
                // false and then persists.
                if (booleanValue2) {
                    MutableState valueState = this.valueState;
                    MutableState testState2 = this.testState;
                    ResultUtils.requestEnable(context, (ManagedActivityResultLauncher) this.action, this.strings, mutableState2, valueState, testState2, "local");
                } else {
                    mutableState2.setValue(Boolean.FALSE);
                    boolean z = false;
                    NotificationHelper.setLocalEnabled(this.context, z);
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
