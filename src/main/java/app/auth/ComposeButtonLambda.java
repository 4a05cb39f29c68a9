/*
 * Stored re-invocation of ActionButtons.secondaryButton with the same click action, modifier,
 * enabled flag, content and defaults.
 */
package app.auth;

import composable.ComposableBlock;
import core.UnitValue;
import functions.Action0;
import functions.Action2;
import runtime.StateFactory;
import runtime.UiComposer;
import ui.UiModifier;

public final class ComposeButtonLambda implements Action2 {
    public final Action0 onClick;
    public final UiModifier modifier;
    public final boolean enabled;
    public final ComposableBlock content;
    public final int changed;
    public final int defaults;

    public ComposeButtonLambda(Action0 onClick, UiModifier modifier, boolean enabled, ComposableBlock content, int changed, int defaults) {
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        UiComposer uiComposer = (UiComposer) composer;
        ((Integer) flags).getClass();
        // Unlike the other re-invocations, the saved changed flags are carried over with bit 1
        // set, so changed 6 becomes 7 and changed 7 stays 7; defaults is passed on unchanged.
        int updatedFlags = StateFactory.updateFlags(this.changed | 1);
        ActionButtons.secondaryButton(this.onClick, this.modifier, this.enabled, this.content, uiComposer, updatedFlags, this.defaults);
        return UnitValue.INSTANCE;
    }
}
