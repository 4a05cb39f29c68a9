/*
 * Sets a boolean MutableValue when called: variant 0 stores TRUE and any other variant stores
 * FALSE, then returns unit. Paired instances can open and close the same flag.
 */
package app.auth;

import core.UnitValue;
import functions.Action0;
import runtime.MutableValue;

public final class SetFlagAction implements Action0 {
    public final int variant;
    public final MutableValue state;

    public SetFlagAction(MutableValue state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        UnitValue unit = UnitValue.INSTANCE;
        switch (this.variant) {
            case 0:
                this.state.setValue(Boolean.TRUE);
                return unit;
            default:
                this.state.setValue(Boolean.FALSE);
                return unit;
        }
    }
}
