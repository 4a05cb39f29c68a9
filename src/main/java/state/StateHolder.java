/*
 * Wraps a live state that StateFactory creates from a StoreInitializer seeded with the given int.
 */
package state;

import composition.LiveState;
import composition.StateFactory;

public final class StateHolder implements StateSource {
    public final LiveState store;

    public StateHolder(int i) {
        this.store = StateFactory.stateOf(new StoreInitializer(i));
    }
}
