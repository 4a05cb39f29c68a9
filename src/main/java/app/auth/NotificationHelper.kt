/*
 * Keeps all notification state in one singleton: localized channels and notifications, local and
 * remote opt-in flags in the "notifications" preferences, and WorkManager jobs scheduled from
 * those flags. Toggles commit the flag under the shared lock and only then reschedule, so the
 * scheduling step reads the new value. Firebase is set up lazily and only when all four settings
 * are non-blank, and reset wipes preferences, both unique jobs and every shown notification.
 * Network helpers run ApiRequest and ProxyRequest on the IO dispatcher.
 */
package app.auth

import android.Manifest
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.FirebaseMessaging
import com.lanrozo.personal.MainActivity
import com.lanrozo.personal.PushRegistrationWorker
import com.lanrozo.personal.R
import com.lanrozo.personal.ReminderWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.TimeUnit

object NotificationHelper {
    /**
     * These ids serve both as channel ids and as the kind passed to showNotification, which picks
     * its text from them.
     */
    const val Personal = "personal"
    const val Writer = "writer"
    const val Chat = "chat"
    /**
     * Preference keys; Local is also the tag of the notification cancelled when local reminders
     * are turned off.
     */
    private const val Local = "local"
    private const val Remote = "remote"
    private const val Registered = "registered"
    private const val LocalWork = "personal-reminders"
    private const val RemoteWork = "push-registration"
    private const val FirebaseProjectId = ""
    private const val FirebaseSenderId = ""
    private const val FirebaseAppId = ""
    private const val FirebaseApiKey = ""
    private val channelIds = listOf(Personal, Writer, Chat)
    /**
     * Guards preference writes and Firebase setup so reset, the toggles and initFirebase do not
     * interleave.
     */
    @JvmField
    val lock = Any()


