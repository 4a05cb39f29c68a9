/*
 * Holds the suspended state of PushRegistrationWorker.doWork: resuming stores the result, sets the
 * top bit of label and re-enters doWork with this frame. The context, preferences, text and
 * pending-value fields are public for doWork to fill and read between calls.
 */
package app.auth;

import android.content.Context;

import com.lanrozo.personal.PushRegistrationWorker;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import storage.PreferenceStore;

public final class PushRegistrationContinuation extends ContinuationImpl {
    public Context context;
    public PreferenceStore preferences;
    public String firstText;
    public Object pendingValue;
    public String secondText;
    public Object result;
    public int label;
    public final PushRegistrationWorker worker;

    public PushRegistrationContinuation(PushRegistrationWorker worker, ContinuationImpl continuation) {
        super(continuation);
        this.worker = worker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
