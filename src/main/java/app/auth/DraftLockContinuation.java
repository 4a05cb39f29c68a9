/*
 * Holds the suspended state of SyncViewModel.withDraftLock; resuming records the result, sets the
 * top bit of label and re-enters withDraftLock with null for both leading arguments and this frame
 * as its continuation.
 */
package app.auth;

import coroutine.ContinuationFrame;
import sync.SyncMutex;

public final class DraftLockContinuation extends ContinuationFrame {
    public Object pendingValue;
    public String text;
    public SyncMutex mutex;
    public Object result;
    public int label;
    public final SyncViewModel viewModel;

    public DraftLockContinuation(SyncViewModel viewModel, ContinuationFrame continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object outcome;
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        outcome = this.viewModel.withDraftLock(null, null, this);
        return outcome;
    }
}
