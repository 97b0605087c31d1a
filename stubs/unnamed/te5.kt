// Stand-in for androidx.webkit's WebViewFeatureInternal as minified in the app (te5): the features the
// installed WebView reports through its support library; m = MULTI_PROFILE, b() = isSupportedByWebView,
// a() = getUnsupportedOperationException.
package unnamed

class te5 private constructor(private val feature: String) {
    fun b(): Boolean = feature in webViewFeatures

    companion object {
        /** Features the installed WebView reports; none until a run installs one that has them. */
        val webViewFeatures = mutableSetOf<String>()

        val m = te5("MULTI_PROFILE")

        fun a() = UnsupportedOperationException(
            "This method is not supported by the current version of the framework and the current WebView APK",
        )
    }
}
