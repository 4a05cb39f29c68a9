/*
 * Composable lambda that draws a toggle for the captured flag and action. It passes flags it
 * derives itself rather than the caller's change mask.
 */
package scope;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import androidx.activity.compose.BackHandlerKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

public final class ToggleAction extends Lambda implements Function2 {
    public final boolean flag;
    public final Function0 action;

    public ToggleAction(boolean flag, Function0 action, int changed) {
        super(2);
        this.flag = flag;
        this.action = action;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Always derived from the constant 1, so the caller's mask never reaches toggle.
        int flags = RecomposeScopeImplKt.updateChangedFlags(1);
        BackHandlerKt.BackHandler(this.flag, this.action, composer, flags, 0);
        return Unit.INSTANCE;
    }
}
