/*
 * The activity's content: the bundled web app in a WebView, or, while notificationsEnabled is
 * set, the notification settings screen with a back button (system Back closes it too). It starts
 * the startup sequence once.
 * Page messages {id, op, args} arrive through the web message listener and run bridgeCall on
 * the activity's lifecycle scope; the answer goes back through the same reply proxy.
 */
package com.lanrozo.personal

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import app.auth.ActionButtons
import app.auth.AssetWebViewClient
import app.auth.ButtonComposable
import app.auth.DisposeHandler
import app.auth.DownloadStartListener
import app.auth.LifecycleEffect
import app.auth.NotificationHelper
import app.auth.NotificationSettingsSection
import app.auth.RegisteredPrefsListener
import app.auth.StartupTask
import app.auth.SwitchToggleAction
import app.auth.WebChromeDialogClient
import app.auth.bridgeCall
import assetfiles.AssetHelper
import assets.AssetLoader
import assets.AssetsHandler
import assets.PathMatcher
import kotlinx.coroutines.launch
import org.json.JSONObject
import sections.Sections

@Composable
fun ClientApp(activity: MainActivity) {
    LaunchedEffect(Unit) { StartupTask(activity).run() }
    BackHandler(activity.notificationsEnabled.value) { activity.notificationsEnabled.value = false }
    if (activity.notificationsEnabled.value) {
        Column(Modifier.systemBarsPadding().padding(16.dp)) {
            NotificationSettings(activity)
            @Suppress("UNCHECKED_CAST")
            ActionButtons.secondaryButton({ activity.notificationsEnabled.value = false }, content = ButtonComposable(2, activity) as @Composable RowScope.() -> Unit)
        }
    } else {
        AndroidView(factory = { context -> webView(activity, context) }, modifier = Modifier.systemBarsPadding())
    }
}

@Suppress("UNCHECKED_CAST")
@Composable
private fun NotificationSettings(activity: MainActivity) {
    val context = LocalContext.current
    val viewModel = activity.viewModel
    val prefs = remember { NotificationHelper.prefs(context) }
    val notificationsAllowed = remember { mutableStateOf(NotificationHelper.canNotify(context)) }
    val remindersEnabled = remember { mutableStateOf(prefs.getBoolean("local", false)) }
    val pushEnabled = remember { mutableStateOf(prefs.getBoolean("remote", false)) }
    val pendingPermissionTarget = remember { mutableStateOf("") }
    val reminderHour = remember { mutableStateOf(prefs.getInt("hour", 9).toString()) }
    val pushRegistered = remember { mutableStateOf(prefs.getBoolean("registered", false)) }
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
        SwitchToggleAction(notificationsAllowed, pendingPermissionTarget, context, viewModel, remindersEnabled, pushEnabled) as (Boolean) -> Unit,
    )
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(lifecycle, effect = LifecycleEffect(lifecycle, context, prefs, notificationsAllowed, pushRegistered) as DisposableEffectScope.() -> DisposableEffectResult)
    DisposableEffect(prefs) {
        val listener = RegisteredPrefsListener(prefs, pushRegistered)
        prefs.registerOnSharedPreferenceChangeListener(listener)
        DisposeHandler(0, prefs, listener)
    }
    Sections.section(
        viewModel.localize("Сповіщення", "Powiadomienia"),
        NotificationSettingsSection(viewModel, prefs, context, launcher, notificationsAllowed, remindersEnabled, pushEnabled, pendingPermissionTarget, reminderHour, pushRegistered)
            as @Composable ColumnScope.() -> Unit,
    )
}

@SuppressLint("SetJavaScriptEnabled")
private fun webView(activity: MainActivity, context: Context) = WebView(context).apply {
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    val loader = AssetLoader(arrayListOf(PathMatcher("webapp.example", "/", AssetsHandler(AssetHelper(context)))))
    webViewClient = AssetWebViewClient(loader, activity)
    webChromeClient = WebChromeDialogClient(activity)
    setDownloadListener(DownloadStartListener(activity))
    activity.webView = this
    if (WebViewFeature.isFeatureSupported(WebViewFeature.WEB_MESSAGE_LISTENER)) {
        WebViewCompat.addWebMessageListener(this, "lanrozoBridge", setOf("https://webapp.example")) { _, message, _, _, replyProxy ->
            val request = JSONObject(message.data ?: "{}")
            activity.lifecycleScope.launch { bridgeCall(request.optString("id"), activity, request, replyProxy) }
        }
    }
    loadUrl("https://webapp.example/")
}
