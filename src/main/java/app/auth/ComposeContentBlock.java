/*
 * One composable body class that works two ways, chosen by constructor. Variant 0 is the content
 * of a card: a padded column with 12 spacing that shows text in the body type style and accent
 * color, then runs the wrapped content block inside the same column. Variant 1 is a button label:
 * it looks text up among option pairs and shows the pair's second value, or text itself when
 * nothing matches.
 */
package app.auth;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function3;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.material3.Typography;
import androidx.compose.material3.TypographyKt;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

import java.util.ArrayList;
import java.util.Iterator;

public final class ComposeContentBlock implements Function3 {
    public final int variant;
    public final String text;
    public final Object extra;

    public ComposeContentBlock(String text, Function3 content) {
        this.variant = 0;
        this.text = text;
        this.extra = content;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object flags) {
        switch (this.variant) {
            case 0:
                ColumnScope columnContent = (ColumnScope) scope;
                Composer uiComposer = (Composer) composer;
                int changed = ((Number) flags).intValue();
                Intrinsics.checkNotNullParameter(columnContent, "$this$Card");
                // The body runs unless the changed bits masked by 17 equal 16 and the composer is
                // skipping; changed 16 with skipping on keeps the previous output, changed 17 or 0
                // always redraws.
                if ((changed & 17) != 16 || !uiComposer.getSkipping()) {
                    Modifier padded = UiKit.padding(Modifier.Companion, 18, 21);
                    Arrangement.Vertical top = Arrangement.INSTANCE.getTop();
                    MeasurePolicy policy = ColumnKt.columnMeasurePolicy(UiKit.spacedBy(12), Alignment.Companion.getStart(), uiComposer, 6);
                    int hash = uiComposer.getCompoundKeyHash();
                    CompositionLocalMap locals = uiComposer.getCurrentCompositionLocalMap();
                    Modifier modifier = ComposedModifierKt.materializeModifier(uiComposer, padded);
                    Function0 factory = ComposeUiNode.Companion.getConstructor();
                    // The node must be created on first insert or reused afterwards before any
                    // property setter runs, since the setters apply to the current node.
                    uiComposer.startReusableNode();
                    if (uiComposer.getInserting()) {
                        uiComposer.createNode(factory);
                    } else {
                        uiComposer.useNode();
                    }
                    UiKit.set(uiComposer, policy, ComposeUiNode.Companion.getSetMeasurePolicy());
                    UiKit.set(uiComposer, locals, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
                    Function2 hashSetter = ComposeUiNode.Companion.getSetCompositeKeyHash();
                    // The compound hash is written on first insert or when the remembered value
                    // differs from the current hash, so an unchanged hash isn't written again.
                    if (uiComposer.getInserting() || !Intrinsics.areEqual(uiComposer.rememberedValue(), Integer.valueOf(hash))) {
                        uiComposer.updateRememberedValue(hash); uiComposer.apply(hash, hashSetter);
                    }
                    UiKit.set(uiComposer, modifier, ComposeUiNode.Companion.getSetModifier());
                    TextStyle body = ((Typography) uiComposer.consume(TypographyKt.getLocalTypography())).getBodyLarge();
                    UiKit.text(this.text, null, ActionButtons.accentColor, 0L, 0L, 0L, 0, false, 0, 0, body, uiComposer, 384, 65530);
                    ((Function3) this.extra).invoke(ColumnScopeInstance.INSTANCE, uiComposer, 6);
                    // endNode() closes the node opened by startReusableNode; removing it would
                    // leave the node group open.
                    uiComposer.endNode();
                } else {
                    uiComposer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                RowScope rowContent = (RowScope) scope;
                Composer rowComposer = (Composer) composer;
                int rowChanged = ((Number) flags).intValue();
                Intrinsics.checkNotNullParameter(rowContent, "$this$OutlinedButton");
                if ((rowChanged & 17) != 16 || !rowComposer.getSkipping()) {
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
                        if (Intrinsics.areEqual(((Pair) next).getFirst(), this.text)) {
                            match = next;
                            break;
                        }
                    }
                    Pair option = (Pair) match;
                    String label;
                    if (option == null || (label = (String) option.getSecond()) == null) {
                        label = this.text;
                    }
                    UiKit.text(label, null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, rowComposer, 0, 131070);
                } else {
                    rowComposer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }

    public ComposeContentBlock(String text, ArrayList options) {
        this.variant = 1;
        this.extra = options;
        this.text = text;
    }
}
