/*
 * Stored re-invocation of ActionButtons.primaryButton: called with a composer, it draws the button
 * again with the same click action, modifier, enabled flag and content. The flags come from
 * StateFactory.updateFlags(3073); the incoming flags and the constructor's changed argument are
 * used only for a type check or not at all.
 */
package app.auth;

import composable.ComposableBlock;
import core.UnitValue;
import functions.Action0;
import functions.Action2;
import runtime.StateFactory;
import runtime.UiComposer;
import ui.UiModifier;

public final class ComposeActionLambda implements Action2 {
    public final Action0 onClick;
    public final UiModifier modifier;
    public final boolean enabled;
    public final ComposableBlock content;

    public ComposeActionLambda(Action0 onClick, UiModifier modifier, boolean enabled, ComposableBlock content, int changed) {
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        UiComposer uiComposer = (UiComposer) composer;
        ((Integer) flags).getClass();
        int updatedFlags = StateFactory.updateFlags(3073);
        ActionButtons.primaryButton(this.onClick, this.modifier, this.enabled, this.content, uiComposer, updatedFlags);
        return UnitValue.INSTANCE;
    }
}
