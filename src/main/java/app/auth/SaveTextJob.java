/*
 * Writes one text string into SyncViewModel preferences under a key as a suspendable block. invoke
 * clones the job through create for the given continuation and runs invokeSuspend once, returning
 * unit.
 */
package app.auth;

import async.TaskScope;
import continuation.Resumable;
import core.UnitValue;
import coroutine.SuspendBlock;
import functions.Action2;
import result.ResultUtils;

public final class SaveTextJob extends SuspendBlock implements Action2 {
    public final SyncViewModel viewModel;
    public final String key;
    public final String text;

    public SaveTextJob(SyncViewModel viewModel, String key, String text, Resumable continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.key = key;
        this.text = text;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure result is rethrown first, so a failed step never reaches the write.
        ResultUtils.throwOnFailure(result);
        this.viewModel.preferences.putString(this.key, this.text);
        return UnitValue.INSTANCE;
    }

    @Override
    public final Resumable create(Resumable continuation, Object value) {
        SyncViewModel viewModel = this.viewModel;
        String key = this.key;
        String text = this.text;
        return new SaveTextJob(viewModel, key, text, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Object outcome;
        outcome = ((SaveTextJob) create((Resumable) continuation, (TaskScope) scope)).invokeSuspend(UnitValue.INSTANCE);
        return outcome;
    }
}
