/*
 * Runs the activity view model's sync as a suspending startup step.
 */
package app.auth

import com.lanrozo.personal.MainActivity

class StartupTask(
    private val activity: MainActivity
) {
    suspend fun run() {
        activity.getViewModel().sync()
    }
}
