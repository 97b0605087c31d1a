/*
 * Drives ScrollSampler against a Robolectric WebView whose shadow keeps the last evaluated script
 * and its result callback, while the paused main looper is advanced by hand so scheduled readbacks
 * fire at known times. Answers are fed back through those callbacks, delivered colors collect in
 * `colors` and forwarded scroll offsets in `scrolls`. The `sample` field is the predicate the
 * sampler consults, so a test can turn sampling off between calls.
 */
package unnamed

import android.app.Activity
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.test.assertEquals
import kotlin.test.assertNull

@RunWith(RobolectricTestRunner::class)
class ScrollSamplerRobolectricTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val webView = WebView(activity).also { activity.setContentView(it) }
    private val page = shadowOf(webView)
    private var sample = true
    private val colors = ArrayList<ColorSample>()
    private val scrolls = ArrayList<Int>()
    /**
     * The predicate is a lambda over the field, so flipping `sample` later changes what the
     * sampler sees on its next schedule.
     */
    private val sampler = ScrollSampler(webView, { sample }, { colors += it }, { scrolls += it })

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that span.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    // The page's readback asked last, or null if none was asked since the last call.
    private var lastSeen: ValueCallback<String>? = null
    /**
     * The shadow keeps returning the same last callback, so identity against the one already
     * handed out tells a new readback from an old one.
     */
    private fun asked(): ValueCallback<String>? =
        page.lastEvaluatedJavascriptCallback.takeIf { it !== lastSeen }?.also { lastSeen = it }

    @Test
    fun scrollSchedulesBurstAndOnlyNewestAnswerLands() {
        val listener: (Int) -> Unit = { scrolls += -it }
        sampler.addScrollListener(listener)
        // Adding the same listener twice still yields only one -300 below, so a duplicate add
        // registers once.
        sampler.addScrollListener(listener)
        sampler.attachScrollListener()
        webView.scrollTo(0, 300)
        // The constructor's scroll callback gets 300 before the added listener gets -300.
        assertEquals(listOf(300, -300), scrolls)
        idle(47)
        // A scroll asks for its readback after 48 ms: nothing at 47, one at 48.
        assertNull(page.lastEvaluatedJavascript)
        idle(1)
        val stale = asked()!!

        sampler.scheduleSample(200, settle = true)
        // A settling schedule of 200 asks three times, at 200, 550 and 1400 ms, then stops, as the
        // 5000 ms idle shows.
        val burst = listOf(200L, 350L, 850L).map { idle(it); asked()!! }
        idle(5000)
        assertNull(asked())
        // The readback from before the new schedule is dropped even though it is answered first.
        stale.onReceiveValue("""["rgb(1, 2, 3)",null]""")
        assertEquals(emptyList(), colors)
        burst[1].onReceiveValue("""["rgb(255, 0, 16)","rgba(0, 0, 0, 0.5)"]""")
        // Answered after burst[1] has already landed, this older readback is dropped, so only
        // burst[1] and burst[2] reach `colors`; "rgb(255, 0, 16)" packs to 0xFFFF0010 and an alpha
        // of 0.5 to 0x80.
        burst[0].onReceiveValue("""["rgb(9, 9, 9)",null]""")
        burst[2].onReceiveValue("null")
        assertEquals(listOf(ColorSample(0xFFFF0010.toInt(), 0x80000000.toInt()), ColorSample(null, null)), colors)
    }

    @Test
    fun skippedSampleResetAndDetach() {
        sampler.scheduleSample()
        idle(0)
        val inFlight = asked()!!
        sample = false
        // With sampling off, a schedule reports an empty ColorSample at once and asks the page
        // nothing; the readback still in flight is then dropped.
        sampler.scheduleSample(10)
        assertEquals(listOf(ColorSample(null, null)), colors)
        idle(100)
        assertNull(asked())
        inFlight.onReceiveValue("""["rgb(1, 2, 3)",null]""")
        assertEquals(1, colors.size)

        sample = true
        sampler.scheduleSample(10)
        // Reset cancels the pending readback and itself adds one entry to `colors`.
        sampler.reset()
        assertEquals(2, colors.size)
        idle(100)
        assertNull(asked())

        sampler.attachScrollListener()
        webView.scrollTo(0, 40)
        // After detach the scroll to 80 is not forwarded, and the sample the scroll to 40 would
        // have asked for never runs.
        sampler.detach()
        webView.scrollTo(0, 80)
        idle(100)
        assertEquals(listOf(40), scrolls)
        assertNull(asked())
        assertEquals(2, colors.size)
    }
}
