/*
 * Mutable holder that pairs a dispatcher state with a listener list and an optional job. It starts
 * active with no job.
 */
package scope;

import androidx.compose.runtime.MutableState;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;

public final class ListenerHolder {
    public final MutableState dispatcher;
    public boolean active;
    public Function0 job;
    /**
     * The copy-on-write list lets listeners be iterated while others are added or removed.
     */
    public final CopyOnWriteArrayList listeners;

    public ListenerHolder(MutableState mutableState) {
        this.dispatcher = mutableState;
        this.active = true;
        this.listeners = new CopyOnWriteArrayList();
    }
}
