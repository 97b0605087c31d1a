/*
 * Checks that Gson keeps the Kotlin defaults of GalleryShellItem for fields the JSON leaves out,
 * and pins the labels, defaults and declared order of several enums and value classes. Each
 * assertion fixes one value, so a change to a default or to an enum's order shows up here.
 */
package unnamed

import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import com.google.gson.Gson
import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class ValueTypesTest {
    @Test
    fun galleryItemsKeepDefaultsForAbsentFields() {
        // The second object has only a name; every field it omits must come out as its declared
        // default.
        val items = Gson().fromJson("""[{"id":"a1","assetPath":"gallery/a.mp4","type":"VIDEO","duration":1500},{"name":"b"}]""", Array<GalleryShellItem>::class.java)

        assertEquals(GalleryShellItem(id = "a1", assetPath = "gallery/a.mp4", type = "VIDEO", duration = 1500), items[0])
        assertEquals(GalleryShellItem(name = "b"), items[1])
        // For example, the omitted type falls back to "IMAGE".
        assertEquals("IMAGE", items[1].type)
    }

    @Test
    fun valueTypesCarryTheirLabelsDefaultsAndOrder() {
        assertEquals("Anthropic Messages (/v1/messages)", ApiFormat.ANTHROPIC.label)
        assertEquals(listOf("Top", "Center", "Bottom"), VerticalPlacement.entries.map { it.getLabel() })
        val activation = RemoteActivationConfig()
        // Compares both defaults at once as a pair.
        assertEquals(OfflinePolicy.ALLOW_CACHED to TrustMode.SYSTEM, activation.offlinePolicy to activation.trustMode)
        assertEquals(false, activation.enabled)
        // The no-argument form equals two empty strings and true.
        assertEquals(BackgroundRunExportConfig("", "", true), BackgroundRunExportConfig())
        // A data class copy with no arguments equals the original.
        assertEquals(SiteCardMetrics(48, 8, 12, 24), SiteCardMetrics(48, 8, 12, 24).copy())
        assertEquals(14f, ShapeTokens.Card)
        val theme = AppTheme(ThemeType.DEFAULT, lightColorScheme(), darkColorScheme(), Shapes())
        // The material3 light and dark schemes must differ in background, so the theme keeps them
        // apart.
        assertTrue(theme.lightColors.background != theme.darkColors.background)
        // Enum comparison follows declaration order, so COARSE must be declared before FINE.
        assertTrue(LocationAccuracy.COARSE < LocationAccuracy.FINE)
        assertEquals(listOf(MediaType.IMAGE, MediaType.VIDEO), MediaType.entries)
        assertEquals(listOf(PickerKind.COLOR, PickerKind.IMAGE), PickerKind.entries)
        assertEquals(4, SurfaceTone.entries.size)
        // The message embeds the port number.
        assertEquals("Port 8080 is already in use", PortInUseException(8080).message)
    }
}
