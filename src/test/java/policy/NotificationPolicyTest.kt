/*
 * Tests the two checks of NotificationPolicy: whether a push message's data map may be shown to a
 * signed-in user at a fixed time, and whether a state snapshot holds a calendar plan worth a
 * reminder. Each case changes one field of a valid input, so a false result pins down a single
 * rule.
 */
package policy

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Which pushes and reminders may be shown. */
@RunWith(RobolectricTestRunner::class)
class NotificationPolicyTest {
    /**
     * Fixed clock in epoch milliseconds; expiresAt of now + 1 passes but exactly now fails, so
     * expiry must lie strictly ahead.
     */
    private val now = 1_800_000_000_000L

    @Test
    fun acceptsOnlyTheOwnersKnownUnexpiredMessages() {
        val good = mapOf("id" to "7", "kind" to "writer", "owner" to "ana", "expiresAt" to "${now + 1}")
        val cases = mapOf(
            good to true,
            good + ("owner" to "bob") to false,
            good + ("kind" to "ads") to false,
            good + ("expiresAt" to "$now") to false,
            good + ("expiresAt" to "soon") to false,
            good - "id" to false,
            good - "expiresAt" to false,
        )
        // The map's text is the failure message, naming the case that broke.
        for ((data, accepted) in cases) assertEquals(data.toString(), accepted, NotificationPolicy.acceptsMessage(data, "ana", now))
        // An empty owner matching an empty user still fails, so an empty match never counts.
        assertEquals(false, NotificationPolicy.acceptsMessage(good + ("owner" to ""), "", now))
    }

    @Test
    fun remindsOfTheUsersPlansStillAheadTodayOrTomorrow() {
        val zone = ZoneId.systemDefault()
        val today = LocalDate.of(2030, 5, 10)
        // Noon on the given day, so 15:00 counts as ahead and 9:00 as past.
        val instant = today.atTime(12, 0).atZone(zone).toInstant()
        fun snapshot(user: String, vararg starts: Instant) = JSONObject().put("user", JSONObject().put("id", user))
            .put("calendar", JSONArray(starts.map { JSONObject().put("title", "plan").put("start", it.toString()) }))
        fun at(day: LocalDate, hour: Int) = day.atTime(hour, 0).atZone(zone).toInstant()
        assertEquals(true, NotificationPolicy.hasReminder(snapshot("ana", at(today, 15)), "ana", today, instant))
        // A past plan beside tomorrow's 8:00 plan still gives true; one qualifying plan is enough.
        assertEquals(true, NotificationPolicy.hasReminder(snapshot("ana", at(today, 9), at(today.plusDays(1), 8)), "ana", today, instant))
        assertEquals(false, NotificationPolicy.hasReminder(snapshot("ana", at(today, 9)), "ana", today, instant))
        // Two days ahead is outside the window of today and tomorrow.
        assertEquals(false, NotificationPolicy.hasReminder(snapshot("ana", at(today.plusDays(2), 9)), "ana", today, instant))
        assertEquals(false, NotificationPolicy.hasReminder(snapshot("bob", at(today, 15)), "ana", today, instant))
        // A snapshot without a calendar gives false.
        assertEquals(false, NotificationPolicy.hasReminder(JSONObject().put("user", JSONObject().put("id", "ana")), "ana", today, instant))
    }
}
