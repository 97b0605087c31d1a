/*
 * Renders drawFloatingPlayer through ComposerImpl at density 2 and steps time with EffectClock to
 * test the floating chip. Each pass composes once and runs the effects that are due. touch sends
 * MotionEvents to the pointerInteropFilter on the music-note icon, and press calls an IconButton's
 * onClick and recomposes. The test sizes the root and the chip through their onSizeChanged
 * callbacks. It then checks where the chip sits, that a tap expands its controls, that they
 * collapse after idle time or on close, and that a drag is clamped and snaps to the margin on
 * release.
 */
package unnamed

import android.view.MotionEvent
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FloatingPlayerRobolectricTest {
    private val calls = mutableListOf<String>()
    private val composer = ComposerImpl()

    /** One forced composition of the chip, at density 2 (margin 24 px, slop 16 px), then due effects. */
    private fun pass(title: String = " ", isPlaying: Boolean = true) {
        composer.compose { c ->
            (c as ComposerImpl).provide(LocalDensity, Density(2f)) {
                drawFloatingPlayer(
                    BoxScopeInstance, title, isPlaying, { calls += "play" }, { calls += "previous" }, { calls += "next" },
                    { calls += "close" }, c, 1,
                )
            }
        }
        // Advancing by zero runs effects already due without moving time.
        EffectClock.advanceBy(0)
    }

    private fun shown(kind: String) = composer.shown().filter { it.kind == kind }

    private fun Any?.element(name: String): Any? = (this as Modifier).elements.first { it.name == name }.value

    /**
     * The Popup offset is packed with x in the high 32 bits and y in the low 32.
     */
    private fun offset(): Pair<Long, Long> = (shown("Popup").single()["offset"] as Long).let { (it shr 32) to (it and 0xffffffffL) }

    private fun musicIcon() = composer.shown().indexOfFirst { it.kind == "Icon" && (it["icon"] as Icon).name == "Filled.MusicNote" }

    private fun touch(action: Int, x: Float, y: Float) {
        val filter = composer.shown()[musicIcon()]["modifier"].element("pointerInteropFilter") as PointerInteropFilter
        filter.onTouchEvent(MotionEvent.obtain(0L, 0L, action, x, y, 0))
    }

    private fun tap() {
        touch(MotionEvent.ACTION_DOWN, 300f, 300f)
        touch(MotionEvent.ACTION_UP, 300f, 300f)
        pass()
    }

    @Suppress("UNCHECKED_CAST")
    private fun press(index: Int) {
        (shown("IconButton")[index]["onClick"] as () -> Unit)()
        pass()
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun chipPlacesDragsSnapsAndItsControlsWorkAndCollapseWhenIdle() {
        EffectClock.reset()
        pass()
        (shown("Box").single()["modifier"].element("onSizeChanged") as (IntSize) -> Unit)(IntSize((1080L shl 32) or 1920L))
        (shown("Surface").single()["modifier"].element("onSizeChanged") as (IntSize) -> Unit)(IntSize((200L shl 32) or 60L))
        pass()
        pass()
        // With the root 1080 wide and the chip 200 wide, x = 1080 − 200 − 24 margin = 856.
        assertEquals(856L to 144L, offset())

        tap()
        // With the chip on the right side, the controls come before the music icon in the shown
        // order.
        assertTrue(shown("IconButton").isNotEmpty() && composer.shown().indexOfFirst { it.kind == "IconButton" } < musicIcon())
        assertEquals("Untitled", shown("Text").single()["text"])
        val controls = shown("Icon").filter { (it["icon"] as Icon).name in setOf("previous", "play", "pause", "next", "close") }
        assertEquals(listOf("previous", "pause", "next", "close"), controls.map { (it["icon"] as Icon).name })
        assertEquals(listOf("Previous", "Pause", "Next", "Close"), controls.map { it["contentDescription"] })
        EffectClock.advanceBy(2000)
        press(0)
        press(1)
        press(2)
        assertEquals(listOf("previous", "play", "next"), calls)
        // The controls are still shown 3000 ms after the presses and are gone 600 ms later.
        EffectClock.advanceBy(3000)
        pass()
        assertEquals(4, shown("IconButton").size)
        EffectClock.advanceBy(600)
        pass()
        assertEquals(0, shown("IconButton").size)

        tap()
        press(3)
        assertEquals("close", calls.last())
        assertEquals(0, shown("IconButton").size)

        touch(MotionEvent.ACTION_DOWN, 900f, 200f)
        touch(MotionEvent.ACTION_MOVE, 100f, 5000f)
        pass()
        // The drag moves by (−800, +4800): x = 856 − 800 = 56, while y is held at 1920 − 60 =
        // 1860, the root height less the chip height.
        assertEquals(56L to 1860L, offset())
        touch(MotionEvent.ACTION_UP, 100f, 5000f)
        pass()
        pass()
        // Release snaps to the 24 px margin: x = 24 and y = 1920 − 60 − 24 = 1836.
        assertEquals(24L to 1836L, offset())
        tap()
        // With the chip on the left side, the music icon comes first.
        assertTrue(musicIcon() < composer.shown().indexOfFirst { it.kind == "IconButton" })

        pass(isPlaying = false)
        assertTrue(shown("Icon").any { (it["icon"] as Icon).name == "play" })
    }
}
