/*
 * Completes an OAuth login from a callback URI. It reads the pending login record on IO and
 * validates it against the callback. It then exchanges the code and verifier for a token and uses
 * that token to fetch the user state. If the account owner changed, the previous user's data and
 * status lists are reset before the new credentials are stored. Busy is set for the whole run and
 * cleared in finally. Any exception, including failed checks, goes to reportError.
 */
package app.auth

import android.app.Application
import android.net.Uri
import androidx.work.ExistingWorkPolicy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.util.Lifecycle
import kotlinx.coroutines.CoroutineScope

class OAuthCallbackHandler(private val viewModel: SyncViewModel, private val callbackUri: Uri) {
    suspend fun handle() {
        viewModel.syncing.value = true
        try {
            val rawPending = withContext(Dispatchers.IO, LoginLoader(viewModel, null) as suspend CoroutineScope.() -> Any?) as String?
            if (rawPending == null) throw ApiException(401, "LOGIN_RESTART")
            // Malformed pending text throws JSONException here, which the catch block handles.
            val pending = JSONObject(rawPending)
            // The callback must carry the pending state and arrive within ten minutes
            check(Lifecycle.string(pending, "state") == callbackUri.getQueryParameter("state") && System.currentTimeMillis() - pending.getLong("at") < 600000L)
            // Pairs the callback's code with the verifier saved in the pending record.
            val payload = viewModel.helper.fetchJson("/api/mobile/token", null, JSONObject().put("code", callbackUri.getQueryParameter("code")).put("verifier", pending.getString("verifier")))
            val token = payload.getString("token")
            val state = viewModel.helper.fetchJson("/api/mobile/state?schema=3", token, null)
            val owner = state.getJSONObject("user").getString("id")
            // This is also true when userId is null, so a first login resets state as well.
            if (viewModel.userId != owner) {
                viewModel.generation++
                viewModel.cancelJobs()
                viewModel.clearSessionPrefs()
                viewModel.texts.value = emptyList()
                viewModel.writerDocuments.value = emptyList()
                viewModel.feedback.value = emptyList()
                viewModel.loading.value = emptyList()
                viewModel.errorMessage.value = ""
                viewModel.status.value = emptyMap()
            }
            viewModel.epoch++
            viewModel.token = token
            viewModel.userId = owner
            viewModel.offline.value = false
            viewModel.needsLogin.value = false
            viewModel.signedIn.value = true
            viewModel.prefs.putString("token", token)
            viewModel.prefs.putString("owner", owner)
            // Storing null for "login" removes the pending record once the token is saved.
            viewModel.prefs.putString("login", null)
            viewModel.applySnapshot(state)
            viewModel.errorMessage.value = ""
            viewModel.refresh()
            viewModel.refresh()
            if (NotificationHelper.prefs(viewModel.getApplication<Application>()).getBoolean("remote", false)) NotificationHelper.schedulePushRegistration(viewModel.getApplication<Application>(), ExistingWorkPolicy.REPLACE)
        } catch (error: Exception) {
            viewModel.reportError(error)
        } finally {
            viewModel.syncing.value = false
        }
    }
}
