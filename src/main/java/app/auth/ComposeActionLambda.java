/*
 * Stored re-invocation of ActionButtons.primaryButton: called with a composer, it draws the button
 * again with the same click action, modifier, enabled flag and content. The flags come from
 * RecomposeScopeImplKt.updateChangedFlags(3073); the incoming flags and the constructor's changed argument are
 * not used.
 */
package app.auth;

import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class ComposeActionLambda implements Function2 {
    public final Function0 onClick;
    public final Modifier modifier;
    public final boolean enabled;
    public final Function3 content;

    public ComposeActionLambda(Function0 onClick, Modifier modifier, boolean enabled, Function3 content, int changed) {
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        Composer uiComposer = (Composer) composer;
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(3073);
        ActionButtons.primaryButton(this.onClick, this.modifier, this.enabled, this.content, uiComposer, updatedFlags);
        return Unit.INSTANCE;
    }
}
