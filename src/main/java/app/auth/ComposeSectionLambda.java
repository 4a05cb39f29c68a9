/*
 * Stored re-invocation of Pickers.dropdown: called with a composer, it draws the dropdown again
 * with the same title, selected value, options and select callback. The flags come from
 * RecomposeScopeImplKt.updateChangedFlags(1); the incoming flags are not used.
 */
package app.auth;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import pickers.Pickers;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import java.util.ArrayList;

public final class ComposeSectionLambda implements Function2 {
    public final String title;
    public final String selected;
    public final ArrayList options;
    public final Function1 onSelect;

    public ComposeSectionLambda(String title, String selected, ArrayList options, Function1 onSelect, int changed) {
        this.title = title;
        this.selected = selected;
        this.options = options;
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        Composer uiComposer = (Composer) composer;
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
        Pickers.dropdown(this.title, this.selected, this.options, this.onSelect, uiComposer, updatedFlags);
        return Unit.INSTANCE;
    }
}
