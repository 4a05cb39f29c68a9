/*
 * Builds minimal WebResourceRequests for calling WebView clients directly: a GET for the given
 * URL, with no headers, no gesture and no redirect.
 */
package com.lanrozo.personal

import android.net.Uri
import android.webkit.WebResourceRequest

/** WebResourceRequests for driving the WebView clients directly. */
object TestRequests {
    fun mainFrame(url: String) = request(url, true)

    fun request(url: String, mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }
}
