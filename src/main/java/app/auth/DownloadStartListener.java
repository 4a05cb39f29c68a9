/*
 * Starts a file download when WebView reports one. The URL must pass UrlRules.isAllowed; then a
 * DownloadAndSave task is launched in the activity's lifecycle scope with the URL, content
 * disposition and MIME type. Disallowed URLs are dropped without any message; user agent and
 * content length are not used.
 */
package app.auth;

import android.webkit.DownloadListener;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.jvm.internal.Intrinsics;
import com.lanrozo.personal.MainActivity;
import urls.UrlRules;

public final class DownloadStartListener implements DownloadListener {
    public final MainActivity activity;

    public DownloadStartListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // A null URL throws here, before any rule check.
        Intrinsics.checkNotNull(url);
        if (UrlRules.isAllowed(url)) {
            DownloadAndSaveKt.launchDownload(LifecycleOwnerKt.getLifecycleScope(this.activity), new DownloadAndSave(this.activity, url, contentDisposition, mimeType));
        }
    }
}
