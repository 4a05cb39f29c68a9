/*
 * Tests the web shell around MainActivity's WebView: the AssetWebViewClient that answers requests
 * from bundled assets and decides which links leave the app, and UrlRules. It also covers
 * WebChromeDialogClient for page dialogs, permissions and file choosing, DownloadStartListener,
 * and the bridge operations for files, links, print and notice taps. Each test drives one client
 * or listener directly with requests from TestRequests, then checks the outcome through shadows of
 * the activity, dialogs, toasts and content resolver. answerPicker plays the user at the document
 * picker that saving and downloading open.
 */
package com.lanrozo.personal

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import app.auth.AssetWebViewClient
import app.auth.DownloadStartListener
import app.auth.WebChromeDialogClient
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import urls.UrlRules

/** The web shell: the served site, its links and frames, the page's dialogs, files and notices. */
@RunWith(RobolectricTestRunner::class)
class WebShellTest {
    private val app = AppHarness()
    private val webView get() = app.activity.webView!!
    /**
     * A getter, so it reads whatever client is currently set on the WebView.
     */
    private val client get() = shadowOf(webView).webViewClient as AssetWebViewClient

    /**
     * A null result means the client leaves the request to the network instead of answering it.
     */
    private fun serve(url: String, mainFrame: Boolean = false) = client.shouldInterceptRequest(webView, TestRequests.request(url, mainFrame))

    /** Answers the document picker that the activity started, as a person would: a new document, or cancel. */
    private fun answerPicker(document: ByteArrayOutputStream?): Intent {
        // Waits, because the picker may be started only after work that finishes later.
        val picker = app.await { shadowOf(app.activity).nextStartedActivityForResult }
        // nanoTime gives each answer its own URI, so two pickers in one test do not share an
        // output stream.
        val uri = Uri.parse("content://documents/${System.nanoTime()}")
        // The shadow content resolver routes writes to this URI into the given stream.
        if (document != null) shadowOf(app.activity.contentResolver).registerOutputStream(uri, document)
        val result = if (document == null) null else Intent().setData(uri)
        // A cancel answers with no data, while OK carries the URI to write to.
        shadowOf(app.activity).receiveResult(picker.intent, if (document == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
        return picker.intent
    }

    @Test
    fun servesTheSiteWithItsPolicyAndNothingElse() {
        val page = serve("https://webapp.example/", mainFrame = true)!!
        assertEquals(200, page.statusCode)
        assertEquals("text/html", page.mimeType)
        val policy = page.responseHeaders["Content-Security-Policy"]!!
        // The policy lets the page frame the embed host on port 8444 and run only its own scripts.
        assertTrue(policy.contains("frame-src https://embed.example:8444") && policy.contains("script-src 'self'"))
        assertTrue(serve("https://webapp.example/app.js")!!.data.readBytes().decodeToString().contains("lanrozoBridge"))
        // A missing asset answers no data, which WebView shows as 404 Not Found.
        assertNull(serve("https://webapp.example/missing.png")!!.data)
        // Another host in the main frame gets an empty body rather than the network, while the
        // embed host gets null and loads normally.
        val other = serve("https://elsewhere.example/", mainFrame = true)!!
        assertEquals(0, other.data.readBytes().size)
        assertNull(serve("https://embed.example:8444/form"))
    }

    @Test
    fun outsideLinksLeaveTheAppAndOnlyAllowedFramesLoad() {
        // true means the WebView does not load the URL; the app opens it outside instead, as the
        // started activity shows.
        assertTrue(client.shouldOverrideUrlLoading(webView, TestRequests.request("https://elsewhere.example/page", true)))
        assertEquals("https://elsewhere.example/page", shadowOf(app.activity).nextStartedActivity.data.toString())
        assertFalse(client.shouldOverrideUrlLoading(webView, TestRequests.request("https://embed.example:8444/form", false)))
        // A frame from an unknown host is blocked and, unlike a main-frame link, opens nothing
        // outside, as the null check below shows.
        assertTrue(client.shouldOverrideUrlLoading(webView, TestRequests.request("https://evil.example/", false)))
        assertFalse(client.shouldOverrideUrlLoading(webView, TestRequests.request("https://webapp.example/next", true)))
        assertNull(shadowOf(app.activity).nextStartedActivity)
    }

    @Test
    fun urlRulesAllowOnlyTheEmbedAndServiceHosts() {
        assertTrue(UrlRules.isAllowed("https://embed.example:8444/form"))
        assertTrue(UrlRules.isAllowed("https://service.example/files/guide.txt"))
        // Each URL breaks one rule: the embed host without port 8444, plain http, user info, an
        // unknown host, and text that is not a URL.
        for (url in listOf("https://embed.example/form", "http://service.example/x", "https://user@service.example/x", "https://evil.example/", "not a url")) {
            assertFalse(url, UrlRules.isAllowed(url))
        }
    }

    @Test
    fun unknownOperationAnswersWithAnError() {
        assertEquals("REQUEST_FAILED", app.call("teleport").getString("error"))
    }

    @Test
    fun dialogsAnswerThePageAndPermissionsAreDenied() {
        val confirmed = mutableListOf<JsResult>()
        // Three results: confirmed collects those answered with confirm, and each result's shadow
        // records whether it was cancelled.
        val results = List(3) { object : JsResult(JsResult.ResultReceiver { confirmed.add(it) }) {} }
        val chrome = WebChromeDialogClient(app.activity)
        // Idles before, so the dialog is showing, and after, so the click's answer reaches its
        // result.
        fun press(button: Int) { app.idle(); ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick(); app.idle() }
        assertTrue(chrome.onJsAlert(webView, "https://webapp.example/", "Saved", results[0]))
        press(DialogInterface.BUTTON_POSITIVE)
        chrome.onJsConfirm(webView, "https://webapp.example/", "Delete?", results[1])
        press(DialogInterface.BUTTON_NEGATIVE)
        chrome.onJsConfirm(webView, "https://webapp.example/", "Delete?", results[2])
        app.idle()
        ShadowAlertDialog.getLatestAlertDialog().cancel()
        app.idle()
        assertEquals(listOf(results[0]), confirmed)
        // OK on the alert confirms result 0, while both Cancel and dismissing the dialog cancel
        // their results.
        assertEquals(listOf(false, true, true), results.map { shadowOf(it).wasCancelled() })
        var denied = false
        chrome.onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin() = Uri.parse("https://webapp.example/")
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            // grant throws, so the test fails if the camera request is granted at all instead of
            // denied.
            override fun grant(resources: Array<out String>?) = throw AssertionError("granted")
            override fun deny() { denied = true }
        })
        assertTrue(denied)
    }

