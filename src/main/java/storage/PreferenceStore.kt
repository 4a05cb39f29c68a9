/*
 * The app's one private key-value store: session token, owner, pending login, snapshot, lists and
 * notice bookkeeping. A null value removes the key; writes commit and hand back commit's result.
 */
package storage

import android.content.Context
import android.content.SharedPreferences

class PreferenceStore(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences("store", Context.MODE_PRIVATE)

    fun getString(key: String): String? = preferences.getString(key, null)

    fun putString(key: String, value: String?): Boolean =
        preferences.edit().apply { if (value == null) remove(key) else putString(key, value) }.commit()

    fun clear(): Boolean = preferences.edit().clear().commit()
}
