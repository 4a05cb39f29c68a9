/*
 * Downloads a URL's bytes on the IO dispatcher, derives a file name from the URL,
 * content-disposition and MIME type, and hands both to the activity to save. Any failure, from the
 * network or from saving, shows a localized long toast instead.
 */
package app.auth

import android.webkit.URLUtil
import android.widget.Toast
import com.lanrozo.personal.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadAndSave(
    private val activity: MainActivity,
    private val url: String,
    private val contentDisposition: String,
    private val mimeType: String
) {
    suspend fun run() {
        try {
            val bytes = withContext(Dispatchers.IO) {
                DownloadBytes(url).run()
            }
            // The name is guessed only after the download succeeds, so a failed fetch never
            // reaches saveFile.
            val fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
            activity.saveFile(fileName, bytes)
        } catch (ignored: Exception) {
            Toast.makeText(
                activity,
                activity.viewModel.localize(
                    "Не вдалося завантажити файл. Спробуй ще раз.",
                    "Nie udało się pobrać pliku. Spróbuj ponownie."
                ),
                Toast.LENGTH_LONG
            ).show()
        }
    }
}

/** Starts [task] in [scope]; DownloadStartListener calls it when WebView reports a download. */
fun launchDownload(scope: CoroutineScope, task: DownloadAndSave) = scope.launch { task.run() }
