/*
 * Resets notification state and commits cleared preferences while holding the notification lock
 * and then the prefs lock.
 */
package app.auth

import android.app.Application

class SessionPrefsClearer(private val viewModel: SyncViewModel) {
    suspend fun clear() {
        synchronized(NotificationHelper.lock) {
            NotificationHelper.reset(viewModel.getApplication<Application>())
            val prefs = viewModel.prefs
            // commit() writes synchronously, and check throws if it reports failure.
            synchronized(prefs) { check(prefs.preferences.edit().clear().commit()) }
        }
    }
}
