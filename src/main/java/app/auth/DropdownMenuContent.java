/*
 * Builds the items of a dropdown menu from option pairs whose first value is the key passed to the
 * select callback and whose second value is the shown label. Each item gets a remembered label
 * block and a remembered SelectOptionAction that receives the callback, key and expanded state, so
 * menu rows keep the same action object across recompositions until their inputs change.
 */
package app.auth;

import actions.SelectOptionAction;
import checks.Checks;
import composable.ComposableBlock;
import composable.ComposableBlocks;
import core.PendingTarget;
import core.UnitValue;
import functions.Action0;
import functions.Action1;
import functions.Action3;
import layout.ColumnContent;
import material.MenuItems;
import runtime.MutableValue;
import runtime.Slots;
import runtime.UiComposer;

import java.util.ArrayList;
import java.util.Iterator;

public final class DropdownMenuContent implements Action3 {
    public final ArrayList options;
    public final Action1 onSelect;
    public final MutableValue expanded;

    public DropdownMenuContent(ArrayList options, Action1 onSelect, MutableValue expanded) {
        this.options = options;
        this.onSelect = onSelect;
        this.expanded = expanded;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object flags) {
        ColumnContent columnContent = (ColumnContent) scope;
        UiComposer uiComposer = (UiComposer) composer;
        int changed = ((Number) flags).intValue();
        Checks.checkNotNullParameter(columnContent, "$this$DropdownMenu");
        // The items are built unless the changed bits masked by 17 equal 16 and the composer is
        // skipping; changed 16 while skipping keeps the previous items.
        if ((changed & 17) != 16 || !uiComposer.isSkipping()) {
            Iterator iterator = this.options.iterator();
            while (iterator.hasNext()) {
                PendingTarget pendingTarget = (PendingTarget) iterator.next();
                String key = (String) pendingTarget.first;
                String label = (String) pendingTarget.second;
                // The label block is remembered under a fixed key; the same key is used for every
                // option, with the label passed in.
                ComposableBlock labelBlock = ComposableBlocks.remember(-774010549, new LabelContent(2, label), uiComposer);
                // The replace group holds the remembered action, and end(false) must close it
                // before MenuItems.item runs, or later slots would shift.
                uiComposer.startReplaceGroup(-1746271574);
                Action1 selectCallback = this.onSelect;
                // Both checks are OR-ed without short-circuiting, so each input is recorded on
                // every pass; only the callback and key are compared, not expanded.
                boolean inputsChanged = uiComposer.changed(selectCallback) | uiComposer.changed(key);
                Object remembered = uiComposer.rememberedValue();
                // A new action is built on first composition (Slots.EMPTY) or when either input
                // changed; otherwise the stored one is reused, so an option keyed "a" keeps its
                // action while callback and key stay the same.
                if (inputsChanged || remembered == Slots.EMPTY) {
                    remembered = new SelectOptionAction(selectCallback, key, this.expanded, 1);
                    uiComposer.updateRememberedValue(remembered);
                }
                uiComposer.end(false);
                MenuItems.item(labelBlock, (Action0) remembered, null, false, null, null, uiComposer, 6);
            }
        } else {
            uiComposer.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }
}
