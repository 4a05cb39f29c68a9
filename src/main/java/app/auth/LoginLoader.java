/*
 * Returns the value stored under "login" in the view model's PreferenceStore. g creates a fresh
 * instance through m and runs q at once with the unit value, returning that string.
 */
package app.auth;

public final class LoginLoader extends k3.i_2 implements s3.e_2 {

    public final SyncViewModel viewModel;

    public LoginLoader(SyncViewModel syncViewModel, i3.c_2 continuation) {
        super(2, continuation);
        this.viewModel = syncViewModel;
    }

    @Override
    public final i3.c_2 m(i3.c_2 continuation, Object scope) {
        return new LoginLoader(this.viewModel, continuation);
    }

    @Override // s3.e_2
    public final Object g(Object scopeArg, Object continuation) {
        D3.x_2 coroutineScope = (D3.x_2) scopeArg;
        return ((LoginLoader) m((i3.c_2) continuation, coroutineScope)).q(e3.o_2.a);
    }

    @Override
    public final Object q(Object result) {
        H1.z_2.N(result);
        return this.viewModel.store.read("login");
    }
}
