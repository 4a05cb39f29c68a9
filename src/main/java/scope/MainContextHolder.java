/*
 * Declares a composition local built with defaultSupplier, which takes the same null branch as
 * nullSupplier.
 */
package scope;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.SnapshotStateKt;

public abstract class MainContextHolder {
    public static final ProvidableCompositionLocal context;

    static {
        context = CompositionLocalKt.compositionLocalOf(SnapshotStateKt.structuralEqualityPolicy(), UuidSupplier.defaultSupplier);
    }
}
