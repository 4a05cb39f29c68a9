/*
 * JSON readers shared by the sync code: a field as a string ("" when missing or null) and an
 * array field as its object items (non-object items and a missing array are skipped).
 */
package app.util

import org.json.JSONObject

object Lifecycle {
    fun string(json: JSONObject, key: String): String = if (json.isNull(key)) "" else json.get(key).toString()

    fun array(json: JSONObject, key: String): List<JSONObject> {
        val items = json.optJSONArray(key) ?: return emptyList()
        return (0 until items.length()).mapNotNull { items.optJSONObject(it) }
    }
}
