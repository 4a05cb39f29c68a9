/*
 * Builds the items of a dropdown menu from option pairs whose first value is the key passed to the
 * select callback and whose second value is the shown label. Each item gets a remembered label
 * block and a remembered SelectOptionAction that receives the callback, key and expanded state, so
 * menu rows keep the same action object across recompositions until their inputs change.
 */
package app.auth;

import actions.SelectOptionAction;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.material3.AndroidMenu_androidKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.Composer;

import java.util.ArrayList;
import java.util.Iterator;

public final class DropdownMenuContent implements Function3 {
    public final ArrayList options;
    public final Function1 onSelect;
    public final MutableState expanded;

    public DropdownMenuContent(ArrayList options, Function1 onSelect, MutableState expanded) {
        this.options = options;
        this.onSelect = onSelect;
        this.expanded = expanded;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object flags) {
        ColumnScope columnContent = (ColumnScope) scope;
        Composer uiComposer = (Composer) composer;
        int changed = ((Number) flags).intValue();
        Intrinsics.checkNotNullParameter(columnContent, "$this$DropdownMenu");
        // The items are built unless the changed bits masked by 17 equal 16 and the composer is
        // skipping; changed 16 while skipping keeps the previous items.
        if ((changed & 17) != 16 || !uiComposer.getSkipping()) {
            Iterator iterator = this.options.iterator();
            while (iterator.hasNext()) {
                Pair option = (Pair) iterator.next();
                String key = (String) option.getFirst();
                String label = (String) option.getSecond();
                // The label block is remembered under a fixed key; the same key is used for every
                // option, with the label passed in.
                Function2 labelBlock = ComposableLambdaKt.rememberComposableLambda(-774010549, true, new LabelContent(2, label), uiComposer, 54);
                // The replace group holds the remembered action, and endReplaceGroup() must close it
                // before DropdownMenuItem runs, or later slots would shift.
                uiComposer.startReplaceGroup(-1746271574);
                Function1 selectCallback = this.onSelect;
                // Both checks are OR-ed without short-circuiting, so each input is recorded on
                // every pass; only the callback and key are compared, not expanded.
                boolean inputsChanged = uiComposer.changed(selectCallback) | uiComposer.changed(key);
                Object remembered = uiComposer.rememberedValue();
                // A new action is built on first composition (Composer.Companion.getEmpty()) or when either input
                // changed; otherwise the stored one is reused, so an option keyed "a" keeps its
                // action while callback and key stay the same.
                if (inputsChanged || remembered == Composer.Companion.getEmpty()) {
                    remembered = new SelectOptionAction(selectCallback, key, this.expanded, 1);
                    uiComposer.updateRememberedValue(remembered);
                }
                uiComposer.endReplaceGroup();
                AndroidMenu_androidKt.DropdownMenuItem(labelBlock, (Function0) remembered, null, null, null, true, null, null, null, uiComposer, 6, 508);
            }
        } else {
            uiComposer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
