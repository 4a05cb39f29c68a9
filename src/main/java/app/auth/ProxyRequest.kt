/*
 * Checks a path and method against a fixed allowlist, then forwards the request to the service
 * host. The response is packed into JSON for the caller. Unlike apiRequest, it returns non-2xx
 * statuses instead of throwing.
 */
package app.auth

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

/** Forwards an allowlisted API request with the bearer token and returns its status, content type and Base64 body. */
suspend fun proxyRequest(path: String, method: String, payload: ByteArray, token: String, contentType: String): JSONObject {
    // Route matching uses the path without its query string. The length and character checks below
    // still apply to the full path.
    val pathname = path.substringBefore('?'); val mutable = (method == "POST" || method == "PATCH")
    // The first matching branch decides. For example, "/api/writer/runtime-status" fails the
    // 36-character id pattern on the next lines, so it reaches its own GET-only branch.
    val allowed = when {
        path.length > 2048 || path.contains('\\') || path.contains('#') -> false
        // Rejects percent-encoded ".", "/" and "\" in either case. This stops encoded traversal
        // from getting past the literal checks.
        path.contains('%') && Regex("%(?:2e|2f|5c)", RegexOption.IGNORE_CASE).containsMatchIn(path) -> false
        method !in listOf("GET", "POST", "PATCH") -> false
        pathname.matches(Regex("/api/writer/[a-f0-9-]{36}")) -> method == "PATCH"
        pathname == "/api/text-drafts" || pathname == "/api/writer" -> true
        pathname == "/api/writer/runtime-status" -> method == "GET"
        pathname == "/api/activity" -> method == "POST"
        pathname == "/api/admin/privacy" || pathname == "/api/mobile/privacy" -> method == "GET"
        pathname.matches(Regex("/api/admin/privacy/[a-f0-9-]{36}")) -> method == "POST"
        pathname == "/api/admin/users" -> method == "GET"
        pathname.matches(Regex("/api/admin/users/[a-f0-9-]{36}/grants")) -> method in listOf("GET", "POST")
        pathname.matches(Regex("/api/admin/users/[a-f0-9-]{36}/grants/[a-f0-9-]{36}/revoke")) -> method == "POST"
        pathname == "/api/writer/import" -> method == "POST"
        // These id sub-routes allow GET, POST or PATCH, since the method filter above has already
        // run.
        pathname.matches(Regex("/api/writer/[a-f0-9-]{36}/(text|download|versions|rename|session|save-status)")) -> true
        pathname in listOf("/api/mobile/state", "/api/mobile/command", "/api/mobile/feedback", "/api/mobile/export", "/api/mobile/templates", "/api/mobile/cv", "/api/mobile/salary-calculator", "/api/mobile/import-preview") -> true
        else -> false
    }
    // The payload may be at most 8 × 1024 × 1024 = 8,388,608 bytes. A rejected route or an
    // oversized payload throws IllegalArgumentException before connecting.
    require(allowed && payload.size <= 8 * 1024 * 1024)
    val connection = URL("https://service.example$path").openConnection() as HttpsURLConnection
    connection.instanceFollowRedirects = false; connection.connectTimeout = 10000; connection.readTimeout = 15000
    connection.requestMethod = method; connection.setRequestProperty("Authorization", "Bearer $token"); connection.setRequestProperty("Cache-Control", "no-store")
    try {
        // Only POST and PATCH send a body, and only with one of three content types. For GET the
        // payload is ignored.
        if (mutable) {
            require(contentType in listOf("application/json", "application/octet-stream", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"))
            connection.doOutput = true; connection.setRequestProperty("Content-Type", contentType); connection.outputStream.use { it.write(payload) }
        }
        val code = connection.responseCode
        val stream = if (code in 200..299) connection.inputStream else connection.errorStream
        val bytes = stream?.use { input -> ByteArrayOutputStream().also { out ->
            val buffer = ByteArray(8192)
            while (true) {
                val count = input.read(buffer); if (count < 0) break
                if (out.size() + count > 12 * 1024 * 1024) throw ApiException(413, "TOO_LARGE")
                out.write(buffer, 0, count)
            }
        }.toByteArray() } ?: ByteArray(0)
        // Encodes the body as Base64 without line breaks. If the server sends no content type,
        // application/octet-stream is used.
        return JSONObject().put("status", code).put("contentType", connection.contentType ?: "application/octet-stream").put("body", Base64.encodeToString(bytes, Base64.NO_WRAP))
    } finally { connection.disconnect() }
}
