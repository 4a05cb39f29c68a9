/*
 * The reminder hour picker's onSelect: shows the chosen hour and stores it as the Int "hour".
 */
package app.auth

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

class PrefsCallback(
    private val preferences: SharedPreferences,
    private val hourState: MutableState<String>,
    @Suppress("UNUSED_PARAMETER") variant: Int,
) : (String) -> Unit {
    override fun invoke(hour: String) {
        hourState.value = hour
        preferences.edit().putInt("hour", hour.toInt()).apply()
    }
}
