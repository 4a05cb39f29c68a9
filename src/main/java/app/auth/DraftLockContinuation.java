/*
 * Holds the suspended state of SyncViewModel.saveText; resuming records the result, sets the
 * top bit of label and re-enters saveText with null for both leading arguments and this frame
 * as its continuation.
 */
package app.auth;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class DraftLockContinuation extends ContinuationImpl {
    public Object pendingValue;
    public String text;
    public Mutex mutex;
    public Object result;
    public int label;
    public final SyncViewModel viewModel;

    public DraftLockContinuation(SyncViewModel viewModel, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.saveText(null, null, this);
    }
}
