/*
 * Restores the view model's saved state from its PreferenceStore: the token and owner strings, the
 * snapshot JSON object and five item lists parsed through SyncViewModel.parseItems. When no stored
 * templates parse, it falls back to the templates.json asset. m makes a fresh copy bound to a
 * scope. g builds that copy and runs q once with the unit value, so the whole load happens in a
 * single call.
 */
package app.auth;

import E.l0_2;

import android.app.Application;

import app.storage.PreferenceStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONObject;

public final class DocumentLoader extends k3.i_2 implements s3.e_2 {

    /**
     * Set by m on the copy; q never reads it.
     */
    public Object scope;
    public final SyncViewModel viewModel;
    public final Application application;

    public DocumentLoader(SyncViewModel syncViewModel, Application application, i3.c_2 continuation) {
        super(2, continuation);
        this.viewModel = syncViewModel;
        this.application = application;
    }

    @Override
    public final i3.c_2 m(i3.c_2 continuation, Object scope) {
        DocumentLoader documentLoader = new DocumentLoader(this.viewModel, this.application, continuation);
        documentLoader.scope = scope;
        return documentLoader;
    }

    @Override // s3.e_2
    public final Object g(Object scopeArg, Object continuation) {
        D3.x_2 coroutineScope = (D3.x_2) scopeArg;
        DocumentLoader documentLoader = (DocumentLoader) m((i3.c_2) continuation, coroutineScope);
        e3.o_2 unit = e3.o_2.a;
        documentLoader.q(unit);
        return unit;
    }

    /**
     * Every holder is set on each run, so values from an earlier load are replaced, and templates
     * is set before feedback.
     */
    @Override
    public final Object q(Object result) {
        try {
            H1.z_2.N(result);
            SyncViewModel syncViewModel = this.viewModel;
            PreferenceStore preferenceStore = syncViewModel.store;
            syncViewModel.token = preferenceStore.read("token");
            syncViewModel.owner = preferenceStore.read("owner");
            String snapshotJson = preferenceStore.read("snapshot");
            // A missing snapshot entry leaves null. A parse that throws is caught and passed to
            // H1.z_2.o, and the result is kept only when it is not an e3.k_2; otherwise snapshot
            // stays null.
            Object snapshot = null;
            if (snapshotJson != null) {
                Object parsed;
                try {
                    parsed = new JSONObject(snapshotJson);
                } catch (Throwable e) {
                    parsed = H1.z_2.o(e);
                }
                if (!(parsed instanceof e3.k_2)) {
                    snapshot = parsed;
                }
                snapshot = (JSONObject) snapshot;
            }
            syncViewModel.snapshot.setValue(snapshot);
            syncViewModel.writerDocuments.setValue(SyncViewModel.parseItems(syncViewModel, preferenceStore.read("writer-documents")));
            syncViewModel.commands.setValue(SyncViewModel.parseItems(syncViewModel, preferenceStore.read("commands")));
            syncViewModel.texts.setValue(SyncViewModel.parseItems(syncViewModel, preferenceStore.read("texts")));
            l0_2 templates = syncViewModel.templates;
            templates.setValue(SyncViewModel.parseItems(syncViewModel, preferenceStore.read("templates")));
            // Checked after templates was set above, so the asset is read only when the stored
            // list parsed to empty.
            if (((List) templates.getValue()).isEmpty()) {
                InputStream inputStream = this.application.getAssets().open("templates.json");
                t3.i_2.d(inputStream, "open(...)");
                Charset charset = B3.a_2.a;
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
                    t3.i_2.d(string, "toString(...)");
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        E2.b_2.i(bufferedReader, e);
                    }
                }
                bufferedReader.close();
                templates.setValue(SyncViewModel.parseItems(syncViewModel, string));
            }
            syncViewModel.feedback.setValue(SyncViewModel.parseItems(syncViewModel, preferenceStore.read("feedback")));
            return e3.o_2.a;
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
