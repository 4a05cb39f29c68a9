/*
 * Returns the value stored under "login" in the view model's PreferenceStore. invoke creates a fresh
 * instance through create and runs invokeSuspend at once with the unit value, returning that string.
 */
package app.auth;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoginLoader extends SuspendLambda implements Function2<Object, Object, Object> {

    public final SyncViewModel viewModel;

    public LoginLoader(SyncViewModel syncViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = syncViewModel;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new LoginLoader(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scopeArg;
        return ((LoginLoader) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        return this.viewModel.prefs.getString("login");
    }
}
