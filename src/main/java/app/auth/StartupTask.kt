/*
 * Runs the activity view model's startup sequence (StatePollingTask) as a suspending step.
 */
package app.auth

import com.lanrozo.personal.MainActivity

class StartupTask(
    private val activity: MainActivity
) {
    suspend fun run() {
        StatePollingTask(activity.viewModel, activity.application).run()
    }
}
