// Stand-in for androidx.webkit's WebViewFeature: isFeatureSupported is answered from the features
// the installed WebView reports (WebViewFeatureInternal).
package unnamed

object WebViewFeature {
    fun isFeatureSupported(feature: String): Boolean = feature in WebViewFeatureInternal.webViewFeatures
}
