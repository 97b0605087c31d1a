// Stands in for the minified names of Compose UI and foundation layout pieces that the compiled
// morphing and floating-player code calls. Each joins the one layout stand-in (Layout.kt,
// Material.kt, Geometry.kt) by typealias or one-line forwarder: qu2 / nu2.a = Modifier, o21 / z55 =
// alignments and arrangements, w04.a = RowMeasure, tz.d = BoxBuilder, xz.a = BoxScopeInstance,
// kg0 = ComposeNodes, be3 = Updater, za0.J = ComposedModifiers, si4 / wq2 = size and padding
// modifiers, qd3.e = Spacer, o04 = rounded-corner and circle shapes, hh0.h / wt0 = LocalDensity and
// Density, jl1 = a Box's content. Added here, recording what they are handed: tz.a = Box(modifier), pg0 / rl3 =
// pointerInteropFilter (the touch filter keeps its handler so a run can send touches).
package unnamed

import android.view.MotionEvent

typealias qu2 = Modifier
typealias FloatingPlayerScope = BoxScope
typealias wt0 = Density
typealias rl3 = PointerInteropFilter
typealias jl1 = (BoxScope, Composer, Int) -> Unit

object nu2 { val a: Modifier get() = Modifier }

object o21 {
    val z: Alignment get() = Alignments.TopStart
    val F: Arrangement get() = Layouts.rowStart
}

object z55 { val e: Alignment get() = Alignments.CenterVertically }

object w04 {
    fun a(alignment: Alignment, arrangement: Arrangement, composer: Composer, changed: Int) =
        RowMeasure.measure(arrangement, alignment, composer, changed)
}

object xz { val a: BoxScope get() = BoxScopeInstance }

/** matchParentSize() */
fun BoxScope.matchParentModifier(): Modifier = Modifier.then(ModifierEntry("matchParentSize", true))

fun BoxScope.b(): Modifier = matchParentModifier()

object tz {
    fun d(alignment: Alignment, propagateMinConstraints: Boolean) = BoxBuilder.build(alignment, propagateMinConstraints)

    /** Box(modifier) with no content. */
    fun a(modifier: Modifier, composer: Composer, changed: Int) = (composer as ComposerImpl).record("Box", "modifier" to modifier)
}

object kg0 {
    val b get() = ComposeNodes.Constructor
    val d get() = ComposeNodes.SetModifier
    val e get() = ComposeNodes.SetLocals
    val f get() = ComposeNodes.SetMeasure
    val g get() = ComposeNodes.SetId
    val h get() = ComposeNodes.SetEnd
}

object be3 {
    fun <T> G(composer: Composer, setter: (LayoutNode, T) -> Unit, value: T) = Updater.set(composer, setter, value)
    fun E(composer: Composer, setter: (LayoutNode) -> Unit) = Updater.update(composer, setter)
}

object za0 { fun J(composer: Composer, modifier: Modifier): Modifier = ComposedModifiers.materialize(composer, modifier) }

object si4 {
    fun j(modifier: Modifier, size: Float): Modifier = modifier.then(ModifierEntry("size", size))
    fun n(modifier: Modifier, width: Float): Modifier = SizeModifiers.width(modifier, width)

    /** widthIn(max = [max]); [defaults] bit 0: min left at its default. */
    fun o(modifier: Modifier, max: Float, defaults: Int): Modifier = modifier.then(ModifierEntry("widthIn", max))
}

object wq2 {
    fun M(modifier: Modifier, all: Float): Modifier = PaddingModifiers.padding(modifier, all)

    /** padding(start, top, end, bottom); [defaults] marks the sides left at 0. */
    fun Q(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, defaults: Int): Modifier =
        modifier.then(ModifierEntry("padding", listOf(start, top, end, bottom)))
}

object qd3 { fun e(composer: Composer, modifier: Modifier) = SpacerKt.Spacer(composer, modifier) }

/** CircleShape: corners of half the shorter side. */
object CircleShape : Shape {
    override fun createOutline(size: Long, layoutDirection: LayoutDirection, density: Density): Outline {
        val radius = SizeMath.minDimension(size) / 2f
        return RoundedOutline(Bounds(0f, 0f, Float.fromBits((size shr 32).toInt()), Float.fromBits(size.toInt())), List(4) { radius })
    }
}

object o04 {
    val a: Shape get() = CircleShape
    fun a(radius: Float): Shape = ShapeBuilder.of(radius)
}

object hh0 { val h = CompositionLocal<Density> { error("CompositionLocal LocalDensity not present") } }

/** toPx(dp) */
fun Density.a0(dp: Float): Float = dp * density

/** A pointerInteropFilter: the handler that gets each touch. */
class PointerInteropFilter(val onTouchEvent: (MotionEvent) -> Boolean)

fun pg0(filter: PointerInteropFilter): Modifier = Modifier.then(ModifierEntry("pointerInteropFilter", filter))

/** coerceIn */
object cb3 { fun s(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max) }

/** isBlank */
object mp4 { fun G0(text: CharSequence): Boolean = text.isBlank() }
