/*
 * Continuation frame for PrefsOperation.execute. It stores the value it is resumed with and
 * re-enters execute with itself, so the operation can continue from its saved label.
 */
package prefs;

import continuations.ContinuationImpl;

public final class PrefsContinuation extends ContinuationImpl {
    public Object result;
    public final PrefsOperation delegate;
    public PrefsOperation parent;
    public int label;

    public PrefsContinuation(PrefsOperation prefsOperation, ContinuationImpl continuation) {
        super(continuation);
        this.delegate = prefsOperation;
    }

    @Override
    public final Object q(Object obj) {
        this.result = obj;
        // Marks the call as a resumption.
        this.label |= Integer.MIN_VALUE;
        // The first argument is null on resumption; the resumed value travels in result.
        return this.delegate.execute(null, this);
    }
}
