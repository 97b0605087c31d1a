// Stands in for Compose UI and foundation layout pieces that the compiled morphing and
// floating-player code calls, beside the layout stand-in (Layout.kt, Material.kt, Geometry.kt):
// the content-less Box, matchParentSize, the circle shape, LocalDensity and toPx, and
// pointerInteropFilter (the touch filter keeps its handler so a run can send touches). Each records
// what it is handed.
package unnamed

import android.view.MotionEvent

/** matchParentSize() */
fun BoxScope.matchParentSize(): Modifier = Modifier.then(ModifierEntry("matchParentSize", true))

object BoxKt {
    /** Box(modifier) with no content. */
    fun Box(modifier: Modifier, composer: Composer, changed: Int) = (composer as ComposerImpl).record("Box", "modifier" to modifier)
}

/** CircleShape: corners of half the shorter side. */
object CircleShape : Shape {
    override fun createOutline(size: Long, layoutDirection: LayoutDirection, density: Density): Outline {
        val radius = SizeMath.minDimension(size) / 2f
        return RoundedOutline(Bounds(0f, 0f, Float.fromBits((size shr 32).toInt()), Float.fromBits(size.toInt())), List(4) { radius })
    }
}

val LocalDensity = CompositionLocal<Density> { error("CompositionLocal LocalDensity not present") }

fun Density.toPx(dp: Float): Float = dp * density

/** A pointerInteropFilter: the handler that gets each touch. */
class PointerInteropFilter(val onTouchEvent: (MotionEvent) -> Boolean)

fun pointerInteropFilter(filter: PointerInteropFilter): Modifier = Modifier.then(ModifierEntry("pointerInteropFilter", filter))
