package app.auth;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import assetfiles.AssetHelper;
import assets.AssetLoader;
import assets.AssetsHandler;
import assets.PathMatcher;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import com.lanrozo.personal.MainActivity;
import kotlin.Pair;
import urls.UrlRules;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class AssetWebViewClient extends WebViewClient {
    public final AssetLoader loader;
    public final MainActivity activity;

    public AssetWebViewClient(AssetLoader loader, MainActivity activity) {
        this.loader = loader;
        this.activity = activity;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        WebResourceResponse webResourceResponse = null;
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        Uri url = webResourceRequest.getUrl();
        // Subresources that UrlRules allows skip this branch and get null at the end, so WebView
        // fetches them itself.
        if (webResourceRequest.isForMainFrame() || !UrlRules.isAllowed(url.toString())) {
            // Any other scheme or host gets an empty 200 text/plain body, so nothing loads; the
            // port is not checked here.
            if (!Intrinsics.areEqual(url.getScheme(), "https") || !Intrinsics.areEqual(url.getHost(), "webapp.example")) {
                return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
            }
            // Requests to the app host are served from the bundled site assets.
            Uri uri = Uri.parse("https://webapp.example/site" + (Intrinsics.areEqual(url.getPath(), "/") ? "/index.html" : url.getPath()));
            for (PathMatcher matcher : this.loader.matchers) {
                AssetsHandler handler;
                if (uri.getScheme().equals("https") && uri.getAuthority().equals(matcher.authority) && uri.getPath().startsWith(matcher.path)) {
                    handler = matcher.handler;
                } else {
                    handler = null;
                }
                if (handler == null) {
                    continue;
                }
                // replaceFirst reads matcher.path as a regular expression; with "/site/" as the
                // prefix, "/site/app.js" becomes "app.js".
                String assetPath = uri.getPath().replaceFirst(matcher.path, "");
                try {
                    AssetHelper helper = handler.helper;
                    // A leading slash is dropped only when more characters follow, since asset
                    // names are relative.
                    InputStream stream = helper.context.getAssets().open(assetPath.length() > 1 && assetPath.charAt(0) == '/' ? assetPath.substring(1) : assetPath, 2);
                    // .svgz assets are unzipped on the fly, so WebView receives plain SVG bytes;
                    // the MIME type is guessed from the asset path.
                    if (assetPath.endsWith(".svgz")) {
                        stream = new GZIPInputStream(stream);
                    }
                    webResourceResponse = new WebResourceResponse(AssetHelper.guessMimeType(assetPath), null, 200, "OK", AssetLoader.defaultHeaders, stream);
                } catch (IOException e) {
                    Log.e("WebViewAssetLoader", "Error opening asset path: ".concat(assetPath), e);
                    webResourceResponse = new WebResourceResponse(null, null, null);
                }
                break;
            }
            // An empty map is the header base when no asset response exists or it carries no
            // headers.
            Map map = MapsKt.emptyMap();
            if (webResourceResponse != null) {
                if (webResourceResponse.getResponseHeaders() != null) {
                    map = webResourceResponse.getResponseHeaders();
                }
                // The policy pair is added after the existing headers are copied into a new map,
                // so the map sent back always holds this policy.
                Pair policyHeader = new Pair("Content-Security-Policy", "default-src 'self'; script-src 'self'; style-src 'self' 'unsafe-inline'; img-src 'self' data: blob:; font-src 'self'; connect-src 'self' blob:; frame-src https://embed.example:8444; object-src 'none'; base-uri 'none'; form-action https://embed.example:8444");
                LinkedHashMap linkedHashMap = new LinkedHashMap(map);
                linkedHashMap.putAll(MapsKt.mapOf(policyHeader));
                webResourceResponse.setResponseHeaders(linkedHashMap);
            } else {
                // No matching asset matcher gives a 404 with an empty body.
                webResourceResponse = new WebResourceResponse("text/plain", "UTF-8", 404, "Not Found", map, new ByteArrayInputStream(new byte[0]));
            }
            return webResourceResponse;
        }
        return null;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        if (!Intrinsics.areEqual(webResourceRequest.getUrl().getScheme(), "https") || !Intrinsics.areEqual(webResourceRequest.getUrl().getHost(), "webapp.example")
                || !CollectionsKt.listOf(new Integer[]{-1, 443}).contains(webResourceRequest.getUrl().getPort())) {
            // An outside subframe URL that UrlRules allows loads in the WebView; a rejected one is
            // blocked by returning true.
            if (!webResourceRequest.isForMainFrame()) {
                String target = webResourceRequest.getUrl().toString();
                if (UrlRules.isAllowed(target)) {
                    return false;
                }
            }
            // An outside main-frame URL is passed to the activity and blocked here, so the WebView
            // page stays as it is.
            if (webResourceRequest.isForMainFrame()) {
                String target = webResourceRequest.getUrl().toString();
                this.activity.openExternalUrl(target);
            }
            return true;
        }
        return false;
    }
}
