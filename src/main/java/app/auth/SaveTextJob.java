/*
 * Writes one text string into SyncViewModel preferences under a key as a suspendable block. invoke
 * clones the job through create for the given continuation and runs invokeSuspend once, returning
 * unit.
 */
package app.auth;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

public final class SaveTextJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SyncViewModel viewModel;
    public final String key;
    public final String text;

    public SaveTextJob(SyncViewModel viewModel, String key, String text, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.key = key;
        this.text = text;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure result is rethrown first, so a failed step never reaches the write.
        ResultKt.throwOnFailure(result);
        this.viewModel.prefs.putString(this.key, this.text);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SaveTextJob(this.viewModel, this.key, this.text, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SaveTextJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
