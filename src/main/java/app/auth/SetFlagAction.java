/*
 * Sets a boolean MutableState when called: variant 0 stores TRUE and any other variant stores
 * FALSE, then returns unit. Paired instances can open and close the same flag.
 */
package app.auth;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;

public final class SetFlagAction implements Function0 {
    public final int variant;
    public final MutableState state;

    public SetFlagAction(MutableState state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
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
