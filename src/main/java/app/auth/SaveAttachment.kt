/*
 * Writes a byte array to a chosen Uri on the IO dispatcher and reports the outcome through an
 * optional deferred that a waiting caller holds.
 */
package app.auth

import android.content.Context
import android.net.Uri
import com.lanrozo.personal.MainActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveAttachment(
    private val uri: Uri?,
    private val bytes: ByteArray?,
    private val result: CompletableDeferred<Boolean>?,
    private val activity: MainActivity
) {
    // Completes [result] with whether a target uri was given, or with the failure.
    suspend fun run() {
        try {
            // Nothing is written unless both values are present, while the completion below
            // depends on uri alone.
            if (uri != null && bytes != null) {
                withContext(Dispatchers.IO) {
                    writeAttachment(activity, uri, bytes)
                }
            }
        } catch (error: Exception) {
            // Returning here skips the success completion below, so a failed write is reported
            // only as an exception.
            result?.completeExceptionally(error)
            return
        }

        try {
            result?.complete(uri != null)
        } catch (callbackError: Exception) {
            result?.completeExceptionally(callbackError)
        }
    }
}

/** Writes [bytes] to [uri] as the activity's document callback does; a missing stream is an error. */
fun writeAttachment(context: Context, uri: Uri, bytes: ByteArray) {
    context.contentResolver.openOutputStream(uri)?.use { it.write(bytes) } ?: error("FILE_UNAVAILABLE")
}
