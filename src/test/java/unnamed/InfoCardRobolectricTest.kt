/*
 * Renders renderInfoCard and renderTitledSection into ComposerImpl and checks the shown Text, Card
 * and Chip nodes. The info card shows the group entry at the actions' index, styled from the
 * config's OverlayStyle. It shows nothing when the overlay is hidden, the group is null or the
 * index is out of range. The test restarts the card's one scope after changing index and group, so
 * the card is seen to follow them.
 */
package unnamed

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.test.assertEquals
import kotlin.test.assertTrue

@RunWith(RobolectricTestRunner::class)
class InfoCardRobolectricTest {
    private val scope = object : ColumnScope {}
    private fun argb(v: Long) = ColorConversions.fromArgb(v.toInt())
    private fun texts(c: ComposerImpl) = c.shown().filter { it.kind == "Text" }

    @Test
    fun infoCardShowsCurrentEntryInOverlayStyleAndNothingWithoutOne() {
        val style = OverlayStyle("#336699", "#FFFF00", 20f, "monospace", 2f, "#0000FF", position = "TOP")
        val group = ShellActionGroup(listOf(ShellActionEntry("One", "first"), ShellActionEntry("Two", " ")))
        val actions = ShellActions(group, 0)
        val c = ComposerImpl()
        c.compose { renderInfoCard(scope, ShellConfig(overlayShown = true, overlayStyle = style), actions, it, 0) }
        val t = texts(c)
        // The title is shown twice, first as a blue outline drawn as a stroke 4f wide and then as
        // the yellow fill in 20 sp monospace with a black shadow at 0.8 alpha, followed by the
        // subtitle.
        assertEquals(listOf("One", "One", "first"), t.map { it["text"] })
        val outline = t[0]["style"] as TextStyleValue
        assertEquals(argb(0xFF0000FF), t[0]["color"])
        assertEquals(4f, outline.drawStyle!!.width)
        // 1 shl 32, given to TextSizes.pack as the unit value named sp.
        val sp = 4294967296L
        assertEquals(argb(0xFFFFFF00), t[1]["color"])
        assertEquals(TextSizes.pack(20f, sp), t[1]["fontSize"])
        assertEquals(FontFamilyValue.Monospace, t[1]["fontFamily"])
        assertEquals(BorderStyle(ColorValues.withAlpha(0.8f, ColorValues.BLACK), 2), (t[1]["style"] as TextStyleValue).shadow)
        assertEquals(TextSizes.pack(16f, sp), t[2]["fontSize"])
        // The subtitle is 16 sp and uses the text colour at 0.75 alpha.
        assertEquals(ColorValues.withAlpha(0.75f, argb(0xFFFFFF00)), t[2]["color"])
        val box = (c.shown().first { it.kind == "Node" }["modifier"] as Modifier).elements
        // Position TOP aligns the card node to TopCenter, and the first background value is the
        // parsed background colour.
        assertTrue(ModifierEntry("align", Alignments.TopCenter) in box)
        assertEquals(argb(0xFF336699), (box.first { it.name == "background" }.value as List<*>)[0])

        // A restart after the index moves shows the next entry; a blank subtitle is dropped.
        actions.index = 1
        c.scopes.single().invalidate()
        c.recompose()
        assertEquals(listOf("Two", "Two"), texts(c).map { it["text"] })
        // No group: the restart shows nothing.
        actions.group = null
        c.scopes.single().invalidate()
        c.recompose()
        assertTrue(c.shown().isEmpty())

        // Index out of range, or the overlay hidden: nothing. No style: defaults, a bad colour falls back.
        for ((config, index) in listOf(ShellConfig(overlayShown = true) to 5, ShellConfig() to 0)) {
            val d = ComposerImpl()
            d.compose { renderInfoCard(scope, config, ShellActions(group, index), it, 0) }
            assertTrue(d.shown().isEmpty())
        }
        val d = ComposerImpl()
        val bad = OverlayStyle(textColor = "not-a-colour", shadowEnabled = false, showSubtitle = false)
        d.compose { renderInfoCard(scope, ShellConfig(overlayShown = true, overlayStyle = bad), ShellActions(group), it, 0) }
        val only = texts(d).single()
        // With no usable style values the one Text is white, 18 sp and without a shadow;
        // showSubtitle false leaves no subtitle.
        assertEquals(ColorValues.WHITE, only["color"])
        assertEquals(TextSizes.pack(18f, sp), only["fontSize"])
        assertEquals(null, (only["style"] as TextStyleValue).shadow)
        // An upper-case name with an underscore still maps to a font family.
        assertEquals(FontFamilyValue.SansSerif, fontFamilyFromName("SANS_SERIF"))
    }

    @Test
    fun titledSectionShowsInfoIconTextAndChipAndNothingForNullText() {
        var clicks = 0
        val onClick: () -> Any? = { clicks++ }
        val c = ComposerImpl()
        c.compose { renderTitledSection(scope, "Saved", onClick, it, 0) }
        val shown = c.shown()
        // The chip's label Text is shown after the Chip itself.
        assertEquals(listOf("Card", "Node", "Icon", "Spacer", "Text", "Chip", "Text"), shown.map { it.kind })
        val theme = ThemeLocals.local.default
        assertEquals(theme.colors.cardBackground, (shown[0]["colors"] as CardColors).containerColor)
        assertEquals(Icons.info(), shown[2]["icon"])
        assertEquals(theme.colors.secondaryContent, shown[2]["tint"])
        assertEquals("Saved", shown[4]["text"])
        assertEquals(Strings.okLabel, shown[6]["text"])
        (shown[5]["onClick"] as () -> Any?)()
        assertEquals(1, clicks)

        val d = ComposerImpl()
        d.compose { renderTitledSection(scope, null, onClick, it, 0) }
        // Null text renders nothing, not even the Card.
        assertTrue(d.shown().isEmpty())
    }
}
