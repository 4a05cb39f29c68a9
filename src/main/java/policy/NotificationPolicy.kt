/*
 * Decides which notifications may be shown. A push's data carries id, kind, owner and expiresAt
 * (epoch milliseconds); a snapshot carries user.id and calendar, a list of plans with an ISO
 * instant in "start".
 */
package policy

import app.auth.NotificationHelper
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import org.json.JSONObject

object NotificationPolicy {
    private val kinds = listOf(NotificationHelper.Personal, NotificationHelper.Writer, NotificationHelper.Chat)

    /** A push is accepted only for the signed-in owner, a known kind, an id and a time still ahead. */
    @JvmStatic
    fun acceptsMessage(data: Map<String, String>, userId: String, nowMillis: Long): Boolean {
        val expiresAt = data["expiresAt"]?.toLongOrNull() ?: return false
        return userId.isNotEmpty() && data["owner"] == userId && data["kind"] in kinds &&
            !data["id"].isNullOrBlank() && expiresAt > nowMillis
    }

    /** True when the user's own snapshot holds a plan for [date] or the next day that starts after [instant]. */
    @JvmStatic
    fun hasReminder(snapshot: JSONObject, userId: String, date: LocalDate, instant: Instant): Boolean {
        if (userId.isEmpty() || snapshot.optJSONObject("user")?.optString("id") != userId) return false
        val plans = snapshot.optJSONArray("calendar") ?: return false
        return (0 until plans.length()).any { index ->
            val start = runCatching { Instant.parse(plans.getJSONObject(index).getString("start")) }.getOrNull()
            val day = start?.atZone(ZoneId.systemDefault())?.toLocalDate()
            start != null && start.isAfter(instant) && day in listOf(date, date.plusDays(1))
        }
    }
}
