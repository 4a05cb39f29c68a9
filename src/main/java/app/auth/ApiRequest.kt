/*
 * Sends one HTTPS request to the fixed service host and returns the raw response body. A non-2xx
 * status is raised as an ApiException carrying the server's error code.
 */
package app.auth

import java.io.ByteArrayOutputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

suspend fun apiRequest(path: String, token: String?, body: JSONObject?): ByteArray {
    // Accepts only paths under /api/ that contain no "..". Anything else fails with
    // IllegalArgumentException before a connection is opened.
    require(path.startsWith("/api/") && !path.contains("..")); val connection = URL("https://service.example$path").openConnection() as HttpsURLConnection
    connection.instanceFollowRedirects = false; connection.connectTimeout = 12000; connection.readTimeout = 20000
    connection.setRequestProperty("Accept", "application/json"); connection.setRequestProperty("Cache-Control", "no-store")
    token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
    try {
        // A non-null body makes this a JSON POST. With a null body the connection keeps its
        // default GET method.
        if (body != null) { connection.requestMethod = "POST"; connection.doOutput = true; connection.setRequestProperty("Content-Type", "application/json"); connection.outputStream.use { it.write(body.toString().toByteArray()) } }
        val code = connection.responseCode; val stream = if (code in 200..299) connection.inputStream else connection.errorStream
        val bytes = stream?.use { input -> ByteArrayOutputStream().also { out ->
            val buffer = ByteArray(8192)
            while (true) {
                val count = input.read(buffer); if (count < 0) break
                // Reading stops with 413 TOO_LARGE once the body would pass 12 × 1024 × 1024 =
                // 12,582,912 bytes.
                if (out.size() + count > 12 * 1024 * 1024) throw ApiException(413, "TOO_LARGE")
                out.write(buffer, 0, count)
            }
        }.toByteArray() } ?: ByteArray(0)
        // Uses the "error" field of a JSON error body. If the body is empty or not JSON, the code
        // becomes REQUEST_FAILED.
        if (code !in 200..299) throw ApiException(code, try { JSONObject(String(bytes)).optString("error", "REQUEST_FAILED") } catch (_: Throwable) { "REQUEST_FAILED" })
        return bytes
    } finally { connection.disconnect() }
}
