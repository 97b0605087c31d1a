/*
 * Renders composables into ImageComposeScene pixel maps at density 1 and checks pixels: the
 * sleeping character and blinking face at design positions, the idle float with motion on and off,
 * the circular theme reveal growing over a snapshot, and ConfigRegistry tracking its one live
 * ConfigNode across registry swaps and removal.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PixelMap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import org.junit.Test
import kotlin.math.abs
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ComposeDrawTest {
    private val body = Color(0xFF2060C0)
    private val accent = Color(0xFFE02020)
    private val eye = Color(0xFF20C040)

    /**
     * Density 1 makes dp equal pixels, so 20.dp below is 20 px.
     */
    private fun scene(w: Int, h: Int, content: @Composable () -> Unit) =
        ImageComposeScene(w, h, Density(1f), content = content)

    /**
     * render takes nanoseconds, so ms is multiplied by 1,000,000; this time drives the animations.
     */
    private fun ImageComposeScene.frame(ms: Long): PixelMap =
        render(ms * 1_000_000).toComposeImageBitmap().toPixelMap()

    /**
     * A tolerance of 0.03 per channel is about 8 of 255 steps.
     */
    private fun assertColor(expected: Color, actual: Color, what: String) = assertTrue(
        abs(expected.red - actual.red) < 0.03f && abs(expected.green - actual.green) < 0.03f &&
            abs(expected.blue - actual.blue) < 0.03f && abs(expected.alpha - actual.alpha) < 0.03f,
        "$what: expected $expected, got $actual"
    )

    /**
     * The first row in column 50 whose red exceeds 0.5, the red box's top; first throws
     * NoSuchElementException if none.
     */
    private fun topEdge(map: PixelMap): Int = (0 until map.height).first { map[50, it].red > 0.5f }

    @Test
    fun idleCharacterDrawsAtDesignPlacesAndFloatsOnlyWithMotion() {
        // 400 x 200: unit 2, design x shifted by 100 px.
        val sleeping = scene(400, 200) {
            SleepingCharacter(Modifier.fillMaxSize(), faceColor = body, blushColor = accent, eyeColor = eye)
        }.frame(0)
        // Design point (x, y) maps to pixel (100 + 2x, 2y); for example (28, 72) is pixel (156,
        // 144).
        fun s(x: Int, y: Int) = sleeping[100 + 2 * x, 2 * y]
        assertColor(body, s(28, 72), "body")
        assertColor(accent, s(40, 66), "left eye's closed arc")
        assertColor(accent, s(60, 66), "right eye's closed arc")
        assertColor(Color.Transparent, s(50, 90), "below body")
        assertColor(Color.Transparent, s(5, 5), "corner")
        assertTrue(s(28, 40).alpha in 0.6f..0.8f, "ear is the 0.72 body tint")

        // 100 x 300: unit 1, design y shifted by 100 px; blinking closes the eyes into arcs.
        for (blink in listOf(false, true)) {
            val face = scene(100, 300) {
                BlinkingFace(Modifier.fillMaxSize(), faceColor = body, blushColor = accent, eyeColor = eye, blink = blink)
            }.frame(0)
            fun f(x: Int, y: Int) = face[x, 100 + y]
            assertColor(body, f(52, 30), "top circle")
            // Open eyes show the accent at the eye centre; closed, the face colour shows there.
            assertColor(if (blink) body else accent, f(39, 58), "eye centre, blink=$blink")
            assertEquals(blink, f(88, 19).alpha > 0.3f, "blink dot, blink=$blink")
        }

        // The idle wrapper bobs its content by ±4 px over a 2.6 s swing, and not at all with motion off.
        for (on in listOf(true, false)) {
            val sc = scene(100, 100) {
                CompositionLocalProvider(LocalMotionSettings provides MotionSettings(animationsEnabled = on)) {
                    WtaIdleComposable(Modifier.fillMaxSize()) {
                        Box(Modifier.size(20.dp).background(Color.Red))
                    }
                }
            }
            val start = topEdge(sc.frame(0))
            // The 16 ms frame starts the animation clock, so 2616 ms is 2600 ms later, one swing
            // on; a ±4 px bob spans 8 px, and at least 6 is required.
            sc.frame(16)
            val swung = topEdge(sc.frame(2616))
            if (on) assertTrue(swung - start >= 6, "moved from $start to $swung") else assertEquals(start, swung)
        }
    }

    @Test
    fun revealPaintsSnapshotOutsideGrowingCircleThenFinishes() {
        val snap = ImageBitmap(100, 100).also {
            // A solid blue snapshot over a red background tells inside from outside the circle.
            Canvas(it).drawRect(0f, 0f, 100f, 100f, Paint().apply { color = Color.Blue })
        }
        val state = ThemeRevealState().apply {
            // maxRadius 70 is close to the centre-to-corner distance, 50√2 ≈ 70.7 px.
            snapshot = snap; center = Offset(50f, 50f); maxRadius = 70f; revealId = 1; isRevealing = true
        }
        val sc = scene(100, 100) {
            Box(Modifier.fillMaxSize().background(Color.Red)) { CircularRevealOverlay(state) }
        }
        assertColor(Color.Blue, sc.frame(0)[50, 50], "no circle yet")
        var last = 0f
        for (t in listOf(40L, 80L, 120L)) {
            val map = sc.frame(t)
            // The radius is progress times maxRadius; it must grow each frame and stay under 68
            // while animating.
            val r = state.progress.value * 70f
            assertTrue(r > maxOf(last, 3f) && r < 68f, "radius $r grows")
            last = r
            // Pixels on the diagonal at distances r − 3 and r + 3 from the centre, dividing by √2
            // per axis; r = 30 gives 69 inside and 74 outside.
            val inside = (50 + (r - 3) / 1.4142f).toInt()
            val outside = (50 + (r + 3) / 1.4142f).toInt() + 1
            assertColor(Color.Red, map[inside, inside], "inside r=$r")
            assertColor(Color.Blue, map[outside, outside], "outside r=$r")
        }
        // Frames at 600 and 616 ms let the reveal end; finishReveal clears isRevealing and the
        // snapshot, so the red shows.
        sc.frame(600)
        val done = sc.frame(616)
        assertFalse(state.isRevealing)
        assertColor(Color.Red, done[1, 1], "snapshot gone")
    }

    @Test
    fun registryListsExactlyTheLiveNode() {
        val a = ConfigRegistry()
        val b = ConfigRegistry()
        // Registry and visibility are snapshot state, so changing them recomposes the Box on the
        // next frame.
        var reg by mutableStateOf(a)
        var shown by mutableStateOf(true)
        val sc = scene(10, 10) {
            Box(if (shown) Modifier.then(ConfigNodeElement(reg)) else Modifier)
        }
        sc.frame(0)
        val node = a.nodes.single()
        assertEquals(a, node.config)
        // Swapping registries must move the same node instance from a to b, updating its config.
        reg = b
        sc.frame(16)
        assertTrue(a.nodes.isEmpty())
        assertEquals(setOf(node), b.nodes)
        assertEquals(b, node.config)
        // Dropping the modifier detaches the node, which removes it from b.
        shown = false
        sc.frame(32)
        assertTrue(b.nodes.isEmpty())
    }
}
