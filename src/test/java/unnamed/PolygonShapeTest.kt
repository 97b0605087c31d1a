/*
 * Checks that PolygonShape scales a Polygon's unit coordinates to the outline size, and falls back
 * to a rectangle outline for an empty polygon or a zero width.
 */
package unnamed

import org.junit.Test
import kotlin.test.assertEquals

class PolygonShapeTest {
    /**
     * Packs the width's float bits into the high 32 bits and the height's into the low 32.
     */
    private fun size(w: Float, h: Float) = (w.toRawBits().toLong() shl 32) or (h.toRawBits().toLong() and 0xFFFFFFFFL)

    @Test
    fun outlineIsThePolygonScaledToTheSizeOrARectangle() {
        val triangle = Polygon(floatArrayOf(0.5f, 0.25f, 1f, 1f, 0f, 1f))
        val outline = PolygonShape(triangle).createOutline(size(200f, 100f), LayoutDirection.Ltr, Density(1f)) as PathOutline
        val commands = outline.path.commands
        assertEquals("Z", commands.last())
        val ends = commands.drop(1).dropLast(1).map { it.split(" ").takeLast(2).joinToString(" ") }.toSet()
        // The points (0.5, 0.25), (1, 1) and (0, 1), times 200 × 100, give (100, 25), (200, 100)
        // and (0, 100).
        assertEquals(setOf("100.0 25.0", "200.0 100.0", "0.0 100.0"), ends)
        assertEquals(commands.first().removePrefix("M "), commands[commands.size - 2].split(" ").takeLast(2).joinToString(" "))

        assertEquals(RectangleOutline(Bounds(0f, 0f, 200f, 100f)), PolygonShape(Polygon(FloatArray(0))).createOutline(size(200f, 100f), LayoutDirection.Ltr, Density(1f)))
        assertEquals(RectangleOutline(Bounds(0f, 0f, 0f, 100f)), PolygonShape(triangle).createOutline(size(0f, 100f), LayoutDirection.Ltr, Density(1f)))
    }
}
