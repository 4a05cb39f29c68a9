/*
 * Undoes one registration when a() runs, and the kind code given at construction chooses which
 * undo it is. target and callback must have the types that code expects, or the casts throw
 * ClassCastException.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

public final class DisposeHandler implements E.H_2 {

    public final int kind;
    public final Object target;
    public final Object callback;

    public DisposeHandler(int kind, Object target, Object callback) {
        this.kind = kind;
        this.target = target;
        this.callback = callback;
    }

    @Override // E.H_2
    public final void a() {
        Object target = this.target;
        Object callback = this.callback;
        // Kinds 0 to 4 each remove a single listener. Any other value decrements the counter on
        // the s.S_2 holder. Only the call that brings it to zero calls X0.h_2.b and X0.m_2.b with
        // null and detaches holder.u, so each matching registration must be disposed once.
        switch (this.kind) {
            case 0:
                ((SharedPreferences) target).unregisterOnSharedPreferenceChangeListener((PrefsChangeListener) callback);
                break;
            case 1:
                ((androidx.lifecycle.x_2) target).f((LifecycleCallback) callback);
                break;
            case 2:
                ((n.V_2) target).g.remove((n.Q_2) callback);
                break;
            case 3:
                ((Context) target).getApplicationContext().unregisterComponentCallbacks((n0.N_2) callback);
                break;
            case 4:
                ((Context) target).getApplicationContext().unregisterComponentCallbacks((n0.O_2) callback);
                break;
            default:
                s.S_2 holder = (s.S_2) target;
                holder.t = holder.t - 1;
                if (holder.t == 0) {
                    int ignored = X0.m_2.a;
                    View view = (View) callback;
                    X0.h_2.b(view, null);
                    X0.m_2.b(view, null);
                    view.removeOnAttachStateChangeListener(holder.u);
                }
                break;
        }
    }
}