    @Test
    fun fileChooserGoesThroughThePickerAndEndsAWaitingOne() {
        val chrome = WebChromeDialogClient(app.activity)
        val answers = mutableListOf<List<Uri>?>()
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN_MULTIPLE
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        }
        chrome.onShowFileChooser(webView, ValueCallback<Array<Uri>?> { answers.add(it?.toList()) }, params)
        chrome.onShowFileChooser(webView, ValueCallback<Array<Uri>?> { answers.add(it?.toList()) }, params)
        // The first callback is answered with null when the second chooser opens, so only the
        // newer one waits for the picker.
        assertEquals(listOf<List<Uri>?>(null), answers)
        val picker = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        val picked = Uri.parse("content://docs/1")
        // The picked URI reaches the waiting callback as a one-item list.
        shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
        assertEquals(listOf(null, listOf(picked)), answers)
    }

    @Test
    fun saveFileWritesThePickedDocumentOrAnswersFalse() {
        val file = ByteArrayOutputStream()
        val body = Base64.encodeToString("hello".toByteArray(), Base64.NO_WRAP)
        // send returns a pending answer without waiting, because save_file answers only after the
        // picker.
        val pending = app.send("save_file", JSONObject().put("name", "a/b:c?.txt").put("body", body))
        // The characters '/', ':' and '?' in the name become '-', so a/b:c?.txt is offered as
        // a-b-c-.txt.
        assertEquals("a-b-c-.txt", answerPicker(file).getStringExtra(Intent.EXTRA_TITLE))
        assertEquals(true, app.await(pending).get("value"))
        assertEquals("hello", file.toString())
        val cancelled = app.send("save_file", JSONObject().put("name", "x.txt").put("body", body))
        answerPicker(null)
        assertEquals(false, app.await(cancelled).get("value"))
        // A body of this size is rejected with IllegalArgumentException rather than saved.
        val tooLarge = runCatching { runBlocking { app.activity.saveFile("big", ByteArray(12582913)) } }.exceptionOrNull()
        assertTrue(tooLarge is IllegalArgumentException)
    }

    @Test
    fun downloadsSaveAllowedFilesAndToastFailures() {
        val file = ByteArrayOutputStream()
        val listener = DownloadStartListener(app.activity)
        // A host outside UrlRules opens no picker, since the next picker seen is the one titled
        // guide.txt.
        listener.onDownloadStart("https://elsewhere.example/x.txt", "ua", "", "text/plain", 1)
        listener.onDownloadStart("https://service.example/files/guide.txt", "ua", "attachment; filename=guide.txt", "text/plain", 22)
        // The file name comes from the Content-Disposition header.
        assertEquals("guide.txt", answerPicker(file).getStringExtra(Intent.EXTRA_TITLE))
        // The body is written after the picker answers and off the test thread, so the test waits
        // for bytes to arrive.
        app.await { file.toString().ifEmpty { null } }
        assertEquals("Lanrozo offline guide\n", file.toString())
        // A missing file on an allowed host ends in a toast instead of a picker.
        listener.onDownloadStart("https://service.example/files/missing.txt", "ua", "", "text/plain", 1)
        assertEquals("Не вдалося завантажити файл. Спробуй ще раз.", app.await { ShadowToast.getTextOfLatestToast() })
    }

    @Test
    fun openExternalTakesOnlyPlainHttpsAndPrintAnswers() {
        assertEquals(true, app.call("open_external", JSONObject().put("url", "https://help.example/a")).get("value"))
        assertEquals("https://help.example/a", shadowOf(app.activity).nextStartedActivity.data.toString())
        app.call("open_external", JSONObject().put("url", "http://help.example/a"))
        app.call("open_external", JSONObject().put("url", "https://me@help.example/a"))
        // The http URL and the one with user info were both refused, so no activity was started
        // for them.
        assertNull(shadowOf(app.activity).nextStartedActivity)
        assertEquals(true, app.call("print").get("value"))
    }

    @Test
    fun noticeTapOpensItsScreenAndTellsThePage() {
        app.signIn("ana")
        // newIntent delivers the intent as a tapped notification would, with an owner that matches
        // the signed-in user.
        app.controller.newIntent(Intent(app.activity, MainActivity::class.java).putExtra("noticeOwner", "ana").putExtra("noticeKind", "writer"))
        assertEquals("writer", app.viewModel.screen.value)
        // The page learns of the tap through a lanrozo-notice DOM event whose detail is the kind
        // written as a JSON string.
        assertEquals("window.dispatchEvent(new CustomEvent('lanrozo-notice',{detail:\"writer\"}))", shadowOf(webView).lastEvaluatedJavascript)
    }
}
