/*
 * The notification switches' permission flow. requestEnable applies a target ("local", "remote"
 * or "test") at once when notifications may be posted; otherwise it remembers the target and asks
 * for POST_NOTIFICATIONS, and the launcher's callback applies it once granted.
 */
package actions

import android.Manifest
import android.content.Context
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import app.auth.NotificationHelper
import app.auth.SyncViewModel

object ResultUtils {
    @JvmStatic
    fun requestEnable(
        context: Context,
        launcher: ManagedActivityResultLauncher<String, Boolean>,
        viewModel: SyncViewModel,
        remindersState: MutableState<Boolean>,
        pushState: MutableState<Boolean>,
        pendingTargetState: MutableState<String>,
        target: String,
    ) {
        if (NotificationHelper.canNotify(context)) {
            applyValue(context, viewModel, remindersState, pushState, target)
        } else {
            pendingTargetState.value = target
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    @JvmStatic
    fun applyValue(context: Context, viewModel: SyncViewModel, remindersState: MutableState<Boolean>, pushState: MutableState<Boolean>, target: String) {
        when (target) {
            "local" -> { NotificationHelper.setLocalEnabled(context, true); remindersState.value = true }
            "remote" -> {
                NotificationHelper.setRemoteEnabled(context, true)
                pushState.value = NotificationHelper.prefs(context).getBoolean("remote", false)
            }
            "test" -> if (!NotificationHelper.showNotification(context, NotificationHelper.Personal, viewModel.userId ?: "", "test", test = true)) {
                Toast.makeText(context, viewModel.localize("Не вдалося показати сповіщення.", "Nie udało się pokazać powiadomienia."), Toast.LENGTH_LONG).show()
            }
        }
    }
}
