/*
 * Declares a composition local built with nullSupplier, whose supplier always returns null.
 */
package scope;

import composition.CompositionLocal;

public abstract class IoContextHolder {
    public static final CompositionLocal context;

    static {
        UuidSupplier uuidSupplier = UuidSupplier.nullSupplier;
        context = new CompositionLocal(uuidSupplier);
    }
}
