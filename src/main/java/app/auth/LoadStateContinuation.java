/*
 * Holds the suspended state of SyncViewModel.loadState; resuming records the result, sets the top
 * bit of label and calls loadState again with this frame.
 */
package app.auth;

import coroutine.ContinuationFrame;

public final class LoadStateContinuation extends ContinuationFrame {
    public int count;
    public String text;
    public Object result;
    public int label;
    public final SyncViewModel viewModel;

    public LoadStateContinuation(SyncViewModel viewModel, ContinuationFrame continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object outcome;
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        outcome = this.viewModel.loadState(this);
        return outcome;
    }
}
