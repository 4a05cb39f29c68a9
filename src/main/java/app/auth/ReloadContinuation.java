/*
 * Resumption record for reload. q saves the result, sets the sign bit of label and calls reload
 * with null, false and itself, while the lock and saved flag fields persist across resumptions.
 */
package app.auth;

import org.json.JSONException;

public final class ReloadContinuation extends k3.c_2 {

    public Object objectSlot;
    public L3.d_2 lock;
    public boolean savedFlag;
    public Object result;
    public int label;
    public final SyncViewModel viewModel;

    public ReloadContinuation(SyncViewModel syncViewModel, k3.c_2 continuation) {
        super(continuation);
        this.viewModel = syncViewModel;
    }

    @Override
    public final Object q(Object result) throws JSONException {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.reload(null, false, this);
    }
}
