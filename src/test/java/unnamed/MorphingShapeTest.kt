/*
 * Tests the morphing-shape composables by running the onDraw lambda of their one recorded Canvas
 * on a 100 × 100 RecordedDrawScope. It compares the single drawn path, rotation, pivot and colour
 * with values computed from the graphics-shapes library. WtaMorphingShape is advanced on
 * EffectClock to check its morph progress and rotation, and is run again with animation turned off
 * in UiSettings.
 */
package unnamed

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.graphics.shapes.Cubic
import androidx.graphics.shapes.Morph
import androidx.graphics.shapes.RoundedPolygon
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.junit.Test

class MorphingShapeTest {
    private val square = RoundedPolygon(4)
    private val hexagon = RoundedPolygon(6)
    private val blue = ColorConversions.fromArgb(0xFF0000FF.toInt())

    /** Runs the recorded Canvas's onDraw on a 100 x 100 scope and returns the one path it drew. */
    @Suppress("UNCHECKED_CAST")
    private fun drawn(composer: ComposerImpl): RecordedDrawScope.DrawnPath {
        val scope = RecordedDrawScope(100f, 100f)
        (composer.shown().single { it.kind == "Canvas" }["onDraw"] as (RecordedDrawScope) -> Unit)(scope)
        return scope.drawn.single()
    }

    /** The outline the cubics give at size 100, as numbers per command. */
    private fun outline(cubics: List<Cubic>): List<List<Float>> =
        listOf(listOf(cubics[0].anchor0X, cubics[0].anchor0Y).map { it * 100 }) +
            cubics.map { c -> listOf(c.control0X, c.control0Y, c.control1X, c.control1Y, c.anchor1X, c.anchor1Y).map { it * 100 } } +
            listOf(emptyList())

    private fun assertPath(expected: List<Cubic>, path: RecordingPath) {
        // Each recorded command drops its leading letter and parses the rest as floats.
        val actual = path.commands.map { cmd -> cmd.split(" ").drop(1).map(String::toFloat) }
        val want = outline(expected)
        // The expected list holds a move to the first anchor, one cubic per Cubic with its two
        // controls and end anchor, and a close with no numbers, all scaled by 100, so its size
        // equals the command count.
        assertEquals(want.size, actual.size)
        want.zip(actual).forEach { (w, a) -> w.zip(a).forEach { (x, y) -> assertEquals(x, y, 0.01f) } }
    }

    private fun wta(composer: ComposerImpl) =
        WtaMorphingShape(square, hexagon, blue, Modifier, 0, 0, composer, 0, 0x38)

    @Test
    fun wtaMorphingShapeDrawsTheMorphAtItsProgressRotatedElseTheFirstShapeStill() {
        EffectClock.reset()
        val composer = ComposerImpl()
        composer.compose { wta(it as ComposerImpl) }
        EffectClock.advanceBy(1600)
        val morphed = drawn(composer)
        // Progress is FastOutSlowIn applied to 1600 / 2600 ≈ 0.615 of the morph period.
        val progress = FastOutSlowInEasing.transform(1600f / 2600f)
        assertPath(Morph(square.normalized(), hexagon.normalized()).asCubics(progress), morphed.path)
        // Rotation makes a full turn every 26000 ms: 1600 / 26000 × 360 ≈ 22.15°, about the centre
        // (50, 50).
        assertEquals(1600f / 26000f * 360f, morphed.rotation, 0.01f)
        assertEquals(packFloats(50f, 50f), morphed.pivot)
        assertEquals(blue, morphed.color)

        EffectClock.reset()
        val still = ComposerImpl()
        // UiSettings(false) turns the animation off, so the first shape is drawn unmorphed and
        // unrotated even after 1600 ms.
        still.compose { c -> (c as ComposerImpl).provide(UiLocals.localUiSettings(), UiSettings(false)) { wta(c) } }
        EffectClock.advanceBy(1600)
        val first = drawn(still)
        assertPath(square.normalized().cubics, first.path)
        assertEquals(0f, first.rotation)
    }

    @Test
    fun drawMorphingShapeDrawsRotatedAndTheContainerDrawsItBehindItsContent() {
        val composer = ComposerImpl()
        composer.compose { DrawMorphingShape(hexagon, blue, Modifier, 30f, it, 0, 0) }
        val shape = drawn(composer)
        assertPath(hexagon.normalized().cubics, shape.path)
        assertEquals(30f, shape.rotation)

        val container = ComposerImpl()
        container.compose {
            MorphingShapeContainer(square, blue, Modifier, 0f, { _, c, _ -> (c as ComposerImpl).record("Content") }, it, 0, 0x8)
        }
        val kinds = container.shown().map { it.kind }
        // The Canvas is recorded before the content, so the shape is drawn behind it.
        assertTrue(kinds.indexOf("Canvas") in 0 until kinds.indexOf("Content"), kinds.toString())
        assertPath(square.normalized().cubics, drawn(container).path)
    }
}
