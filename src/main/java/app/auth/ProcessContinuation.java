/*
 * Resumption record for buildSnapshotPayload. invokeSuspend stores the result, sets the sign bit of label and calls
 * buildSnapshotPayload with itself, which may throw JSONException.
 */
package app.auth;

import org.json.JSONException;

public final class ProcessContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public Object result;
    public int label;
    public final SyncViewModel viewModel;

    public ProcessContinuation(SyncViewModel syncViewModel, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = syncViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.buildSnapshotPayload(this);
    }
}
