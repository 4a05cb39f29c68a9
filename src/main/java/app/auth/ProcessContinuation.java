/*
 * Resumption record for process. q stores the result, sets the sign bit of label and calls process
 * with itself, which may throw JSONException.
 */
package app.auth;

import org.json.JSONException;

public final class ProcessContinuation extends k3.c_2 {

    public Object result;
    public int label;
    public final SyncViewModel viewModel;

    public ProcessContinuation(SyncViewModel syncViewModel, k3.c_2 continuation) {
        super(continuation);
        this.viewModel = syncViewModel;
    }

    @Override
    public final Object q(Object result) throws JSONException {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.process(this);
    }
}
