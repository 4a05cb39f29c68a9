/*
 * Exercises the work done outside the activity: the application's start, ReminderWorker,
 * PushRegistrationWorker, LanrozoMessagingService and NotificationHelper. Each test writes its
 * inputs straight into PreferenceStore and the settings from NotificationHelper.prefs, then runs
 * one job. It then reads what the notification manager posted, what WorkManager holds under unique
 * work names, and which keys the job wrote back. setUp gives every test a test WorkManager, the
 * notification permission and a default time zone whose current hour is noon; tearDown restores
 * the saved zone.
 */
package com.lanrozo.personal

import android.Manifest
import android.app.NotificationManager
import android.os.Bundle
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import app.auth.NotificationHelper
import app.auth.apiRequest
import com.google.firebase.messaging.RemoteMessage
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.StubServer
import storage.PreferenceStore

/** The jobs that run without the activity: the Application, the reminder and registration workers, push messages. */
@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = PreferenceStore(app)
    /**
     * A getter, so each use fetches the preferences again rather than holding one instance.
     */
    private val settings get() = NotificationHelper.prefs(app)
    /**
     * Read fresh on each use; after cancelAll it is empty, which lets the tests tell a second post
     * from the first.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    /**
     * Captured when the test instance is built, before setUp shifts the default, so tearDown can
     * put it back.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() {
        // Swaps in the test WorkManager, which runs work synchronously, so enqueued work can be
        // inspected right away.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The reminder window depends on the hour of day: run where it is now noon.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).hour)))
    }

    @After
    fun tearDown() = TimeZone.setDefault(zone)

    /**
     * Blocks on the future; if nothing was ever enqueued under the name the list is empty, so
     * single() in the callers also asserts exactly one entry.
     */
    private fun uniqueWork(name: String) = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get()

    /**
     * Builds the worker directly and calls doWork on the test thread, outside WorkManager
     * scheduling, so no constraints or delays apply.
     */
    private fun remind() = TestListenableWorkerBuilder.from(app, ReminderWorker::class.java).build().doWork()

    /**
     * Fakes a signed-in session: a token, the owner id, and a stored snapshot whose calendar lists
     * each plan's start as an ISO instant, such as one entry an hour ahead.
     */
    private fun signedIn(user: String, vararg plans: ZonedDateTime) {
        store.putString("token", "t")
        store.putString("owner", user)
        store.putString("snapshot", JSONObject().put("user", JSONObject().put("id", user))
            .put("calendar", JSONArray(plans.map { JSONObject().put("start", it.toInstant().toString()) })).toString())
    }

    /**
     * Builds a push payload as a data bundle; expiresAt is Long.MAX_VALUE / 2, far enough ahead
     * that the message is never past its expiry.
     */
    private fun message(id: String, kind: String = "writer", owner: String = "ana") = RemoteMessage(Bundle().apply {
        putString("id", id); putString("kind", kind); putString("owner", owner); putString("expiresAt", "${Long.MAX_VALUE / 2}")
    })

    @Test
    fun applicationNamesChannelsInTheStoredLanguageAndSchedulesReminders() {
        // The stored language is written before onCreate runs, so the channel names come out in
        // Polish.
        app.getSharedPreferences("language", 0).edit().putString("value", "pl").commit()
        settings.edit().putBoolean("local", true).commit()
        (app as LanrozoApplication).onCreate()
        val channel = app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("personal")
        assertEquals("Przypomnienia kalendarza", channel.name)
        assertEquals(WorkInfo.State.ENQUEUED, uniqueWork("personal-reminders").single().state)
    }

    @Test
    fun reminderWorkerRemindsOnceADayOfPlansAhead() {
        settings.edit().putBoolean("local", true).commit()
        signedIn("ana", ZonedDateTime.now().plusHours(1))
        assertEquals(ListenableWorker.Result.success(), remind())
        val posted = notifications.single()
        assertEquals("Перевір найближчі плани в календарі.", shadowOf(posted).contentText)
        // notice-day records the local date of the last reminder; the second run on the same day
        // finds it and posts nothing.
        assertEquals(ZonedDateTime.now().toLocalDate().toString(), store.getString("notice-day"))
        // Clearing the shade makes any second post show up as a new entry.
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        remind()
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun reminderWorkerKeepsQuietOutsideItsRules() {
        // Reminder hour 13 is after the noon set up in setUp, so this first run is too early.
        settings.edit().putBoolean("local", true).putInt("hour", 13).commit()
        signedIn("ana", ZonedDateTime.now().plusHours(1))
        remind()
        // Hour 9 has passed, but the only plan is an hour behind, so there is nothing ahead to
        // remind of.
        settings.edit().putInt("hour", 9).commit()
        signedIn("ana", ZonedDateTime.now().minusHours(1))
        remind()
        signedIn("ana", ZonedDateTime.now().plusHours(1))
        // Now the plan is ahead and the hour has passed, but the permission is denied, so nothing
        // may be posted.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        remind()
        assertTrue(notifications.isEmpty())
        // notice-day stays unset after all three runs, so a skipped run does not use up the day's
        // reminder.
        assertEquals(null, store.getString("notice-day"))
    }

    @Test
    fun pushMessagesShowOnceEachWhenAllowed() {
        signedIn("ana")
        settings.edit().putBoolean("remote", true).commit()
        // setupService creates the service and calls its onCreate, so onMessageReceived runs as it
        // would for a delivered message.
        val service = Robolectric.setupService(LanrozoMessagingService::class.java)
        service.onMessageReceived(message("7"))
        assertEquals("Є оновлення документа. Відкрий Writer.", shadowOf(notifications.single()).contentText)
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        // Each message from here on is held back by one rule: 7 repeats an id already shown, 8
        // belongs to bob while ana is signed in, 9 arrives with the writer setting off, and 10
        // with remote off.
        service.onMessageReceived(message("7"))
        service.onMessageReceived(message("8", owner = "bob"))
        settings.edit().putBoolean("writer", false).commit()
        service.onMessageReceived(message("9"))
        settings.edit().putBoolean("writer", true).putBoolean("remote", false).commit()
        service.onMessageReceived(message("10"))
        assertTrue(notifications.isEmpty())
        // Only id 7 is recorded as seen, so messages held back by a rule do not enter the seen
        // list.
        assertEquals(listOf("7"), JSONObject(store.getString("notice-seen")!!).keys().asSequence().toList())
    }

    @Test
    fun seenMessagesExpireAfterADayAndStayAtMostAHundred() {
        signedIn("ana")
        settings.edit().putBoolean("remote", true).commit()
        // Starts with 101 entries: one with time 0, which counts as expired, and 100 with a
        // far-future time.
        val seen = JSONObject().put("old", 0L)
        repeat(100) { seen.put("fresh$it", Long.MAX_VALUE / 2) }
        store.putString("notice-seen", seen.toString())
        Robolectric.setupService(LanrozoMessagingService::class.java).onMessageReceived(message("new"))
        val kept = JSONObject(store.getString("notice-seen")!!)
        // 'old' is dropped as expired, and with 'new' added there are 101 live entries, so one
        // more entry is removed to hold the count at 100.
        assertEquals(100, kept.length())
        assertTrue(kept.has("new") && !kept.has("old"))
    }

    @Test
    fun registrationWorkerUnregistersWhileRemoteIsOff() {
        val server = StubServer.start()
        val token = AppHarness.token("dana")
        // Registers the device on the stub server first, so the worker has a registration to
        // remove.
        runBlocking { apiRequest("/api/mobile/push/register", token, JSONObject().put("installationId", "device-1")) }
        store.putString("token", token)
        store.putString("owner", "dana")
        store.putString("push-device", "device-1")
        // The remote setting was never turned on, so this run must unregister push-device from the
        // server.
        val worker = TestListenableWorkerBuilder.from(app, PushRegistrationWorker::class.java).build()
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
        assertFalse(server.isRegistered("dana", "device-1"))
    }

    @Test
    fun registrationWorkerFailsOnRefusalsAndRetriesOtherErrors() {
        StubServer.start()
        store.putString("owner", "dana")
        // Each run stores its token first, since the worker reads the session from the store;
        // setRunAttemptCount makes the worker see that many earlier attempts.
        fun run(token: String, attempts: Int = 0) = runBlocking {
            store.putString("token", token)
            TestListenableWorkerBuilder.from(app, PushRegistrationWorker::class.java).setRunAttemptCount(attempts).build().doWork()
        }
        // With the token "ended" the worker fails outright; getBoolean's default of true proves
        // that registered was actually written as false.
        assertEquals(ListenableWorker.Result.failure(), run("ended"))
        assertFalse(settings.getBoolean("registered", true))
        // A token holding a newline gives an error that is retried while attempts are few, but at
        // an attempt count of 8 the same error ends in failure.
        assertEquals(ListenableWorker.Result.retry(), run("bad\ntoken"))
        assertEquals(ListenableWorker.Result.failure(), run("bad\ntoken", attempts = 8))
    }

    @Test
    fun notificationsCarryTheirTextTagAndTapIntentAndResetClearsAll() {
        // showNotification returns whether it posted; the last argument is the notification's tag.
        assertTrue(NotificationHelper.showNotification(app, NotificationHelper.Writer, "ana", "writer:7"))
        val posted = notifications.single()
        // savedIntent is the Intent inside the PendingIntent, so its action and extras show where
        // a tap leads.
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals("com.lanrozo.NOTIFICATION.writer", tap.action)
        assertEquals("ana" to "writer", tap.getStringExtra("noticeOwner") to tap.getStringExtra("noticeKind"))
        // Changing the stored language affects the next notification without restarting anything.
        app.getSharedPreferences("language", 0).edit().putString("value", "pl").commit()
        NotificationHelper.showNotification(app, NotificationHelper.Chat, "ana", "chat:1")
        assertEquals("Masz nową wiadomość.", shadowOf(notifications.last()).contentText)
        NotificationHelper.setLocalEnabled(app, true)
        assertEquals(WorkInfo.State.ENQUEUED, uniqueWork("personal-reminders").single().state)
        // reset clears the posted notifications and every setting and cancels the reminder work;
        // the unique work entry remains, with state CANCELLED.
        NotificationHelper.reset(app)
        assertTrue(notifications.isEmpty() && settings.all.isEmpty())
        assertEquals(WorkInfo.State.CANCELLED, uniqueWork("personal-reminders").single().state)
        // With notifications turned off for the app, showNotification reports false instead of
        // posting.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        assertFalse(NotificationHelper.showNotification(app, NotificationHelper.Personal, "ana", "local"))
    }
}
