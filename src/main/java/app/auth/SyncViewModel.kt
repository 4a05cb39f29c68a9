/*
 * Holds one sync session: a token, a user id and Compose state for the snapshot and for the lists
 * of texts, writer documents, feedback and templates. refresh fetches each endpoint in turn
 * through helper. After every fetch it checks that generation and token are unchanged before it
 * writes state, and it stores each result with saveText. sendCommand and runStorageCommand take
 * commands whose epoch must equal the current epoch, and successful state or command responses
 * feed back into applySnapshot. Every PreferenceStore access goes through one mutex. On creation
 * the model refreshes, applies any pending target and then sets ready, which buildSnapshotPayload
 * waits for.
 */
package app.auth

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Base64
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.util.Lifecycle
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.LocalDate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import storage.PreferenceStore

class SyncViewModel(app: Application) : AndroidViewModel(app) {
    companion object {
        /**
         * Paths whose successful responses carry a full snapshot. sendCommand compares them with
         * the query string removed, so "/api/mobile/state?x=1" matches.
         */
        val cloudPaths = listOf("/api/mobile/state", "/api/mobile/command")
    }

    @JvmField
    val prefs = PreferenceStore(app)
    val helper = NotificationHelper
    /**
     * Serializes saveText, runStorageCommand and clearSessionPrefs, so store writes, reads and
     * clears never overlap.
     */
    val mutex = Mutex()
    val jobs = linkedSetOf<Job>()
    /**
     * sendCommand and runStorageCommand reject any command whose "epoch" differs from this value.
     */
    var epoch = 0
    var active = true
    @JvmField
    var token: String? = null
    val language = mutableStateOf(app.getSharedPreferences("language", Context.MODE_PRIVATE).getString("value", "uk") ?: "uk")
    @JvmField
    val snapshot = mutableStateOf<JSONObject?>(null)
    @JvmField
    val loading = mutableStateOf<List<JSONObject>>(emptyList())
    @JvmField
    val writerDocuments = mutableStateOf<List<JSONObject>>(emptyList())
    @JvmField
    val texts = mutableStateOf<List<JSONObject>>(emptyList())
    @JvmField
    val feedback = mutableStateOf<List<JSONObject>>(emptyList())
    @JvmField
    val templates = mutableStateOf<List<JSONObject>>(emptyList())
    val visible = mutableStateOf(false)
    val offline = mutableStateOf(false)
    val errorMessage = mutableStateOf("")
    val screen = mutableStateOf("overview")
    /**
     * The first seven characters of the ISO date are its year-month part, which syncQuery sends as
     * the month.
     */
    val month = mutableStateOf(LocalDate.now().toString().take(7))
    val jobKey = mutableStateOf("")
    val signedIn = mutableStateOf(false)
    val status = mutableStateOf<Map<String, Any>>(emptyMap())
    val needsLogin = mutableStateOf(false)
    val syncing = mutableStateOf(false)
    val selectedText = mutableStateOf<JSONObject?>(null)
    val ready = mutableStateOf(false)
    /**
     * Each refresh increments this. A fetch whose captured value no longer matches is discarded as
     * stale.
     */
    var generation = 0
    @JvmField
    var userId: String? = null
    /**
     * Holds a (user id, type) pair until applyPendingTarget can check it against the current user.
     */
    var pendingTarget: Pair<String, String>? = null

    val snapshotJson get() = snapshot.value
    val isSigned get() = signedIn.value
    val isSyncing get() = syncing.value

    init {
        viewModelScope.launch {
            refresh()
            applyPendingTarget()
            ready.value = true
        }
    }

    /**
     * A null value parses as an empty array. Malformed JSON or a non-object element gives an empty
     * list instead of an exception.
     */
    fun parseList(value: String?): List<JSONObject> {
        return try {
            val source = JSONArray(value ?: "[]")
            (0 until source.length()).map { index -> source.getJSONObject(index) }
        } catch (_: Throwable) {
            emptyList()
        }
    }

    /**
     * Any language other than "uk" gets the second string.
     */
    fun localize(uk: String, pl: String): String =
        if (language.value == "uk") uk else pl

