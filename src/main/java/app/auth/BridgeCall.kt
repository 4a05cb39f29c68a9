/*
 * Runs one bridge operation and always answers with a single message that carries the request id
 * and either "value" or "error".
 */
package app.auth

import androidx.webkit.JavaScriptReplyProxy
import com.lanrozo.personal.MainActivity
import org.json.JSONObject

/** Dispatches a bridge request to the handler and posts exactly one id-matched response. */
suspend fun bridgeCall(id: String, handler: MainActivity, request: JSONObject, webMessenger: JavaScriptReplyProxy) {
    val response = JSONObject().put("id", id)
    try {
        val op = request.getString("op")
        val args = request.optJSONObject("args") ?: JSONObject()
        // A null result becomes JSONObject.NULL, so "value" is always present on success.
        response.put("value", handler.onBridge(op, args) ?: JSONObject.NULL)
    } catch (e: Exception) {
        // Only ApiException messages reach the page. A missing "op" or any other exception becomes
        // REQUEST_FAILED.
        val message = (e as? ApiException)?.message ?: "REQUEST_FAILED"
        response.put("error", message)
    }
    webMessenger.postMessage(response.toString())
}
