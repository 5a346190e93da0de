/*
 * Builds a WebViewClient that runs each navigation URL through an ordered chain of substring
 * checks. A match becomes a call on DeepLinkWebViewListener, and the WebView is told not to load
 * that URL. A URL that matches nothing is reported to the URL-loading listener. When a header map
 * was supplied, the view then reloads that URL with the headers. Page start and finish go to their
 * listeners, and a finished page whose title reads like a 404 is fed into the same error handler
 * as a real load error, which stops the load, steps back if it can, shows a toast and notifies the
 * error listener at most once.
 */
package jp.co.evdaria.ghostcalldx.view

import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import java.util.Locale
import jp.co.evdaria.ghostcalldx.R

/**
 * Holds no state of its own and only groups the factory with the listener interfaces it calls.
 */
class MyWebViewClient {

    companion object {

        private const val TAG = "MyWebViewClient"

        /**
         * Every listener may be null and is then skipped, but a matched deep link still returns
         * true, so the navigation is swallowed even with no DeepLinkWebViewListener.
         */
        @JvmStatic
        fun getMyWebViewClient(
            mDeepLinkListener: DeepLinkWebViewListener?,
            mOnPageStartListener: OnPageStartListener?,
            onShouldOverrideUrlLoadingListener: OnShouldOverrideUrlLoadingListener?,
            mOnPageFinishedListener: OnPageFinishedListener?,
            onErrorLoadedListener: OnErrorLoadedListener?,
            header: Map<String, String>?
        ): WebViewClient {
            // The anonymous client captures the arguments, so each call yields a new client bound
            // to those listeners and headers.
            return object : WebViewClient() {
                //region Handle Url Loading
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    url: String?
                ): Boolean {
                    Log.i(TAG, "shouldOverrideUrlLoading >>> URL : $url")

                    var result = false

                    // A null URL is left to the WebView's default loading.
                    if (url == null) return false

                    if (url.isNotEmpty()) {
                        // True means the URL was consumed as a deep link, so the method returns at
                        // once and neither the listener nor the header reload runs.
                        result = handleDeepLink(url)
                        if (result) return result
                    }

                    // Reached only for URLs that are not deep links, and always before the header
                    // reload below.
                    onShouldOverrideUrlLoadingListener?.onShouldOverrideUrlLoading(view, url)

                    // With headers, the client loads the URL itself and returns true so the
                    // WebView does not also load it without them; with no header map it returns
                    // false and the WebView loads normally.
                    if (header != null) {
                        view?.loadUrl(url, header)
                        result = true
                    }

                    return result
                }

                /**
                 * Follows the same steps as the String overload, but reads the URL from the
                 * request; a request without a URL is left to the WebView.
                 */
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {

                    var result = false

                    if (request?.url != null) {
                        val url = request.url.toString()

                        Log.i(TAG, "shouldOverrideUrlLoading >>> (LOLLIPOP) - URL : $url")

                        if (url.isNotEmpty()) {
                            result = handleDeepLink(url)
                            if (result) return result
                        }

                        onShouldOverrideUrlLoadingListener?.onShouldOverrideUrlLoading(view, url)

                        if (header != null) {
                            view?.loadUrl(url, header)
                            result = true
                        }

                    } else {
                        return false
                    }

                    return result
                }

                // Deeplink Handle
                private fun handleDeepLink(url: String): Boolean {

                    if (url.contains("playsituation://")) {
                        try {
                            val nIndex = url.indexOf("playsituation://") + "playsituation://".length
                            val situations = url.substring(nIndex)

                            mDeepLinkListener?.playSituation(situations)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                        // Returns true even when the listener call threw, so a failed playback
                        // still stops the page load.
                        return true
                    }

                    // contains is case-sensitive, so the camel-case spelling needs its own check.
                    if (url.contains("playSituation://")) {
                        try {
                            val nIndex = url.indexOf("playSituation://") + "playSituation://".length
                            val situations = url.substring(nIndex)

                            mDeepLinkListener?.playSituation(situations)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                        return true
                    }

                    if (url.contains("#setting")) {
                        mDeepLinkListener?.openSetting()
                        return true
                    }

                    if (url.contains("#app_top")) {
                        mDeepLinkListener?.backToTop()
                        return true
                    }

                    if (url.contains("oni://")) {
                        mDeepLinkListener?.openApp("com.oni.oni")
                        return true
                    }

                    if (url.contains("dokebi://")) {
                        mDeepLinkListener?.openApp("com.dokebi.dokebi")
                        return true
                    }

                    if (url.contains("daisuke://")) {
                        mDeepLinkListener?.openApp("jp.co.evdaria.daisuke")
                        return true
                    }

                    if (url.contains("hero://")) {
                        mDeepLinkListener?.openApp("jp.co.evdaria.hero")
                        return true
                    }

                    if (url.contains("homeojisan://")) {
                        mDeepLinkListener?.openApp("jp.co.evdaria.homeru")
                        return true
                    }

                    if (url.contains("#campaign")) {
                        mDeepLinkListener?.openCampaign()
                        return true
                    }

                    if (url.contains("#faq")) {
                        mDeepLinkListener?.openFAQ()
                        return true
                    }

                    if (url.contains("#contact")) {
                        mDeepLinkListener?.openContact()
                        return true
                    }

                    if (url.contains("#Browser")) {
                        mDeepLinkListener?.openBrowser(url.replace("#Browser", ""))
                        return true
                    }

                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        try {
                            val uri = Uri.parse(url)
                            val host = uri.host
                            Log.d(TAG, "Host : $host")
                            if (!TextUtils.isEmpty(host)) {
                                mDeepLinkListener?.openScheme(host!!)
                                return true
                            }
                        } catch (ex: Exception) {
                        }
                    } else {
                        // "#closePage" is honoured only on http(s) URLs; on other schemes the host
                        // branch handles the URL instead.
                        if (url.contains("#closePage")) {
                            mDeepLinkListener?.closePage()
                            return true
                        }
                    }

                    return false
                }
                //endregion

                override fun onPageStarted(
                    view: WebView?,
                    url: String?,
                    favicon: Bitmap?
                ) {
                    // Only the listener is notified; super is not called.
                    mOnPageStartListener?.onPageStarted()
                }

                override fun onPageFinished(
                    view: WebView,
                    url: String
                ) {
                    super.onPageFinished(view, url)

                    Log.i(TAG, "onPageFinished >>> URL : $url")

                    try {
                        val title = view.title

                        if (title != null) {
                            // The startsWith test is already covered by contains, so any title
                            // holding "404", e.g. "Error 404", is reported as error 404 with an
                            // empty description.
                            if (title.startsWith("404") || title.contains("404")) {
                                onReceivedError(view, 404, "", url)
                            } else if (title.uppercase(Locale.getDefault()).contains("PAGE NOT FOUND")) {
                                onReceivedError(view, 404, "", url)
                            }

                            Log.d(TAG, "onPageFinished >>> Title : $title, URL : $url")

                            // The finish listener is called even after the title was treated as an
                            // error, but never when the title is null.
                            mOnPageFinishedListener?.onPageFinished(
                                title,
                                url
                            )
                        }

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                //region WebView Error
                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String,
                    failingUrl: String
                ) { try {
                    // The whole body is wrapped in try, so no exception escapes, and
                    // the finally block then always calls super.
                    Log.i(TAG, "onReceivedError >>> ErrorCode : $errorCode")
                    Log.i(TAG, "onReceivedError >>> UrlFailing : $failingUrl")
                    Log.i(TAG, "onReceivedError >>> Description : $description")

                    // The run block yields true only when the view exists and the listener was
                    // called with the real back state; a null view gives false.
                    var result = view?.run {
                        var listener = onErrorLoadedListener

                        @Suppress("RedundantOverride")
                        try {
                            view.stopLoading()
                        } catch (ex: Exception) {
                        }

                        @Suppress("RedundantOverride")
                        try {
                            // Any exception here is ignored, so the steps after it still run.
                            view.clearView()
                        } catch (ex: Exception) {
                        }

                        // canGoBack is read before goBack, so the listener learns whether the view
                        // stepped back.
                        val isCanBack = view.canGoBack()

                        Log.i(TAG, "LoadWebError >>> isCanBack : " + isCanBack)

                        if (isCanBack) {
                            view.goBack()
                        }

                        if (view.context != null) {
                            Toast.makeText(
                                view.context,
                                R.string.msgWebLoadedError,
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                        if (listener != null) {
                            listener.onReceivedError(
                                view,
                                errorCode,
                                description,
                                failingUrl,
                                isCanBack
                            )
                            true
                        } else {
                            false
                        }
                    } ?: false

                    // This fallback matters only when view was null; the listener then gets
                    // isCanBack false. With a view but no listener, nothing is notified.
                    if (!result) {
                        onErrorLoadedListener?.onReceivedError(
                            view,
                            errorCode, description, failingUrl, false
                        )
                    }
                } catch (ex: Resources.NotFoundException) {
                    // A missing string resource for the toast would be thrown as this exception
                    // and end the handler early, but super still runs.
                    ex.printStackTrace()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                } finally {
                    // Runs on every path, including after a caught exception.
                    super.onReceivedError(view, errorCode, description, failingUrl)
                }
                }

                /**
                 * Newer error callbacks for the main frame are sent through the legacy handler
                 * above, so both paths behave the same.
                 */
                override fun onReceivedError(
                    view: WebView?,
                    req: WebResourceRequest,
                    err: WebResourceError
                ) {
                    // Errors from subresources such as a broken image are ignored, so only a
                    // failed page triggers the toast and back step.
                    if (!req.isForMainFrame) return
                    val errorCode = err.errorCode
                    val description = err.description.toString()
                    val failingUrl = req.url.toString()

                    onReceivedError(view, errorCode, description, failingUrl)
                }
                //endregion
            }
        }
    }

    interface DeepLinkWebViewListener {
        fun openFAQ()
        fun openCampaign()
        fun openSetting()
        fun backToTop()
        fun openContact()
        fun openBrowser(url: String)
        fun openApp(packageName: String)
        fun openScheme(host: String)
        fun playSituation(situationId: String)
        fun closePage()
    }

    /**
     * isCanBack is true only when the view existed and was able to go back, in which case goBack
     * has already been called.
     */
    interface OnErrorLoadedListener {
        fun onReceivedError(
            view: WebView?, errorCode: Int,
            description: String, failingUrl: String, isCanBack: Boolean
        )
    }

    /**
     * Called only when the finished page has a non-null title.
     */
    interface OnPageFinishedListener {
        fun onPageFinished(title: String, url: String)
    }

    interface OnPageStartListener {
        fun onPageStarted()
    }

    /**
     * Receives only URLs not consumed as deep links, just before any header reload.
     */
    interface OnShouldOverrideUrlLoadingListener {
        fun onShouldOverrideUrlLoading(view: WebView?, url: String)
    }
}
