/*
 * Runs one storage request against a SyncViewModel as a suspendable block: it either writes a
 * string from the request into the view model's preferences under key, or reads the value for key
 * back as JSON. invoke builds a fresh copy bound to the given continuation through create and runs
 * invokeSuspend on it once with the unit value, so all work happens in a single step. When nothing
 * is stored, a read falls back to live view-model state: the commands list for kind "commands", a
 * sync queue plus all texts for kind "texts", and JSONObject.NULL for any other kind.
 */
package app.auth;

import async.TaskScope;
import checks.Checks;
import continuation.Resumable;
import core.UnitValue;
import coroutine.SuspendBlock;
import functions.Action2;
import json.JsonFields;
import result.ResultUtils;
import runtime.LiveState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StorageCommandJob extends SuspendBlock implements Action2 {
    public final boolean write;
    public final JSONObject request;
    public final SyncViewModel viewModel;
    public final String key;
    public final String kind;

    public StorageCommandJob(boolean write, JSONObject request, SyncViewModel viewModel, String key, String kind, Resumable continuation) {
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
            ResultUtils.throwOnFailure(result);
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
                    viewModel.preferences.putString(key, value);
                    return Boolean.TRUE;
                }
                throw new IllegalArgumentException("Failed requirement.");
            }
            String stored = viewModel.preferences.getString(key);
            String kind = this.kind;
            // A stored string wins over live state; it is parsed as an array only for "commands"
            // and as an object for every other kind, so text that doesn't parse throws
            // JSONException.
            if (stored != null) {
                return Checks.areEqual(kind, "commands") ? new JSONArray(stored) : new JSONObject(stored);
            }
            if (Checks.areEqual(kind, "commands")) {
                return new JSONArray((List) viewModel.commands.getValue());
            }
            if (!Checks.areEqual(kind, "texts")) {
                return JSONObject.NULL;
            }
            // Each text whose "dirty" flag is true becomes one queue entry for /api/text-drafts;
            // optBoolean treats a missing flag as false, and optInt turns a missing revision into
            // expectedRevision 0, while revision 3 gives 3.
            JSONArray queue = new JSONArray();
            LiveState texts = viewModel.texts;
            Iterable<JSONObject> iterable = (List) texts.getValue();
            ArrayList dirtyTexts = new ArrayList();
            for (Object item : iterable) {
                if (((JSONObject) item).optBoolean("dirty")) {
                    dirtyTexts.add(item);
                }
            }
            for (JSONObject text : (ArrayList<JSONObject>) dirtyTexts) {
                JSONObject payload = new JSONObject().put("id", JsonFields.optValue(text, "id"));
                payload.put("title", JsonFields.optValue(text, "title"));
                payload.put("text", JsonFields.optValue(text, "text"));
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
    public final Resumable create(Resumable continuation, Object value) {
        // The value argument is ignored; every captured field is copied so the new job behaves the
        // same under the new continuation.
        boolean write = this.write;
        String key = this.key;
        JSONObject request = this.request;
        SyncViewModel viewModel = this.viewModel;
        return new StorageCommandJob(write, request, viewModel, key, this.kind, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Object outcome;
        outcome = ((StorageCommandJob) create((Resumable) continuation, (TaskScope) scope)).invokeSuspend(UnitValue.INSTANCE);
        return outcome;
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
