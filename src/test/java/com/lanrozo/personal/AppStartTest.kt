/*
 * Starts the app the way Android does under Robolectric and checks the first screen. The stub
 * server is started, the application's notification channels are read, and then MainActivity is
 * built. Its WebView's first load is answered by the asset client's interception. The page text is
 * printed with its tags stripped, so a run of this test also shows what the first screen says.
 */
package com.lanrozo.personal

import android.app.NotificationManager
import android.webkit.WebView
import app.auth.AssetWebViewClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.StubServer

/** The app starts as Android starts it; this is also the README's start command, which prints the first screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startsWithChannelsAndTheWebApp() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val channels = app.getSystemService(NotificationManager::class.java)!!.notificationChannels.map { it.id }
        // Sorted so the check does not depend on the order the channels come back in.
        assertEquals(listOf("chat", "personal", "writer"), channels.sorted())

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets work posted to the main looper during setup finish before the WebView is inspected.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val webView: WebView = activity.webView!!
        assertEquals("https://webapp.example/", shadowOf(webView).lastLoadedUrl)
        // Asking the client directly yields the response the WebView would receive, because the
        // Robolectric WebView renders nothing itself.
        val page = (shadowOf(webView).webViewClient as AssetWebViewClient)
            .shouldInterceptRequest(webView, TestRequests.mainFrame("https://webapp.example/"))!!
        val html = page.data.readBytes().decodeToString()
        println("First screen: WebView at ${shadowOf(webView).lastLoadedUrl} (${page.mimeType}, ${page.statusCode})")
        // Tags become spaces and runs of whitespace collapse, so '<h1>Hi</h1>\n<p>there</p>'
        // prints 'Hi there'.
        println(html.replace(Regex("<[^>]+>"), " ").replace(Regex("\\s+"), " ").trim())
        assert(html.contains("<title>Lanrozo</title>"))
    }
}
