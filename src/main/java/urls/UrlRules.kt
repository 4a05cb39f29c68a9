/*
 * The outside addresses the page may frame or download: https without user-info, either the
 * embed host on port 8444 (the CSP's frame-src and form-action) or the service host (downloads).
 */
package urls

import java.net.URI

object UrlRules {
    @JvmStatic
    fun isAllowed(url: String): Boolean {
        val uri = runCatching { URI(url) }.getOrNull() ?: return false
        if (uri.scheme != "https" || uri.rawUserInfo != null) return false
        return (uri.host == "embed.example" && uri.port == 8444) ||
            (uri.host == "service.example" && uri.port in listOf(-1, 443))
    }
}
