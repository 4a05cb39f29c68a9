/*
 * Runs one storage request against a SyncViewModel as a suspendable block: it either writes a
 * string from the request into the view model's preferences under key, or reads the value for key
 * back as JSON. invoke builds a fresh copy bound to the given continuation through create and runs
 * invokeSuspend on it once with the unit value, so all work happens in a single step. When nothing
 * is stored, a read falls back to live view-model state: the commands list for kind "commands", a
 * sync queue plus all texts for kind "texts", and JSONObject.NULL for any other kind.
 */
package app.auth;

import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import androidx.compose.runtime.MutableState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StorageCommandJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean write;
    public final JSONObject request;
    public final SyncViewModel viewModel;
    public final String key;
    public final String kind;

    public StorageCommandJob(boolean write, JSONObject request, SyncViewModel viewModel, String key, String kind, Continuation continuation) {
        super(2, continuation);
        this.write = write;
        this.request = request;
        this.viewModel = viewModel;
        this.key = key;
        this.kind = kind;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // A failure result handed in is rethrown here, before any preference is read or
            // written.
            ResultKt.throwOnFailure(result);
            String key = this.key;
            boolean write = this.write;
            SyncViewModel viewModel = this.viewModel;
            if (write) {
                // get throws JSONException when "value" is missing, and toString stores a number
                // or nested object as its JSON text.
                String value = this.request.get("value").toString();
                // Values up to 8,388,608 characters (8 × 1024 × 1024) are stored; a longer one
                // throws IllegalArgumentException and nothing is written.
                if (value.length() <= 8388608) {
                    viewModel.prefs.putString(key, value);
                    return Boolean.TRUE;
                }
                throw new IllegalArgumentException("Failed requirement.");
            }
            String stored = viewModel.prefs.getString(key);
            String kind = this.kind;
            // A stored string wins over live state; it is parsed as an array only for "commands"
            // and as an object for every other kind, so text that doesn't parse throws
            // JSONException.
            if (stored != null) {
                return Intrinsics.areEqual(kind, "commands") ? new JSONArray(stored) : new JSONObject(stored);
            }
            if (Intrinsics.areEqual(kind, "commands")) {
                return new JSONArray((List) viewModel.loading.getValue());
            }
            if (!Intrinsics.areEqual(kind, "texts")) {
                return JSONObject.NULL;
            }
            // Each text whose "dirty" flag is true becomes one queue entry for /api/text-drafts;
            // optBoolean treats a missing flag as false, and optInt turns a missing revision into
            // expectedRevision 0, while revision 3 gives 3.
            JSONArray queue = new JSONArray();
            MutableState texts = viewModel.texts;
            Iterable<JSONObject> iterable = (List) texts.getValue();
            ArrayList dirtyTexts = new ArrayList();
            for (Object item : iterable) {
                if (((JSONObject) item).optBoolean("dirty")) {
                    dirtyTexts.add(item);
                }
            }
            for (JSONObject text : (ArrayList<JSONObject>) dirtyTexts) {
                JSONObject payload = new JSONObject().put("id", text.opt("id"));
                payload.put("title", text.opt("title"));
                payload.put("text", text.opt("text"));
                payload.put("expectedRevision", text.optInt("revision"));
                queue.put(new JSONObject().put("path", "/api/text-drafts").put("payload", payload));
            }
            // The queue holds only dirty texts, but "texts" carries a copy of the whole list.
            return new JSONObject().put("queue", queue).put("texts", new JSONArray((List) texts.getValue()));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is ignored; every captured field is copied so the new job behaves the
        // same under the new continuation.
        return new StorageCommandJob(this.write, this.request, this.viewModel, this.key, this.kind, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((StorageCommandJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
