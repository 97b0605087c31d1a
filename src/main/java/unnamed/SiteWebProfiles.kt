/*
 * Gives each site its own WebView profile, so that sites can keep separate cookies and sessions
 * when the WebView supports multiple profiles. A site id is first reduced to a profile name, which
 * applySiteProfile then sets on a WebView. Unsupported WebViews and failures are only logged and
 * never rethrown.
 */
package unnamed

import android.webkit.WebView

object SiteWebProfiles {
    private const val TAG = "SiteWebProfiles"

    fun isMultiProfileSupported(): Boolean = WebViewFeature.isFeatureSupported("MULTI_PROFILE")

    /**
     * Keeps only ASCII letters, digits, underscore and hyphen: "shop.a/b" gives "mw_shopab", while
     * "!!" gives null.
     */
    fun profileNameFor(siteId: String): String? {
        val sanitized = siteId.filter { ch ->
            ch in 'a'..'z' || ch in 'A'..'Z' || ch in '0'..'9' || ch == '_' || ch == '-'
        }
        return if (sanitized.isBlank()) null else "mw_$sanitized"
    }

    fun applySiteProfile(webView: WebView, profileName: String?) {
        profileName ?: return
        if (!isMultiProfileSupported()) {
            AppLog.w(TAG, "MULTI_PROFILE unsupported by this WebView; site sessions share cookies")
            return
        }
        try {
            // The WebView provider itself must also support profiles
            if (!WebViewFeatureInternal.MULTI_PROFILE.isSupportedByWebView()) {
                throw WebViewFeatureInternal.getUnsupportedOperationException()
            }
            WebViewProviderAdapter.getProvider(webView).impl.setProfile(profileName)
        } catch (e: Exception) {
            AppLog.w(TAG, "Failed to apply site profile $profileName", e)
        }
    }
}
