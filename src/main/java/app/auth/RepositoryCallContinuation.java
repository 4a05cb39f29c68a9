/*
 * Holds the suspended state of NotificationHelper.fetchJson; resuming records the result, sets the
 * top bit of label and re-enters fetchJson with three null arguments and this frame.
 */
package app.auth;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RepositoryCallContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final NotificationHelper helper;

    public RepositoryCallContinuation(NotificationHelper helper, ContinuationImpl continuation) {
        super(continuation);
        this.helper = helper;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.helper.fetchJson(null, null, null, this);
    }
}
