/*
 * Holds the suspended state of SyncViewModel.beginLogin: resuming stores the incoming result,
 * flags label and calls beginLogin again with this frame. The other public fields are there
 * for beginLogin to read and write across calls.
 */
package app.auth;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

public final class RepositoryContinuation extends ContinuationImpl {
    public String firstText;
    public String secondText;
    public Object result;
    public int label;
    public final SyncViewModel viewModel;

    public RepositoryContinuation(SyncViewModel viewModel, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR with Integer.MIN_VALUE sets only the top bit and keeps the low 31 bits; label 1
        // becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.beginLogin(this);
    }
}
