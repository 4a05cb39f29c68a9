/*
 * Restores the view model's saved state from its PreferenceStore: the token and owner strings, the
 * snapshot JSON object and five item lists parsed through SyncViewModel.parseList. When no stored
 * templates parse, it falls back to the templates.json asset. create makes a fresh copy bound to a
 * scope. invoke builds that copy and runs invokeSuspend once with the unit value, so the whole load happens in a
 * single call.
 */
package app.auth;

import androidx.compose.runtime.MutableState;

import android.app.Application;

import storage.PreferenceStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONObject;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;

public final class DocumentLoader extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Set by create on the copy; invokeSuspend never reads it.
     */
    public Object scope;
    public final SyncViewModel viewModel;
    public final Application application;

    public DocumentLoader(SyncViewModel syncViewModel, Application application, Continuation continuation) {
        super(2, continuation);
        this.viewModel = syncViewModel;
        this.application = application;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        DocumentLoader documentLoader = new DocumentLoader(this.viewModel, this.application, continuation);
        documentLoader.scope = scope;
        return documentLoader;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scopeArg;
        DocumentLoader documentLoader = (DocumentLoader) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        documentLoader.invokeSuspend(unit);
        return unit;
    }

    /**
     * Every holder is set on each run, so values from an earlier load are replaced, and templates
     * is set before feedback.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            SyncViewModel syncViewModel = this.viewModel;
            PreferenceStore preferenceStore = syncViewModel.prefs;
            syncViewModel.token = preferenceStore.getString("token");
            syncViewModel.userId = preferenceStore.getString("owner");
            String snapshotJson = preferenceStore.getString("snapshot");
            // A missing snapshot entry leaves null. A parse that throws is caught and passed to
            // ResultKt.createFailure, and the result is kept only when it is not a Result.Failure; otherwise snapshot
            // stays null.
            Object snapshot = null;
            if (snapshotJson != null) {
                Object parsed;
                try {
                    parsed = new JSONObject(snapshotJson);
                } catch (Throwable e) {
                    parsed = ResultKt.createFailure(e);
                }
                if (!(parsed instanceof Result.Failure)) {
                    snapshot = parsed;
                }
            }
            syncViewModel.snapshot.setValue((JSONObject) snapshot);
            syncViewModel.writerDocuments.setValue(syncViewModel.parseList(preferenceStore.getString("writer-documents")));
            syncViewModel.loading.setValue(syncViewModel.parseList(preferenceStore.getString("commands")));
            syncViewModel.texts.setValue(syncViewModel.parseList(preferenceStore.getString("texts")));
            MutableState templates = syncViewModel.templates;
            templates.setValue(syncViewModel.parseList(preferenceStore.getString("templates")));
            // Checked after templates was set above, so the asset is read only when the stored
            // list parsed to empty.
            if (((List) templates.getValue()).isEmpty()) {
                InputStream inputStream = this.application.getAssets().open("templates.json");
                Intrinsics.checkNotNullExpressionValue(inputStream, "open(...)");
                Charset charset = Charsets.UTF_8;
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
                String string;
                try {
                    StringWriter stringWriter = new StringWriter();
                    char[] buffer = new char[8192];
                    // Copies the reader in 8192-char chunks until read returns a negative count; a
                    // 20000-char asset takes three reads of data (8192, 8192, 3616) plus the final
                    // one.
                    for (int read = bufferedReader.read(buffer); read >= 0; read = bufferedReader.read(buffer)) {
                        stringWriter.write(buffer, 0, read);
                    }
                    string = stringWriter.toString();
                    Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        CloseableKt.closeFinally(bufferedReader, e);
                    }
                }
                bufferedReader.close();
                templates.setValue(syncViewModel.parseList(string));
            }
            syncViewModel.feedback.setValue(syncViewModel.parseList(preferenceStore.getString("feedback")));
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Any failure, checked or not, propagates unchanged; holders set before it keep their
            // new values.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