    /**
     * False when the user has muted the app; below API 33 there is no runtime permission, so
     * enabled notifications are enough.
     */
    @JvmStatic
    fun canNotify(context: Context): Boolean {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return false
        return Build.VERSION.SDK_INT < 33 ||
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun createChannels(context: Context) {
        // Channels exist only from API 26; older devices ignore the channel id given to the
        // builders.
        if (Build.VERSION.SDK_INT < 26) return

        val ukrainian = isUkrainian(context)
        val names = if (ukrainian) {
            listOf("Нагадування календаря", "Оновлення документів", "Повідомлення чату")
        } else {
            listOf("Przypomnienia kalendarza", "Aktualizacje dokumentów", "Wiadomości czatu")
        }
        val manager = context.getSystemService(NotificationManager::class.java)!!

        // Names are matched by position, so channelIds and both name lists must keep the same
        // order and length. Re-creating an existing channel only updates its name, which keeps
        // names in the current language.
        channelIds.forEachIndexed { index, id ->
            val channel = NotificationChannel(id, names[index], NotificationManager.IMPORTANCE_DEFAULT).apply {
                lockscreenVisibility = NotificationCompat.VISIBILITY_PRIVATE
            }
            manager.createNotificationChannel(channel)
        }
    }

    fun reset(application: Application) {
        synchronized(lock) {
            prefs(application).edit().clear().commit()
            WorkManager.getInstance(application).cancelUniqueWork(LocalWork)
            WorkManager.getInstance(application).cancelUniqueWork(RemoteWork)
            NotificationManagerCompat.from(application).cancelAll()
            // Firebase cleanup is skipped when push is not configured or no Firebase app was
            // initialized.
            if (!isConfigured || FirebaseApp.getApps(application).isEmpty()) return
            val messaging = synchronized(FirebaseMessaging::class.java) {
                FirebaseMessaging.getInstance()
            }
            messaging.isAutoInitEnabled = false
            messaging.deleteToken()
        }
    }

    // Push is only available when every Firebase setting is filled in.
    @JvmStatic
    val isConfigured: Boolean
        get() = listOf(
            FirebaseProjectId,
            FirebaseSenderId,
            FirebaseAppId,
            FirebaseApiKey
        ).all(String::isNotBlank)

    /**
     * Returns null when push is not configured; otherwise initializes the default FirebaseApp
     * once, reuses it on later calls and returns its messaging instance.
     */
    fun initFirebase(context: Context): FirebaseMessaging? {
        if (!isConfigured) return null
        synchronized(lock) {
            if (FirebaseApp.getApps(context).isEmpty()) {
                FirebaseApp.initializeApp(
                    context,
                    FirebaseOptions.Builder()
                        .setApplicationId(FirebaseAppId)
                        .setApiKey(FirebaseApiKey)
                        .setGcmSenderId(FirebaseSenderId)
                        .setProjectId(FirebaseProjectId)
                        .build()
                )
            }
            val messaging = synchronized(FirebaseMessaging::class.java) {
                FirebaseMessaging.getInstance()
            }
            messaging.isAutoInitEnabled = false
            return messaging
        }
    }

    /**
     * Parses the reply as UTF-8 JSON, so a body that is not a JSON object makes JSONObject throw.
     */
    suspend fun fetchJson(path: String, token: String?, body: JSONObject?): JSONObject {
        val bytes = withContext(Dispatchers.IO) {
            apiRequest(path, token, body)
        }
        return JSONObject(String(bytes, Charsets.UTF_8))
    }

    suspend fun uploadFile(path: String, token: String, method: String, bytes: ByteArray, contentType: String) =
        withContext(Dispatchers.IO) {
            proxyRequest(path, method, bytes, token, contentType)
        }

    @JvmStatic
    fun showNotification(context: Context, kind: String, owner: String, tag: String, test: Boolean = false): Boolean {
        // Returns false without posting when notifications are blocked, the channel for kind is
        // switched off, or posting throws SecurityException.
        if (!canNotify(context)) return false
        createChannels(context)
        if (Build.VERSION.SDK_INT >= 26) {
            val channel = context.getSystemService(NotificationManager::class.java)!!.getNotificationChannel(kind)
            if (channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE) return false
        }

        // test wins over kind, and any kind other than Writer or Chat, Personal included, gets the
        // calendar reminder text.
        val text = when {
            test -> if (isUkrainian(context)) "Тестове сповіщення працює." else "Powiadomienie testowe działa."
            kind == Writer -> if (isUkrainian(context))
                "Є оновлення документа. Відкрий Writer."
            else
                "Dokument został zaktualizowany. Otwórz Writer."
            kind == Chat -> if (isUkrainian(context)) "Є нове повідомлення." else "Masz nową wiadomość."
            else -> if (isUkrainian(context))
                "Перевір найближчі плани в календарі."
            else
                "Sprawdź najbliższe plany w kalendarzu."
        }

        val intent = Intent(context, MainActivity::class.java).apply {
            // A kind-specific action keeps intents for different kinds apart, and the extras carry
            // the owner and kind of the notice.
            action = "com.lanrozo.NOTIFICATION.$kind"
            putExtra("noticeOwner", owner)
            putExtra("noticeKind", kind)
            // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity instead of stacking a new
            // one.
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // The request code from owner plus kind, together with UPDATE_CURRENT, keeps one
        // PendingIntent per owner and kind pair and refreshes its extras on each call.
        val pendingIntent = PendingIntent.getActivity(
            context,
            "$owner$kind".hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Shown on the lock screen instead of the real text.
        val publicVersion = NotificationCompat.Builder(context, kind)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Lanrozo")
            .setContentText(if (isUkrainian(context)) "Нове сповіщення" else "Nowe powiadomienie")
            .build()
        val notification = NotificationCompat.Builder(context, kind)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Lanrozo")
            .setContentText(text)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setPublicVersion(publicVersion)
            .build()

        return try {
            val notifications = NotificationManagerCompat.from(context)
            // The id is always 1, so the tag alone identifies a notification; posting the same tag
            // again replaces it, and setOnlyAlertOnce keeps the replacement silent.
            notifications.notify(tag, 1, notification)
            true
        } catch (_: SecurityException) {
            false
        }
    }

    @JvmStatic
    fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("notifications", Context.MODE_PRIVATE)

    @JvmStatic
    fun scheduleReminders(context: Context) {
        val manager = WorkManager.getInstance(context)
        // The flag defaults to false, so reminders stay off until setLocalEnabled turns them on.
        if (prefs(context).getBoolean(Local, false)) {
            // Runs ReminderWorker every 30 minutes, and KEEP leaves an already scheduled job and
            // its timing untouched.
            val request = PeriodicWorkRequest.Builder(
                ReminderWorker::class.java,
                30,
                TimeUnit.MINUTES
            ).build()
            manager.enqueueUniquePeriodicWork(
                LocalWork,
                ExistingPeriodicWorkPolicy.KEEP,
                request
            )
        } else {
            manager.cancelUniqueWork(LocalWork)
        }
    }

    @JvmStatic
    fun setLocalEnabled(context: Context, enabled: Boolean) {
        synchronized(lock) {
            prefs(context).edit().putBoolean(Local, enabled).commit()
            if (!enabled) {
                // Cancels the notification posted under tag Local with id 1.
                NotificationManagerCompat.from(context).cancel(Local, 1)
            }
        }
        // Called outside the lock and after the commit, so scheduling reads the new flag.
        scheduleReminders(context)
    }

    @JvmStatic
    fun schedulePushRegistration(context: Context, policy: ExistingWorkPolicy) {
        if (!isConfigured) return
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val request = OneTimeWorkRequest.Builder(PushRegistrationWorker::class.java)
            .setConstraints(constraints)
            .build()
        // The job runs once a network connection is available, and the caller's policy decides
        // whether a pending job is replaced or kept.
        WorkManager.getInstance(context).enqueueUniqueWork(RemoteWork, policy, request)
    }

    fun setRemoteEnabled(context: Context, enabled: Boolean) {
        synchronized(lock) {
            // Remote is stored true only when push is configured, and the Registered key is
            // cleared on every change.
            prefs(context).edit()
                .putBoolean(Remote, enabled && isConfigured)
                .remove(Registered)
                .commit()
            // Turning push off clears every notification of the app, not only remote ones.
            if (!enabled) NotificationManagerCompat.from(context).cancelAll()
        }
        // REPLACE queues a fresh registration job on every toggle, on or off, dropping any pending
        // one.
        schedulePushRegistration(context, ExistingWorkPolicy.REPLACE)
    }

    fun isUkrainian(context: Context): Boolean {
        val preferences = context.getSharedPreferences("language", Context.MODE_PRIVATE)
        // Ukrainian is the default when no language is stored, and any other stored value selects
        // the Polish texts.
        return preferences.getString("value", "uk") == "uk"
    }
}
