/*
 * Stored re-invocation of Sections.section: called with a composer, it draws the section again
 * with the same title and content, passing flags from StateFactory.updateFlags(49). The incoming
 * flags and the constructor's changed argument are used only for a type check or not at all.
 */
package app.auth;

import composable.ComposableBlock;
import core.UnitValue;
import functions.Action2;
import runtime.StateFactory;
import runtime.UiComposer;
import sections.Sections;

public final class CallbackComposeLambda implements Action2 {
    public final String title;
    public final ComposableBlock content;

    public CallbackComposeLambda(String title, ComposableBlock content, int changed) {
        this.title = title;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        UiComposer uiComposer = (UiComposer) composer;
        ((Integer) flags).getClass();
        int updatedFlags = StateFactory.updateFlags(49);
        Sections.section(this.title, this.content, uiComposer, updatedFlags);
        return UnitValue.INSTANCE;
    }
}
