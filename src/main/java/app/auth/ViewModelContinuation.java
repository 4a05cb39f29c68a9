/*
 * Resumption record for SyncViewModel.runSync. q stores the result, sets the sign bit of label and
 * re-enters runSync with this same object, whose fields persist between resumptions.
 */
package app.auth;

public final class ViewModelContinuation extends k3.c_2 {

    public L3.a_2 mutex;
    public Object result;
    public int label;
    public final SyncViewModel viewModel;

    public ViewModelContinuation(SyncViewModel syncViewModel, k3.c_2 continuation) {
        super(continuation);
        this.viewModel = syncViewModel;
    }

    @Override
    public final Object q(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return SyncViewModel.runSync(this.viewModel, this);
    }
}
