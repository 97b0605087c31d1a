package unnamed

import android.webkit.WebView
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Samples the page's colors in a short burst of delayed readbacks after each scroll. A result is
 * only applied while [gate] still accepts it, so a late callback can never overwrite a newer
 * sample. When [shouldSample] is false, [onColors] receives an empty [ColorSample] instead.
 */
class ScrollSampler(
    private val webView: WebView,
    private val shouldSample: () -> Boolean,
    private val onColors: (ColorSample) -> Unit,
    private val onScroll: ((Int) -> Unit)? = null,
) {
    private val gate = BurstSampleTracker()

    private val pending = ArrayList<Runnable>(3)

    private val scrollListeners = CopyOnWriteArrayList<(Int) -> Unit>()

    fun addScrollListener(listener: (Int) -> Unit) {
        // A listener already present is not added twice. Removal needs the same instance that was
        // added.
        scrollListeners.addIfAbsent(listener)
    }

    fun attachScrollListener() {
        webView.setOnScrollChangeListener { _, _, _, _, _ ->
            val scrollY = webView.scrollY
            onScroll?.invoke(scrollY)
            for (listener in scrollListeners) {
                listener.invoke(scrollY)
            }
            // Every scroll event cancels the pending burst and posts a new one, so steady
            // scrolling keeps pushing the readbacks back.
            scheduleSample(48)
        }
    }

    /** Drop all pending samples and detach the scroll listener. */
    fun detach() {
        cancelPending()
        webView.setOnScrollChangeListener(null)
    }

    fun removeScrollListener(listener: (Int) -> Unit) {
        scrollListeners.remove(listener)
    }

    /** Drop pending samples and report an empty sample. */
    fun reset() {
        cancelPending()
        onColors.invoke(ColorSample(null, null))
    }

    /** Replace any pending samples with a new burst. */
    fun scheduleSample(
        delayMs: Long = 0,
        settle: Boolean = false,
    ) {
        // Starting a new burst before the shouldSample check means even a skipped sample
        // invalidates callbacks still in flight from older bursts.
        val burst = cancelPending()
        if (!shouldSample()) {
            onColors.invoke(ColorSample(null, null))
            return
        }
        for (delay in buildDelaySchedule(delayMs, settle)) {
            val runnable = Runnable { sampleColors(burst) }
            pending += runnable
            webView.postDelayed(runnable, delay)
        }
    }

    // Starts a new burst, which invalidates older samples, and removes the queued runnables.
    private fun cancelPending(): Int {
        val burst = gate.nextBurst()
        for (runnable in pending) webView.removeCallbacks(runnable)
        pending.clear()
        return burst
    }

    private fun sampleColors(burst: Int) {
        val sampleId = gate.nextSampleId(burst) ?: return
        if (!shouldSample()) {
            if (gate.acceptSample(burst, sampleId)) onColors(ColorSample(null, null))
            return
        }
        // The gate is checked again inside the callback because readColors answers later, and a
        // newer burst may have started by then.
        WebViewPoster.readColors(webView) { colors ->
            if (gate.acceptSample(burst, sampleId)) onColors(colors)
        }
    }
}
