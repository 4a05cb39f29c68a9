/*
 * Holds the suspended state of SyncViewModel.refresh; resuming records the result, sets the top
 * bit of label and calls refresh again with this frame.
 */
package app.auth;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadStateContinuation extends ContinuationImpl {
    public int count;
    public String text;
    public Object result;
    public int label;
    public final SyncViewModel viewModel;

    public LoadStateContinuation(SyncViewModel viewModel, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.refresh(this);
    }
}
