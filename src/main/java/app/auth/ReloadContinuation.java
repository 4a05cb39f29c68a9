/*
 * Resumption record for runStorageCommand. invokeSuspend saves the result, sets the sign bit of label and calls runStorageCommand
 * with null, false and itself, while the lock and saved flag fields persist across resumptions.
 */
package app.auth;

import org.json.JSONException;

public final class ReloadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public Object objectSlot;
    public kotlinx.coroutines.sync.Mutex lock;
    public boolean savedFlag;
    public Object result;
    public int label;
    public final SyncViewModel viewModel;

    public ReloadContinuation(SyncViewModel syncViewModel, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = syncViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.runStorageCommand(null, false, this);
    }
}
