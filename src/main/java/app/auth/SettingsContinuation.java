/*
 * Resumption record for loadSettings. q saves the result, sets the sign bit of label and calls
 * loadSettings again with a null first argument and this object, whose slots keep their values
 * across resumptions.
 */
package app.auth;

import org.json.JSONException;

public final class SettingsContinuation extends k3.c_2 {

    public int intSlot;
    public Object objectSlot;
    public String stringSlot;
    public Object result;
    public int label;
    public final SyncViewModel viewModel;

    public SettingsContinuation(SyncViewModel syncViewModel, k3.c_2 continuation) {
        super(continuation);
        this.viewModel = syncViewModel;
    }

    @Override
    public final Object q(Object result) throws RequestException, JSONException {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.loadSettings(null, this);
    }
}
