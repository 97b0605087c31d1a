// Stand-in for androidx.webkit's WebViewFeatureInternal: the features the installed WebView reports
// through its support library.
package unnamed

class WebViewFeatureInternal private constructor(private val feature: String) {
    fun isSupportedByWebView(): Boolean = feature in webViewFeatures

    companion object {
        /** Features the installed WebView reports; none until a run installs one that has them. */
        val webViewFeatures = mutableSetOf<String>()

        val MULTI_PROFILE = WebViewFeatureInternal("MULTI_PROFILE")

        fun getUnsupportedOperationException() = UnsupportedOperationException(
            "This method is not supported by the current version of the framework and the current WebView APK",
        )
    }
}
