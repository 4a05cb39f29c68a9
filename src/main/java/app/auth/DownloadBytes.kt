/*
 * Fetches an HTTPS resource into memory with fixed timeouts, rejecting non-200 replies and bodies
 * past a size cap, and always releases the connection.
 */
package app.auth

import java.io.ByteArrayOutputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection

// Upper limit for a downloaded file (12 MiB).
private const val MAX_DOWNLOAD_BYTES = 12_582_912

class DownloadBytes(
    private val url: String
) {
    @Suppress("BlockingMethodInNonBlockingContext")
    fun run(): ByteArray {
        // The cast throws ClassCastException for a plain http URL, so only https addresses get
        // through.
        val connection = URL(url).openConnection() as HttpsURLConnection
        // A 3xx reply is not followed, so it fails the status check below.
        connection.instanceFollowRedirects = false
        connection.connectTimeout = 10_000
        connection.readTimeout = 20_000

        return try {
            if (connection.responseCode != 200) {
                throw IllegalStateException("Check failed.")
            }
            connection.inputStream.use { input ->
                val output = ByteArrayOutputStream()
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                var total = 0

                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    total += read
                    // The cap is checked before writing, so a body of 12_582_913 bytes throws
                    // while one of exactly 12_582_912 is returned.
                    if (total > MAX_DOWNLOAD_BYTES) throw IllegalStateException("Check failed.")
                    output.write(buffer, 0, read)
                }

                output.toByteArray()
            }
        } finally {
            connection.disconnect()
        }
    }
}
