/*
 * Registers or unregisters this device for remote push in a background job, using the session
 * token and owner kept in PreferenceStore. A stored device id is reused or created once under
 * NotificationHelper.lock. When remote notifications are off or unavailable, the registration is removed.
 * Otherwise the job awaits the messaging token and installation id and posts a registration.
 * Because the Firebase calls suspend, the session and setting are checked again before posting and
 * before the outcome is saved in the registered preference.
 */
package com.lanrozo.personal

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.firebase.installations.FirebaseInstallations
import app.auth.ApiException
import app.auth.NotificationHelper
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import storage.PreferenceStore

class PushRegistrationWorker(c: Context, p: WorkerParameters) : CoroutineWorker(c, p) {
    override suspend fun doWork(): Result {
        val context = applicationContext; val store = PreferenceStore(context)
        // With no token or owner there is no session to register, so the job ends as success and
        // is not retried.
        val token = store.getString("token") ?: return Result.success()
        val owner = store.getString("owner") ?: return Result.success()
        // The lock stops two concurrent runs from each creating and storing a different id.
        val deviceId = synchronized(NotificationHelper.lock) { store.getString("push-device") ?: UUID.randomUUID().toString().also { store.putString("push-device", it) } }
        return try {
            // Remote notifications are off or unavailable: remove this device's registration.
            if (!NotificationHelper.prefs(context).getBoolean("remote", false) || !NotificationHelper.canNotify(context)) {
                NotificationHelper.fetchJson("/api/mobile/push/unregister", token, JSONObject().put("installationId", deviceId))
                NotificationHelper.initFirebase(context)?.deleteToken()
                return Result.success()
            }
            val messaging = NotificationHelper.initFirebase(context) ?: return Result.success()
            // A failed token task resumes with its exception, which the catch below handles like
            // any other failure.
            val messagingToken = suspendCancellableCoroutine<String> { continuation ->
                messaging.token.addOnCompleteListener { task ->
                    val exception = task.exception
                    if (exception == null) continuation.resume(task.result) else continuation.resumeWithException(exception)
                }
            }
            // The installation id is sent as fid, and the messaging token as token, in the registration body.
            val fid = suspendCancellableCoroutine<String> { continuation ->
                FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
                    val exception = task.exception
                    if (exception == null) continuation.resume(task.result) else continuation.resumeWithException(exception)
                }
            }
            // The session may have changed while waiting for Firebase.
            if (store.getString("token") == token && store.getString("owner") == owner && NotificationHelper.prefs(context).getBoolean("remote", false)) {
                val preferences = NotificationHelper.prefs(context)
                val response = NotificationHelper.fetchJson(
                    "/api/mobile/push/register", token,
                    JSONObject().put("installationId", deviceId).put("fid", fid).put("token", messagingToken)
                        .put("personal", preferences.getBoolean("personal", true))
                        .put("writer", preferences.getBoolean("writer", true)).put("chat", false),
                )
                // Only record the result if the session and the setting are still the same.
                synchronized(NotificationHelper.lock) { if (store.getString("token") == token && preferences.getBoolean("remote", false)) preferences.edit().putBoolean("registered", response.optBoolean("ok")).commit() }
            }
            Result.success()
        } catch (error: CancellationException) { throw error } catch (error: Exception) { NotificationHelper.prefs(context).edit().putBoolean("registered", false).apply(); if (error is ApiException && error.code in listOf(400, 401, 403, 409)) Result.failure() else if (runAttemptCount < 8) Result.retry() else Result.failure() }
    }
}
