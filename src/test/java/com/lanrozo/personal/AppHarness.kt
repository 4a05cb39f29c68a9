package com.lanrozo.personal

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.webkit.JavaScriptReplyProxy
import app.auth.apiRequest
import app.auth.bridgeCall
import java.security.MessageDigest
import java.net.URL
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.StubServer

/** Starts the stub server and MainActivity as Android does, and drives the page's bridge the way ClientApp joins it. */
class AppHarness(intent: Intent? = null) {
    init {
        // Robolectric gives each test a new Application; these library singletons would keep the first one.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication())
        // Compose's static UI dispatcher keeps the first test's Choreographer and may still wait for a
        // main-looper post that the previous test's reset dropped.
        val ui = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }
        for (name in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) field(name).setBoolean(ui, false)
        field("choreographer").set(ui, Choreographer.getInstance())
    }

    val server: StubServer = StubServer.start()
    val controller = (if (intent == null) Robolectric.buildActivity(MainActivity::class.java) else Robolectric.buildActivity(MainActivity::class.java, intent)).setup()
    val activity: MainActivity get() = controller.get()
    val viewModel get() = activity.viewModel

    /** Runs the main looper 50 ms of (fake) time ahead and gives IO threads a moment. */
    fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(3)
    }

    fun <T> await(check: () -> T?): T {
        repeat(8000) { idle(); check()?.let { return it } }
        throw AssertionError("timed out")
    }

    /** Posts {id, op, args} as the page does; the returned function gives the single reply once it came. */
    fun send(op: String, args: JSONObject = JSONObject()): () -> JSONObject? {
        var reply: JSONObject? = null
        val proxy = object : JavaScriptReplyProxy() {
            override fun postMessage(message: String) { check(reply == null); reply = JSONObject(message) }
            override fun postMessage(message: ByteArray) = throw UnsupportedOperationException()
        }
        activity.lifecycleScope.launch { bridgeCall("7", activity, JSONObject().put("id", "7").put("op", op).put("args", args), proxy) }
        return { reply }
    }

    fun call(op: String, args: JSONObject = JSONObject()): JSONObject = await(send(op, args))

    /** The sign-in as a person does it: login opens the Custom Tab, the stub signs in and redirects to the App Link. */
    fun signIn(user: String = "user-1"): JSONObject {
        val pending = send("login")
        val tab = await { shadowOf(activity).nextStartedActivity }
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(redirect("${tab.data}&user=$user"))))
        return await(pending)
    }

    companion object {
        /** The PKCE challenge of [verifier], as beginLogin makes it. */
        fun challenge(verifier: String): String =
            Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

        /** Signs [user] in at the stub directly (connect, then the token exchange) and gives the token. */
        fun token(user: String, verifier: String = "v".repeat(43)): String {
            StubServer.start()
            val callback = Uri.parse(redirect("https://sync.example/mobile/connect?challenge=${challenge(verifier)}&state=s&user=$user"))
            val body = JSONObject().put("code", callback.getQueryParameter("code")).put("verifier", verifier)
            return JSONObject(String(runBlocking { apiRequest("/api/mobile/token", null, body) })).getString("token")
        }

        /** GET [url] without following redirects; gives the Location header. */
        fun redirect(url: String): String {
            val connection = URL(url).openConnection() as HttpsURLConnection
            connection.instanceFollowRedirects = false
            try {
                check(connection.responseCode == 302)
                return connection.getHeaderField("Location")
            } finally { connection.disconnect() }
        }
    }
}
