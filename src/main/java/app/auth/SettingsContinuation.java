/*
 * Resumption record for sendCommand. invokeSuspend saves the result, sets the sign bit of label and calls
 * sendCommand again with a null first argument and this object, whose slots keep their values
 * across resumptions.
 */
package app.auth;

import org.json.JSONException;

public final class SettingsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public int intSlot;
    public Object objectSlot;
    public String stringSlot;
    public Object result;
    public int label;
    public final SyncViewModel viewModel;

    public SettingsContinuation(SyncViewModel syncViewModel, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = syncViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.sendCommand(null, this);
    }
}
