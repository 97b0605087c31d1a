/*
 * Draws a circular reveal over a captured snapshot image. While a ThemeRevealState reports an
 * active reveal, the overlay animates the state's progress from 0 to 1 and scales the maximum
 * radius by it. The snapshot is then painted only outside that circle, so the content underneath
 * shows through as the circle grows.
 */
package unnamed

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import kotlinx.coroutines.launch

/**
 * Defaults to null, so code reading it must handle having no state provided.
 */
val LocalThemeRevealState = staticCompositionLocalOf<ThemeRevealState?> { null }

@Composable
fun rememberRevealState(): ThemeRevealState {
    return remember { ThemeRevealState() }
}

@Composable
fun CircularRevealOverlay(
    revealState: ThemeRevealState,
    durationMs: Int = 480,
) {
    // Nothing is composed unless a reveal is active and a snapshot exists.
    if (!revealState.isRevealing) {
        return
    }
    val snapshot = revealState.snapshot ?: return
    val coroutineScope = rememberCoroutineScope()
    // Keying on revealId restarts the animation for each new reveal, and snapTo resets a reused
    // state to zero radius first.
    LaunchedEffect(revealState.revealId) {
        revealState.progress.snapTo(0.0f)
        val job = coroutineScope.launch {
            revealState.progress.animateTo(
                1.0f,
                tween(durationMs, easing = CubicBezierEasing(0.22f, 1.0f, 0.36f, 1.0f)),
            )
            // This line runs only after animateTo completes; cancelling the job throws out of
            // animateTo before it is reached.
            revealState.finishReveal()
        }
        // The job is stored on the state, and join keeps the effect suspended until the job ends.
        revealState.animationJob = job
        job.join()
    }
    val progress = revealState.progress.value
    val center = revealState.center
    // For example, maxRadius 1000 at progress 0.5 gives a radius of 500. Reading progress.value
    // here makes the overlay recompose on every animation frame.
    val radius = revealState.maxRadius * progress
    Canvas(modifier = Modifier.fillMaxSize()) {
        drawCircularReveal(center, radius, snapshot)
    }
}

private fun DrawScope.drawCircularReveal(center: Offset, radius: Float, snapshot: ImageBitmap) {
    val path = Path().apply {
        addOval(Rect(center, radius))
    }
    // The image stays visible only outside the growing circle
    clipPath(path, ClipOp.Difference) {
        drawImage(snapshot)
    }
}
