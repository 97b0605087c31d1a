package unnamed

import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertSame

class SurfacesTest {
    /**
     * Content that draws a single Spacer, so its place in the shown list can be told apart.
     */
    private val content: BoxScope.(Composer, Int) -> Unit = { c, _ -> SpacerKt.Spacer(c, Modifier) }

    /**
     * Takes the first Node's modifier and returns its "clickable" entry's value, or null when
     * there is none.
     */
    private fun clickable(c: ComposerImpl) =
        (c.shown().first { it.kind == "Node" }["modifier"] as Modifier).elements.firstOrNull { it.name == "clickable" }?.value as Clickable?

    @Test
    fun surfacesFillTheWidthAndGetAClickableCardOnlyWithAContainerColor() {
        val c = ComposerImpl()
        c.compose { drawSurface(null, null, content, it, 0, 3) }
        val surface = c.shown()
        assertEquals(listOf("Surface", "Spacer"), surface.map { it.kind })
        // The plain surface's modifier holds only fillMaxWidth(1f), and its shape has 14f at every
        // corner.
        assertEquals(listOf(ModifierEntry("fillMaxWidth", 1f)), (surface[0]["modifier"] as Modifier).elements)
        assertEquals(RoundedShape(14f, 14f, 14f, 14f), surface[0]["shape"])

        var clicks = 0
        val onClick: () -> Any? = { clicks++ }
        val icon = Icons.info()
        val d = ComposerImpl()
        d.compose { drawLabeledSurface(icon, "Wi-Fi", null, "On", true, onClick, content, it, 0, 0) }
        // Compared with the case below, the second Text is the subtitle "On" and one Spacer is the
        // content's.
        assertEquals(listOf("Node", "Icon", "Spacer", "Text", "Text", "Spacer", "Spacer"), d.shown().map { it.kind })
        assertEquals(listOf("Wi-Fi", "On"), d.shown().filter { it.kind == "Text" }.map { it["text"] })
        val click = clickable(d)!!
        click.onClick()
        assertEquals(1, clicks)
        // The interaction source is remembered across compositions.
        d.compose { drawLabeledSurface(icon, "Wi-Fi", null, "On", true, onClick, content, it, 1, 0) }
        assertSame(click.interactionSource, clickable(d)!!.interactionSource)

        val e = ComposerImpl()
        e.compose { drawLabeledSurface(icon, "Wi-Fi", null, null, true, null, null, it, 0, 0x68) }
        // Without an onClick, no clickable element is put on the node.
        assertNull(clickable(e))
        assertEquals(listOf("Node", "Icon", "Spacer", "Text", "Spacer"), e.shown().map { it.kind })

        // The scoped form: label and subtitle in the scope's weight, dimmed when disabled; no icon.
        val f = ComposerImpl()
        // The scoped form is disabled here, so its label is drawn in white at 0.38 alpha.
        f.compose { drawLabeledSurfaceScoped(object : LayoutScope {}, "Sync", null, "Off", false, onClick, null, it, 0, 0x40) }
        val texts = f.shown().filter { it.kind == "Text" }
        assertEquals(listOf("Sync", "Off"), texts.map { it["text"] })
        assertEquals(ColorValues.withAlpha(0.38f, ColorValues.WHITE), texts[0]["color"])
        // The scope's weight, weight(1f, fill = true), comes last among the label's modifier
        // entries.
        assertEquals(ModifierEntry("weight", listOf(1f, true)), (texts[0]["modifier"] as Modifier).elements.last())
        // The clickable keeps the very lambda that was passed in, not a wrapper.
        assertSame(onClick, clickable(f)!!.onClick)
    }
}
