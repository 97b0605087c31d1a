package unnamed

import android.webkit.WebView
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface

object SiteWebProfiles {
    private const val TAG = "SiteWebProfiles"

    fun isMultiProfileSupported(): Boolean = za3.E("MULTI_PROFILE")

    /**
     * Only ASCII letters, digits, "_" and "-" are kept, e.g. "my site!" becomes "mw_mysite". The
     * result is null if nothing is left.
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
            if (!te5.m.b()) {
                throw te5.a()
            }
            (pe5.c(webView).v as WebViewProviderBoundaryInterface).setProfile(profileName)
        } catch (e: Exception) {
            AppLog.w(TAG, "Failed to apply site profile $profileName", e)
        }
    }
}
