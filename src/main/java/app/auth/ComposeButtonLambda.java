/*
 * Stored re-invocation of ActionButtons.secondaryButton with the same click action, modifier,
 * enabled flag, content and defaults.
 */
package app.auth;

import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class ComposeButtonLambda implements Function2 {
    public final Function0 onClick;
    public final Modifier modifier;
    public final boolean enabled;
    public final Function3 content;
    public final int changed;
    public final int defaults;

    public ComposeButtonLambda(Function0 onClick, Modifier modifier, boolean enabled, Function3 content, int changed, int defaults) {
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        Composer uiComposer = (Composer) composer;
        // Unlike the other re-invocations, the saved changed flags are carried over with bit 1
        // set, so changed 6 becomes 7 and changed 7 stays 7; defaults is passed on unchanged.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        ActionButtons.secondaryButton(this.onClick, this.modifier, this.enabled, this.content, uiComposer, updatedFlags, this.defaults);
        return Unit.INSTANCE;
    }
}
