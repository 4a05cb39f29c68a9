/*
 * Stored re-invocation of Pickers.dropdown: called with a composer, it draws the dropdown again
 * with the same title, selected value, options and select callback. The flags come from
 * StateFactory.updateFlags(1); the incoming flags are only type-checked.
 */
package app.auth;

import core.UnitValue;
import functions.Action1;
import functions.Action2;
import pickers.Pickers;
import runtime.StateFactory;
import runtime.UiComposer;

import java.util.ArrayList;

public final class ComposeSectionLambda implements Action2 {
    public final String title;
    public final String selected;
    public final ArrayList options;
    public final Action1 onSelect;

    public ComposeSectionLambda(String title, String selected, ArrayList options, Action1 onSelect, int changed) {
        this.title = title;
        this.selected = selected;
        this.options = options;
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        UiComposer uiComposer = (UiComposer) composer;
        ((Integer) flags).getClass();
        int updatedFlags = StateFactory.updateFlags(1);
        Pickers.dropdown(this.title, this.selected, this.options, this.onSelect, uiComposer, updatedFlags);
        return UnitValue.INSTANCE;
    }
}
