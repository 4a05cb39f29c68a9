/*
 * Supplies default values by variant: variant 0 returns a new random UUID string on every call,
 * while variant 1 and any other variant return null.
 */
package scope;

import java.util.UUID;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class UuidSupplier extends Lambda implements Function0 {
    public static final UuidSupplier uuidSupplier = new UuidSupplier(0, 0);
    public static final UuidSupplier nullSupplier = new UuidSupplier(0, 1);
    public static final UuidSupplier defaultSupplier = new UuidSupplier(0, 2);
    /**
     * Fixed at construction, it picks the branch in invoke. Only 0 produces a value.
     */
    public final int variant;

    public UuidSupplier(int p, int variant) { super(p); this.variant = variant; }

    @Override public Object invoke() {
        switch (variant) {
            case 0: return UUID.randomUUID().toString();
            default: return null;
        }
    }
}
