// Stand-in for androidx.webkit's WebViewProviderAdapter (getProvider(webView).impl): the installed
// WebView's provider for one WebView, as the real WebViewProviderBoundaryInterface; it keeps the
// profile set on each WebView in `profiles`.
package unnamed

import android.webkit.WebView
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import java.lang.reflect.Proxy
import java.util.WeakHashMap

class WebViewProviderAdapter private constructor(webView: WebView) {
    val impl = Proxy.newProxyInstance(
        WebViewProviderBoundaryInterface::class.java.classLoader,
        arrayOf(WebViewProviderBoundaryInterface::class.java),
    ) { _, method, args ->
        if (method.name != "setProfile") throw UnsupportedOperationException(method.name)
        profiles[webView] = args[0] as String
        null
    } as WebViewProviderBoundaryInterface

    companion object {
        val profiles = WeakHashMap<WebView, String>()

        fun getProvider(webView: WebView) = WebViewProviderAdapter(webView)
    }
}
