/*
 * Resumption record for SyncViewModel.clearSessionPrefs. invokeSuspend stores the result, sets the sign bit of label and
 * re-enters clearSessionPrefs with this same object, whose fields persist between resumptions.
 */
package app.auth;

public final class ViewModelContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public kotlinx.coroutines.sync.Mutex mutex;
    public Object result;
    public int label;
    public final SyncViewModel viewModel;

    public ViewModelContinuation(SyncViewModel syncViewModel, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = syncViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.clearSessionPrefs(this);
    }
}
