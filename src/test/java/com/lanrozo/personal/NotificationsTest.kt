/*
 * Checks the notification settings screen that the bridge's notifications operation shows over the
 * page. Screen reads the Compose semantics tree for texts and switches and presses nodes as a user
 * would; the settings land in the 'notifications' preferences, which are read back through prefs.
 * Permission is granted or requested through Robolectric shadows, and a resume makes the screen
 * read the permission again. Two tests invoke the action behind a control directly instead of
 * through the UI.
 */
package com.lanrozo.personal

import android.Manifest
import android.app.NotificationManager
import android.content.pm.PackageManager
import actions.SelectOptionAction
import androidx.compose.runtime.mutableStateOf
import androidx.work.WorkInfo
import app.auth.PrefsCallback
import app.auth.ReminderToggleAction
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The notification settings screen, opened from the page's bridge. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    /**
     * JUnit builds a new instance for every test, so each test starts with a fresh harness and
     * activity.
     */
    private val app = AppHarness()
    private val screen = Screen(app)
    private val prefs get() = app.activity.getSharedPreferences("notifications", 0)

    @Test
    fun settingsScreenOpensFromTheBridgeAndGoesBack() {
        assertEquals(true, app.call("notifications").get("value"))
        val texts = screen.texts()
        for (text in listOf("Сповіщення", "Потрібен дозвіл Android", "Нагадування про плани", "Оновлення із сервера", "Серверні push ще не підключені.", "Тестове сповіщення", "Налаштування Android", "Назад")) {
            assertTrue(text, text in texts)
        }
        // There are two switches, both off, and the second one cannot be pressed.
        assertEquals(listOf(false to true, false to false), screen.switches())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The permission is read again on resume, so pausing and resuming makes the screen show
        // the granted state.
        app.controller.pause().resume()
        assertTrue("Дозволені в Android" in screen.texts())
        screen.press("Назад")
        // The flag is false after the back button, so the page shows again.
        assertFalse(app.activity.notificationsEnabled.value)
        // System Back closes the screen like "Назад" and the page shows again; on the page it leaves the app.
        app.call("notifications")
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.idle()
        assertFalse(app.activity.notificationsEnabled.value || app.activity.isFinishing)
        assertTrue(app.activity.webView!!.isAttachedToWindow)
        app.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(app.activity.isFinishing)
    }

    @Test
    fun remindersSwitchAsksForPermissionThenSchedulesAndPicksTheHour() {
        app.call("notifications")
        // Without the permission, the first switch asks for it rather than turning on.
        screen.pressSwitch(0)
        val request = shadowOf(app.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The shadow grants the permission first, so any check the activity makes after the result
        // agrees with the granted answer.
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        app.idle()
        assertTrue(prefs.getBoolean("local", false))
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app.activity).getWorkInfosForUniqueWork("personal-reminders").get().single().state)
        assertTrue(listOf("Дозволені в Android", "Нагадувати після", "09:00").all { it in screen.texts() })
        // Robolectric cannot run the menu's popup (it polls its position every frame), so the
        // chosen item's action runs as DropdownMenuContent builds it for the picker's onSelect.
        val hour = mutableStateOf("9")
        val expanded = mutableStateOf(true)
        // Picking "13" stores it as an int under hour, updates the shown value and closes the
        // menu.
        SelectOptionAction(PrefsCallback(prefs, hour, 1), "13", expanded, 1).invoke()
        assertEquals(13, prefs.getInt("hour", 9))
        assertEquals("13" to false, hour.value to expanded.value)
    }

    @Test
    fun testButtonPostsATestNotificationOnceAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        app.call("notifications")
        screen.press("Тестове сповіщення")
        val posted = shadowOf(app.activity.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Тестове сповіщення працює.", shadowOf(posted).contentText)
    }

    @Test
    fun channelSwitchStoresItsOwnKey() {
        val writer = mutableStateOf(true)
        // Turning the writer switch off writes only the writer key, and personal keeps its
        // default.
        ReminderToggleAction(prefs, "writer", app.activity, writer).invoke(false)
        assertFalse(writer.value)
        assertFalse(prefs.getBoolean("writer", true))
        assertTrue(prefs.getBoolean("personal", true))
    }
}
