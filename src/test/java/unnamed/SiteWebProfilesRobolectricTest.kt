/*
 * Checks how a site id becomes a WebView profile name and that applySiteProfile sets a profile
 * only when the WebView reports the MULTI_PROFILE feature. The test reads the profile each WebView
 * got from WebViewProviderAdapter.profiles and turns the feature on through the global
 * WebViewFeatureInternal set.
 */
package unnamed

import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import kotlin.test.assertEquals
import kotlin.test.assertNull

@RunWith(RobolectricTestRunner::class)
class SiteWebProfilesRobolectricTest {
    @Test
    fun profileNameAndApply() {
        // Only the space, "ü" and "!" are dropped here, and "mw_" is put in front of what is left.
        assertEquals("mw_my-site_2", SiteWebProfiles.profileNameFor("my-site_2 ü!"))
        // With nothing usable left, there is no name.
        assertNull(SiteWebProfiles.profileNameFor(" ü!"))

        val old = WebView(RuntimeEnvironment.getApplication())
        SiteWebProfiles.applySiteProfile(old, "mw_shop")
        assertNull(WebViewProviderAdapter.profiles[old])
        // Without the feature, no profile is set and exactly one warning is logged under this tag.
        assertEquals(
            listOf("MULTI_PROFILE unsupported by this WebView; site sessions share cookies"),
            ShadowLog.getLogsForTag("SiteWebProfiles").map { it.msg },
        )

        WebViewFeatureInternal.webViewFeatures += "MULTI_PROFILE"
        try {
            val webView = WebView(RuntimeEnvironment.getApplication())
            // A null profile name leaves the WebView's profile unset even with the feature on.
            SiteWebProfiles.applySiteProfile(webView, null)
            assertNull(WebViewProviderAdapter.profiles[webView])
            SiteWebProfiles.applySiteProfile(webView, "mw_shop")
            assertEquals("mw_shop", WebViewProviderAdapter.profiles[webView])
        } finally {
            // The feature set is shared across tests, so it is emptied even when an assertion
            // fails.
            WebViewFeatureInternal.webViewFeatures.clear()
        }
    }
}
