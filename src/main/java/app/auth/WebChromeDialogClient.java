package app.auth;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;
import com.lanrozo.personal.MainActivity;

/**
 * Handles a WebView page's browser-level requests through the activity. JavaScript alert and
 * confirm become AlertDialogs whose buttons and cancel answer the JsResult through the dialog
 * listeners, all permission requests are denied, and file picking goes through the activity's
 * picker with the callback stored on the activity.
 */
public final class WebChromeDialogClient extends WebChromeClient {
    public final MainActivity activity;

    public WebChromeDialogClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(result, "result");
        // Returning true tells WebView the app shows the dialog itself; OK confirms and any
        // dismissal cancels, so the page always gets an answer.
        new AlertDialog.Builder(this.activity).setMessage(message).setPositiveButton(android.R.string.ok, new DialogButtonClickListener(result, 0)).setOnCancelListener(new DialogCancelListener(result, 0)).show();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(result, "result");
        // OK confirms and Cancel or dismissal cancels, so the page's confirm call returns true
        // only for OK.
        new AlertDialog.Builder(this.activity).setMessage(message).setPositiveButton(android.R.string.ok, new DialogButtonClickListener(result, 1)).setNegativeButton(android.R.string.cancel, new DialogButtonClickListener(result, 2)).setOnCancelListener(new DialogCancelListener(result, 1)).show();
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        // Every camera, microphone or other permission request from the page is refused.
        request.deny();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback callback, FileChooserParams params) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(params, "params");
        ValueCallback previous = this.activity.fileChooserCallback;
        // A callback still waiting from an earlier chooser gets null first, so that request ends
        // before it is replaced.
        if (previous != null) {
            previous.onReceiveValue(null);
        }
        this.activity.fileChooserCallback = callback;
        this.activity.pickerLauncher.launch(new String[]{"*/*"});
        return true;
    }
}
