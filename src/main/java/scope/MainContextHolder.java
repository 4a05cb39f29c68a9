/*
 * Declares a composition local built with defaultSupplier, which takes the same null branch as
 * nullSupplier.
 */
package scope;

import composition.CompositionLocal;

public abstract class MainContextHolder {
    public static final CompositionLocal context;

    static {
        UuidSupplier uuidSupplier = UuidSupplier.defaultSupplier;
        context = new CompositionLocal(uuidSupplier);
    }
}
