/*
 * Holds the suspended state of NotificationHelper.uploadFile; resuming records the result, sets
 * the top bit of label and re-enters uploadFile with five null arguments and this frame.
 */
package app.auth;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncCallContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final NotificationHelper helper;

    public SyncCallContinuation(NotificationHelper helper, ContinuationImpl continuation) {
        super(continuation);
        this.helper = helper;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.helper.uploadFile(null, null, null, null, null, this);
    }
}