    suspend fun refresh() {
        val current = token
        // Returns without fetching while syncing is set, while inactive or when there is no token.
        if (syncing.value || !active || current == null) return
        val currentGeneration = ++generation
        try {
            val stateJson = helper.fetchJson("/api/mobile/state${syncQuery()}", current, null)
            // A newer refresh or a changed session makes this result stale
            if (currentGeneration != generation || current != token) return
            applySnapshot(stateJson)
            needsLogin.value = false
            val textsJson = helper.fetchJson("/api/text-drafts", current, null)
            val nextTexts = Lifecycle.array(textsJson, "items")
            if (currentGeneration != generation || current != token) return
            // Texts with local edits win over server copies that have the same id. For example, a
            // dirty local A with server items A and B gives [local A, server B].
            val preserved = texts.value.filter { it.optBoolean("dirty") }
            val merged = preserved + nextTexts.filterNot { item -> preserved.any { Lifecycle.string(it, "id") == Lifecycle.string(item, "id") } }
            texts.value = merged
            val selected = selectedText.value
            // A selected text with unsaved edits is kept. Otherwise it is swapped for the server
            // version with the same id, if one exists.
            if (selected != null && !selected.optBoolean("dirty")) {
                val fresh = nextTexts.find { Lifecycle.string(it, "id") == Lifecycle.string(selected, "id") }
                if (fresh != null) selectedText.value = fresh
            }
            saveText("texts", JSONArray(texts.value).toString())
            val docsJson = helper.fetchJson("/api/mobile/writer-documents", current, null)
            val docs = Lifecycle.array(docsJson, "items")
            if (currentGeneration != generation || current != token) return
            writerDocuments.value = docs
            saveText("writer-documents", JSONArray(docs).toString())
            val feedbackJson = helper.fetchJson("/api/mobile/feedback", current, null)
            val feedbackItems = Lifecycle.array(feedbackJson, "items")
            if (currentGeneration != generation || current != token) return
            feedback.value = feedbackItems
            saveText("feedback", JSONArray(feedbackItems).toString())
            val templatesJson = helper.fetchJson("/api/mobile/templates", current, null)
            val templateItems = Lifecycle.array(templatesJson, "items")
            if (currentGeneration != generation || current != token) return
            templates.value = templateItems
            saveText("templates", JSONArray(templateItems).toString())
        } catch (error: Exception) {
            // Cancellation is rethrown so the coroutine really stops. Other failures set offline
            // only if this refresh is still the current one, and a 401 also asks for login.
            if (error is CancellationException) throw error
            if (currentGeneration == generation && current == token) {
                offline.value = true
                if (error is ApiException && error.code == 401) needsLogin.value = true
            }
        }
    }

    suspend fun applySnapshot(next: JSONObject) {
        // Drops a snapshot when there is no token or when its user id differs from userId. A
        // snapshot without a user passes only while userId is null.
        if (token == null || next.optJSONObject("user")?.let { Lifecycle.string(it, "id") } != userId) return
        val currentUser = snapshotJson?.optJSONObject("user")
        val nextUser = next.optJSONObject("user")
        // For the same user, a lower revision than the one held is ignored, and an equal revision
        // replaces it. A missing revision counts as 0.
        if (
            currentUser?.let { Lifecycle.string(it, "id") } == nextUser?.let { Lifecycle.string(it, "id") } &&
            (snapshotJson?.optInt("revision") ?: 0) > next.optInt("revision")
        ) return
        snapshot.value = next
        jobKey.value = Lifecycle.string(next, "jobKey")
        offline.value = false
        saveText("snapshot", next.toString())
    }

    /**
     * jobKey is URI-encoded; month is inserted unchanged.
     */
    fun syncQuery(): String =
        "?schema=3&month=${month.value}&jobKey=${Uri.encode(jobKey.value)}"

    fun reportError(error: Exception) {
        if (error is CancellationException) throw error
        // Maps known ApiException codes to messages. Any other ApiException gets a generic retry
        // text, and every other exception is treated as lost connection.
        errorMessage.value = when ((error as? ApiException)?.message) {
            "INVALID_GRANT", "SIGN_IN", "LOGIN_RESTART" ->
                localize("Увійди знову. Локальні чернетки збережено.", "Zaloguj się ponownie. Lokalne szkice zachowano.")
            "TRIAL_ENDED" ->
                localize(
                    "Безплатний рік завершився. Історія, експорт і налаштування залишаються доступними.",
                    "Bezpłatny rok zakończony. Historia, eksport i ustawienia pozostają dostępne.",
                )
            "STALE", "STALE_OR_LIMIT" ->
                localize(
                    "Запис змінився на іншому пристрої або досягнуто ліміт. Онови дані й звір чернетку; можна зберегти окрему копію.",
                    "Wpis zmienił się na innym urządzeniu lub osiągnięto limit. Odśwież dane i porównaj szkic; możesz zapisać kopię.",
                )
            "INVALID_INPUT" ->
                localize("Перевір заповнені поля, суми та дати.", "Sprawdź pola, kwoty i daty.")
            else -> if (error is ApiException) {
                localize("Не вдалося виконати дію. Онови дані та перевір заповнені поля.", "Nie udało się wykonać działania. Odśwież dane i sprawdź pola.")
            } else localize("Немає з'єднання. Чернетки залишилися на телефоні.", "Brak połączenia. Szkice pozostały na telefonie.")
        }
    }

    /**
     * The target stays queued while userId is null. Once a user exists it is cleared even if it
     * does not apply. "writer" opens the writer screen and "personal" opens the calendar.
     */
    fun applyPendingTarget() {
        val target = pendingTarget ?: return
        val currentUserId = userId ?: return
        pendingTarget = null
        if (target.first != currentUserId || !isSigned || isSyncing) return
        screen.value = if (target.second == "writer") "writer" else "calendar"
    }

