// Stand-in for androidx.webkit's WebViewFeature as minified in the app (za3): E = isFeatureSupported,
// answered from the features the installed WebView reports (te5).
package unnamed

object za3 {
    fun E(feature: String): Boolean = feature in te5.webViewFeatures
}
