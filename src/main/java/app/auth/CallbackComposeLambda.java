/*
 * Stored re-invocation of Sections.section: called with a composer, it draws the section again
 * with the same title and content, passing flags from RecomposeScopeImplKt.updateChangedFlags(49). The incoming
 * flags and the constructor's changed argument are not used.
 */
package app.auth;

import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import sections.Sections;

public final class CallbackComposeLambda implements Function2 {
    public final String title;
    public final Function3 content;

    public CallbackComposeLambda(String title, Function3 content, int changed) {
        this.title = title;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        Composer uiComposer = (Composer) composer;
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(49);
        Sections.section(this.title, this.content, uiComposer, updatedFlags);
        return Unit.INSTANCE;
    }
}
