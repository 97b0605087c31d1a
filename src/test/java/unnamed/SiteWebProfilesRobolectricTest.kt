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
        assertEquals("mw_my-site_2", SiteWebProfiles.profileNameFor("my-site_2 ü!"))
        assertNull(SiteWebProfiles.profileNameFor(" ü!"))

        val old = WebView(RuntimeEnvironment.getApplication())
        SiteWebProfiles.applySiteProfile(old, "mw_shop")
        assertNull(pe5.profiles[old])
        assertEquals(
            listOf("MULTI_PROFILE unsupported by this WebView; site sessions share cookies"),
            ShadowLog.getLogsForTag("SiteWebProfiles").map { it.msg },
        )

        te5.webViewFeatures += "MULTI_PROFILE"
        try {
            val webView = WebView(RuntimeEnvironment.getApplication())
            SiteWebProfiles.applySiteProfile(webView, null)
            assertNull(pe5.profiles[webView])
            SiteWebProfiles.applySiteProfile(webView, "mw_shop")
            assertEquals("mw_shop", pe5.profiles[webView])
        } finally {
            te5.webViewFeatures.clear()
        }
    }
}
