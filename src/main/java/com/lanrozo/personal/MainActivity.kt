/*
 * Hosts a WebView client and answers its bridge calls: onBridge maps a method name and JSON
 * payload to view-model work, file saves, printing or external links, and returns a result.
 * Lifecycle callbacks keep the view model's foreground flag, deep links and notice extras in step
 * with the activity. Saving is a handshake: saveFile stores the bytes and a deferred, then
 * launches the document picker, and the launcher callback writes the bytes and completes the
 * deferred. Pending save state lives in activity fields, so only one save can be in flight.
 */
package com.lanrozo.personal

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.print.PrintManager
import android.util.Base64
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.activity.result.contract.ActivityResultContracts
import app.auth.NotificationHelper
import app.auth.SyncViewModel
import app.auth.epochPoller
import app.auth.logout
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

class MainActivity : ComponentActivity() {
    val viewModel: SyncViewModel by viewModels()
    val notificationsEnabled = mutableStateOf(false)
    /**
     * Delivers the picked URIs to the waiting file-chooser callback once, then clears it so a
     * later result cannot reach a stale callback.
     */
    @JvmField
    val pickerLauncher = registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { urls -> fileChooserCallback?.onReceiveValue(urls.toTypedArray()); fileChooserCallback = null }
    private val documentLauncher = registerForActivityResult(ActivityResultContracts.CreateDocument("application/octet-stream")) { uri ->
        val callback = pendingFileSave; val body = pendingFileBytes; pendingFileBytes = null; pendingFileSave = null
        if (callback == null) return@registerForActivityResult
        // A cancelled picker gives a null URI, which completes the save with false rather than an
        // error.
        if (uri == null || body == null) { callback.complete(false); return@registerForActivityResult }
        // This is the same limit saveFile checks. A null output stream becomes an error inside
        // runCatching, so the awaiting caller always gets a result.
        if (body.size > 12582912) callback.completeExceptionally(IllegalArgumentException("FILE_TOO_LARGE"))
        else runCatching { contentResolver.openOutputStream(uri)?.use { it.write(body) } ?: error("FILE_UNAVAILABLE") }.onSuccess { callback.complete(true) }.onFailure { callback.completeExceptionally(it) }
    }
    private var pendingFileSave: CompletableDeferred<Boolean>? = null
    private var pendingFileBytes: ByteArray? = null
    @JvmField
    var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            ClientApp(this@MainActivity)
        }
        viewModel.handleCallback(intent?.data)
        viewModel.setPendingTarget(intent?.getStringExtra("noticeOwner"), intent?.getStringExtra("noticeKind"))
    }

    /**
     * Answers any open file chooser with null so it is finished before the WebView is released.
     */
    override fun onDestroy() { fileChooserCallback?.onReceiveValue(null); webView?.destroy(); super.onDestroy() }
    override fun onNewIntent(intent: Intent) {
        // setIntent makes later reads of intent return this one.
        super.onNewIntent(intent); setIntent(intent); viewModel.handleCallback(intent.data)
        viewModel.setPendingTarget(intent.getStringExtra("noticeOwner"), intent.getStringExtra("noticeKind"))
        // Only writer and calendar notices are sent to the page as a lanrozo-notice event.
        // JSONObject.quote turns the kind into a JavaScript string literal, so writer becomes
        // detail:"writer".
        if (intent.hasExtra("noticeKind") && viewModel.screen.value in listOf("writer", "calendar")) webView?.evaluateJavascript(
            "window.dispatchEvent(new CustomEvent('lanrozo-notice',{detail:${JSONObject.quote(viewModel.screen.value)}}))",
            null,
        )
    }

    /**
     * refresh runs in lifecycleScope, so it is cancelled if the activity is destroyed.
     */
    override fun onResume() { super.onResume(); viewModel.setVisible(true); lifecycleScope.launch { viewModel.refresh() } }
    override fun onStop() { viewModel.setVisible(false); super.onStop() }
    /**
     * Exceptions from any branch, including UNKNOWN_OPERATION and failed require checks, propagate
     * to the caller.
     */
    suspend fun onBridge(method: String, payload: JSONObject): Any? = when (method) {
        "login" -> {
            val epoch = viewModel.buildSnapshotPayload().getInt("epoch")
            // Opens the sign-in page in a Custom Tab and waits up to five minutes for it to complete.
            val customTabs = CustomTabsIntent.Builder().build()
            customTabs.launchUrl(this, viewModel.beginLogin())
            // epochPoller(epoch) waits until the epoch has moved. When the timeout expires, withTimeout
            // throws instead of returning false.
            withTimeout(5.minutes) { epochPoller(this@MainActivity, epoch) }
            true
        }
        "logout" -> {
            viewModel.epoch++
            NotificationHelper.reset(viewModel.getApplication<Application>())
            viewModel.pendingTarget = null
            // The token is copied before the field is nulled because logout still needs it, and
            // logout runs in viewModelScope so this call does not wait for it.
            val previousToken = viewModel.token
            viewModel.token = null
            viewModel.userId = null
            viewModel.generation++
            viewModel.signedIn.value = false
            viewModel.ready.value = false
            viewModel.syncing.value = false
            viewModel.viewModelScope.launch { logout(viewModel, previousToken) }
            // Wait until the active session has shut down.
            while (viewModel.snapshotJson != null) delay(20)
            true
        }
        "bootstrap" -> viewModel.buildSnapshotPayload()
        "api" -> viewModel.sendCommand(payload)
        "cache_get" -> viewModel.runStorageCommand(payload, false)
        "cache_put" -> viewModel.runStorageCommand(payload, true)
        "language" -> {
            val value = payload.getString("value")
            // Any value other than uk or pl throws before state or preferences change.
            require(value in listOf("uk", "pl"))
            viewModel.language.value = value
            viewModel.getApplication<Application>().getSharedPreferences("language", Context.MODE_PRIVATE).edit().putString("value", value).apply()
            true
        }
        "notifications" -> { notificationsEnabled.value = true; true }
        "save_file" -> saveFile(payload.getString("name"), Base64.decode(payload.getString("body"), Base64.NO_WRAP))
        "open_external" -> { openExternalUrl(payload.getString("url")); true }
        "print" -> {
            val manager = getSystemService(Context.PRINT_SERVICE) as PrintManager
            // With no WebView nothing prints, but the call still returns true.
            webView?.let { manager.print("Quillmark", it.createPrintDocumentAdapter("Quillmark"), null) }
            true
        }
        else -> throw IllegalArgumentException("UNKNOWN_OPERATION")
    }

    fun openExternalUrl(url: String) {
        val uri = Uri.parse(url)
        // Only https links with a host and no user-info part are opened, and a missing handler's
        // exception is swallowed.
        if (uri.scheme == "https" && !uri.host.isNullOrEmpty() && uri.userInfo == null) runCatching { startActivity(Intent(Intent.ACTION_VIEW, uri)) }
    }

    suspend fun saveFile(name: String, body: ByteArray): Boolean {
        // check throws if a save is already waiting, because the launcher callback serves a single
        // pending save.
        check(pendingFileSave == null); require(body.size <= 12582912)
        // Separators, reserved characters and control characters become dashes, then the name is
        // cut to 180 characters, so a/b:c.txt becomes a-b-c.txt.
        val safeName = name.replace(Regex("[\\\\/:*?\"<>|\\p{Cntrl}]"), "-").take(180)
        val callback = CompletableDeferred<Boolean>()
        // The fields must be set before launch because the launcher callback reads them. await
        // suspends until that callback completes the deferred.
        pendingFileBytes = body; pendingFileSave = callback; documentLauncher.launch(safeName); return callback.await()
    }
}