    suspend fun sendCommand(command: JSONObject): JSONObject {
        val commandEpoch = command.getInt("epoch")
        // Throws IllegalArgumentException for a command from another epoch.
        require(commandEpoch == epoch)
        val current = token ?: throw ApiException(401, "SIGN_IN")
        val path = command.getString("path")
        // The request body is Base64 without line wraps, and the content type defaults to JSON.
        // The response body comes back Base64-encoded the same way.
        val routed = helper.uploadFile(
            path,
            current,
            command.getString("method"),
            Base64.decode(command.optString("body"), Base64.NO_WRAP),
            command.optString("contentType", "application/json"),
        )
        // If the epoch or token changed during the upload, the response is turned into a sign-in
        // error instead of being returned.
        if (commandEpoch != epoch || current != token) throw ApiException(401, "SIGN_IN")
        if (routed.getInt("status") == 200 && path.substringBefore('?') in cloudPaths) {
            applySnapshot(JSONObject(String(Base64.decode(routed.getString("body"), Base64.NO_WRAP))))
        }
        return routed
    }

    suspend fun buildSnapshotPayload(): JSONObject {
        // Polls every 20 ms until the init coroutine has finished its first refresh and target
        // step.
        while (!ready.value) delay(20)
        val currentUser = snapshotJson?.optJSONObject("user")
        return JSONObject()
            .put("epoch", epoch)
            .put(
                "snapshot",
                if (isSigned && currentUser?.let { Lifecycle.string(it, "id") } == userId) snapshotJson else JSONObject.NULL,
            )
            .put("signedIn", isSigned)
            .put("persistent", true)
            .put("platform", "android")
            .put("screen", screen.value)
            .put("language", language.value)
            .put("needsLogin", needsLogin.value)
            .put("offline", offline.value)
    }

    suspend fun runStorageCommand(command: JSONObject, write: Boolean): Any? {
        return mutex.withLock {
            // Checks run inside the lock. Only three keys are accepted, and each maps to its own
            // store file name.
            require(command.getInt("epoch") == epoch && isSigned)
            val key = command.getString("key")
            require(key in listOf("texts", "snapshot", "commands"))
            val file = when (key) { "texts" -> "shared-texts"; "commands" -> "shared-commands"; else -> "snapshot" }
            withContext(Dispatchers.IO) {
                if (write) {
                    // A write returns whatever prefs.putString returns; a read returns the loaded
                    // value.
                    prefs.putString(file, String(Base64.decode(command.optString("body", ""), Base64.NO_WRAP)))
                } else {
                    prefs.getString(file)
                }
            }
        }
    }

    /**
     * 32 random bytes encoded as URL-safe Base64 without padding give a 43-character verifier; the
     * state value is made the same way. Both are stored with a timestamp before the challenge, the
     * SHA-256 of the verifier's ASCII bytes with the same encoding, goes into the returned URI.
     */
    suspend fun beginLogin(): Uri {
        val verifierBytes = ByteArray(32).also(SecureRandom()::nextBytes)
        val verifier = Base64.encodeToString(verifierBytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        val stateBytes = ByteArray(32).also(SecureRandom()::nextBytes)
        val state = Base64.encodeToString(stateBytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        saveText("login", JSONObject().put("verifier", verifier).put("state", state).put("at", System.currentTimeMillis()).toString())
        val digest = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII))
        val challenge = Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        return Uri.parse("https://sync.example/mobile/connect?challenge=$challenge&state=$state")
    }

    /**
     * Only a URI with exactly this scheme, host and path starts the sign-in completion; all others
     * are ignored.
     */
    fun handleCallback(uri: Uri?) {
        if (uri?.scheme == "https" && uri.host == "sync.example" && uri.path == "/mobile/callback") {
            viewModelScope.launch {
                OAuthCallbackHandler(this@SyncViewModel, uri).handle()
            }
        }
    }

    fun setPendingTarget(userId: String?, type: String?) {
        // Drops a null or blank user id, or any type outside the two accepted ones. Because null
        // is not in the list, type is non-null after this check.
        if (userId.isNullOrBlank() || type !in listOf("personal", "writer")) return
        pendingTarget = Pair(userId, type!!)
        applyPendingTarget()
    }

    fun setVisible(value: Boolean) {
        visible.value = value
    }

    /**
     * Runs on the IO dispatcher under the mutex. Kotlin's Mutex is not reentrant, so a caller that
     * already holds it must not call this.
     */
    suspend fun saveText(name: String, value: String) {
        mutex.withLock {
            withContext(Dispatchers.IO) {
                prefs.putString(name, value)
            }
        }
    }

    /**
     * Cancels a copy of the job set, then suspends until every one of those jobs has completed.
     */
    suspend fun cancelJobs() {
        val active = jobs.toList()
        active.forEach { it.cancel() }
        active.joinAll()
    }

    /**
     * Wipes the whole preference store under the same lock, so no save can land partway through
     * the clear.
     */
    suspend fun clearSessionPrefs() {
        mutex.withLock {
            withContext(Dispatchers.IO) {
                prefs.clear()
            }
        }
    }

}
