/*
 * Holds the suspended state of SyncViewModel.syncRepository: resuming stores the incoming result,
 * flags label and calls syncRepository again with this frame. The other public fields are there
 * for syncRepository to read and write across calls.
 */
package app.auth;

import coroutine.ContinuationFrame;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

public final class RepositoryContinuation extends ContinuationFrame {
    public String firstText;
    public String secondText;
    public Object result;
    public int label;
    public final SyncViewModel viewModel;

    public RepositoryContinuation(SyncViewModel viewModel, ContinuationFrame continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) throws NoSuchAlgorithmException, JSONException {
        Object outcome;
        this.result = result;
        // OR with Integer.MIN_VALUE sets only the top bit and keeps the low 31 bits; label 1
        // becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        outcome = this.viewModel.syncRepository(this);
        return outcome;
    }
}
