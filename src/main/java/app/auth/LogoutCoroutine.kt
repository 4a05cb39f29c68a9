/*
 * Signs the user out by resetting all local state first, so the app is signed out even when the
 * server is unreachable or no token exists.
 */
package app.auth

import org.json.JSONObject

/** Resets local state and, when a token is present, asks the server to end the session; a failed logout request is ignored. */
suspend fun logout(viewModel: SyncViewModel, token: String?) {
    viewModel.cancelJobs()
    SessionPrefsClearer(viewModel).clear()
    viewModel.selectedText.value = null
    viewModel.texts.value = emptyList()
    viewModel.writerDocuments.value = emptyList()
    viewModel.feedback.value = emptyList()
    viewModel.loading.value = emptyList()
    viewModel.snapshot.value = null
    viewModel.status.value = emptyMap()
    viewModel.jobKey.value = ""
    viewModel.screen.value = "overview"
    viewModel.syncing.value = false
    // The signed-out state is complete, so waiting bootstrap calls may answer again.
    viewModel.ready.value = true
    // The server is contacted only after the local reset. Any exception from the call is
    // swallowed, so logout never fails.
    if (token == null) return
    try { viewModel.helper.fetchJson("/api/mobile/logout", token, JSONObject()) } catch (_: Throwable) {}
}
