/*
 * One composable body class that works two ways, chosen by constructor. Variant 0 is the content
 * of a card: a padded column with 12 spacing that shows text in the body type style and accent
 * color, then runs the wrapped content block inside the same column. Variant 1 is a button label:
 * it looks text up among option pairs and shows the pair's second value, or text itself when
 * nothing matches.
 */
package app.auth;

import androidx.compose.foundation.layout.PaddingKt;

import checks.Checks;
import composable.ComposableBlock;
import core.PendingTarget;
import core.UnitValue;
import functions.Action3;
import layout.Arrangements;
import layout.ColumnContent;
import layout.ColumnPolicies;
import layout.ColumnPolicy;
import layout.RowContent;
import layout.Spacing;
import layout.VerticalArrangement;
import material.Texts;
import material.TypeScale;
import material.TypeScaleLocal;
import node.NodeFactory;
import node.NodeSetter;
import node.UiNode;
import node.UiNodeOps;
import runtime.LocalValues;
import runtime.NodeHashes;
import runtime.StateFactory;
import runtime.UiComposer;
import text.TextLook;
import ui.ModifierMaterializer;
import ui.Modifiers;
import ui.UiModifier;

import java.util.ArrayList;
import java.util.Iterator;

public final class ComposeContentBlock implements Action3 {
    public final int variant;
    public final String text;
    public final Object extra;

    public ComposeContentBlock(String text, ComposableBlock content) {
        this.variant = 0;
        this.text = text;
        this.extra = content;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object flags) {
        switch (this.variant) {
            case 0:
                ColumnContent columnContent = (ColumnContent) scope;
                UiComposer uiComposer = (UiComposer) composer;
                int changed = ((Number) flags).intValue();
                Checks.checkNotNullParameter(columnContent, "$this$Card");
                // The body runs unless the changed bits masked by 17 equal 16 and the composer is
                // skipping; changed 16 with skipping on keeps the previous output, changed 17 or 0
                // always redraws.
                if ((changed & 17) != 16 || !uiComposer.isSkipping()) {
                    UiModifier padded = PaddingKt.padding(Modifiers.NONE, 18, 21);
                    VerticalArrangement top = Arrangements.TOP;
                    ColumnPolicy policy = ColumnPolicies.create(new Spacing(12), uiComposer, 6);
                    int hash = uiComposer.compoundKeyHash;
                    LocalValues locals = uiComposer.currentLocalMap();
                    UiModifier modifier = ModifierMaterializer.materialize(uiComposer, padded);
                    UiNode.companion.getClass();
                    NodeFactory factory = UiNodeOps.constructor;
                    // The node must be created on first insert or reused afterwards before any
                    // property setter runs, since the setters apply to the current node.
                    uiComposer.startReusableNode();
                    if (uiComposer.inserting) {
                        uiComposer.createNode(factory);
                    } else {
                        uiComposer.useNode();
                    }
                    StateFactory.applyProperty(uiComposer, policy, UiNodeOps.setMeasurePolicy);
                    StateFactory.applyProperty(uiComposer, locals, UiNodeOps.setLocals);
                    NodeSetter hashSetter = UiNodeOps.setCompoundHash;
                    // The compound hash is written on first insert or when the remembered value
                    // differs from the current hash, so an unchanged hash isn't written again.
                    if (uiComposer.inserting || !Checks.areEqual(uiComposer.rememberedValue(), Integer.valueOf(hash))) {
                        NodeHashes.apply(hash, uiComposer, hash, hashSetter);
                    }
                    StateFactory.applyProperty(uiComposer, modifier, UiNodeOps.setModifier);
                    TextLook body = ((TypeScale) uiComposer.consume(TypeScaleLocal.CURRENT)).body;
                    Texts.text(this.text, null, ActionButtons.accentColor, 0L, 0L, 0L, 0, false, 0, 0, body, uiComposer, 384, 65530);
                    ((ComposableBlock) this.extra).invoke(ColumnContent.INSTANCE, uiComposer, 6);
                    // end(true) closes the node opened by startReusableNode; removing it would
                    // leave the node group open.
                    uiComposer.end(true);
                } else {
                    uiComposer.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            default:
                RowContent rowContent = (RowContent) scope;
                UiComposer rowComposer = (UiComposer) composer;
                int rowChanged = ((Number) flags).intValue();
                Checks.checkNotNullParameter(rowContent, "$this$OutlinedButton");
                if ((rowChanged & 17) != 16 || !rowComposer.isSkipping()) {
                    Object match;
                    // The first pair whose first value equals text wins. With options [("a",
                    // "Alpha")], text "a" shows "Alpha" and text "b" shows "b"; a pair ("a", null)
                    // also falls back to "a".
                    Iterator iterator = ((ArrayList) this.extra).iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            match = null;
                            break;
                        }
                        Object next = iterator.next();
                        if (Checks.areEqual(((PendingTarget) next).first, this.text)) {
                            match = next;
                            break;
                        }
                    }
                    PendingTarget pendingTarget = (PendingTarget) match;
                    String label;
                    if (pendingTarget == null || (label = (String) pendingTarget.second) == null) {
                        label = this.text;
                    }
                    Texts.text(label, null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, rowComposer, 0, 131070);
                } else {
                    rowComposer.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
        }
    }

    public ComposeContentBlock(String text, ArrayList options) {
        this.variant = 1;
        this.extra = options;
        this.text = text;
    }
}
