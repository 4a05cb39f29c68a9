/*
 * Runs the startup sequence and then polls forever. It loads documents on the IO dispatcher, then
 * publishes login, job key and readiness to the view model, refreshes, re-queues push registration
 * when remote notifications are on, and polls once. After that it checks again every 30 seconds.
 */
package app.auth

import android.app.Application
import androidx.work.ExistingWorkPolicy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.util.Lifecycle
import kotlinx.coroutines.CoroutineScope

class StatePollingTask(private val viewModel: SyncViewModel, private val app: Application) {
    suspend fun run() {
        withContext(Dispatchers.IO, DocumentLoader(viewModel, app, null) as suspend CoroutineScope.() -> Any?)
        viewModel.signedIn.value = viewModel.token != null
        val state = viewModel.snapshotJson
        // With no stored state the job key becomes an empty string, not null.
        viewModel.jobKey.value = if (state != null) Lifecycle.string(state, "jobKey") else ""
        viewModel.ready.value = true
        viewModel.refresh()
        if (viewModel.isSigned && NotificationHelper.prefs(app).getBoolean("remote", false)) NotificationHelper.schedulePushRegistration(app, ExistingWorkPolicy.REPLACE)
        viewModel.refresh()
        // Poll every 30 seconds while auto-polling is on and the session is valid
        while (true) {
            delay(30000L)
            // Skipping while syncing.value is true keeps a slow poll from overlapping the next
            // tick.
            if (viewModel.active && viewModel.isSigned && !viewModel.needsLogin.value && !viewModel.syncing.value) viewModel.refresh()
        }
    }
}
