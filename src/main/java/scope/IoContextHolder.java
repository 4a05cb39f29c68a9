/*
 * Declares a composition local built with nullSupplier, whose supplier always returns null.
 */
package scope;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.SnapshotStateKt;

public abstract class IoContextHolder {
    public static final ProvidableCompositionLocal context;

    static {
        context = CompositionLocalKt.compositionLocalOf(SnapshotStateKt.structuralEqualityPolicy(), UuidSupplier.nullSupplier);
    }
}
