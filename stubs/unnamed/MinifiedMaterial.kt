// Stands in for the minified names of Compose Material, foundation, animation and effect pieces
// that the compiled morphing and floating-player code calls. Joined to the one stand-in: py1.a =
// IconKt.Icon, ux4.b = TextKt.Text, gc0.H = ComposableLambdas.rememberComposableLambda, oc0 =
// ColorValues. Added here, each recording what it would show and running the content it is
// handed: nr4.a = Material Surface (colour, shape, elevations), qo2.f = IconButton, yd.b = Popup
// (offset, properties), k42.b = Canvas (its onDraw block), hz.R = onSizeChanged; qo2.i / qo2.k =
// LaunchedEffect, gc0.I / gc0.b = rememberInfiniteTransition / animateFloat (EffectClock.kt), hz.Y /
// hz.N / d21 / rx3 = the real animation-core tween, infiniteRepeatable, easings and RepeatMode;
// no2.a / lo2 = MaterialTheme's colour scheme and typography (baseline light values); hz1 / cf3 /
// em4 / s95 = ImageVector.Builder, PathBuilder, SolidColor and PathFillType, which record the path
// into a placeholder Icon; yd3.q / yd3.r = the pause and play icons (placeholders, one solid shape
// each); qo2.H = roundToInt.
package unnamed

import androidx.compose.animation.core.DurationBasedAnimationSpec
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.State
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope

typealias rx3 = RepeatMode
typealias lo2 = MaterialThemeValues

object nr4 {
    /** Surface(modifier, shape, color, contentColor, tonalElevation, shadowElevation, border, content). */
    fun a(
        modifier: Modifier, shape: Shape, color: Long, contentColor: Long, tonalElevation: Float, shadowElevation: Float,
        border: Any?, content: (Composer, Int) -> Unit, composer: Composer, changed: Int, defaults: Int,
    ) {
        val c = composer as ComposerImpl
        c.record("Surface", "modifier" to modifier, "shape" to shape, "color" to color, "shadowElevation" to shadowElevation)
        c.inGroup("Surface") { content(c, 0) }
    }
}

object qo2 {
    /** IconButton(onClick, modifier, enabled, colors, interactionSource, content). */
    fun f(
        onClick: () -> Unit, modifier: Modifier, enabled: Boolean, colors: Any?, interactionSource: Any?,
        content: (Composer, Int) -> Unit, composer: Composer, changed: Int, defaults: Int,
    ) {
        val c = composer as ComposerImpl
        c.record("IconButton", "onClick" to onClick, "modifier" to modifier, "enabled" to (defaults and 0x4 != 0 || enabled))
        c.inGroup("IconButton") { content(c, 0) }
    }

    fun i(key1: Any?, key2: Any?, block: suspend CoroutineScope.() -> Unit, composer: Composer) =
        launchedEffect(arrayOf(key1, key2), block, composer)

    fun k(keys: Array<Any?>, block: suspend CoroutineScope.() -> Unit, composer: Composer) = launchedEffect(keys, block, composer)

    fun H(value: Float): Int = value.roundToInt()
}

/** PopupProperties(focusable); [defaults] marks the properties left at their defaults. */
class em3(val focusable: Boolean, defaults: Int)

object yd {
    /** Popup(offset, properties, content): [offset] packs x in the upper 32 bits, y in the lower. */
    fun b(offset: Long, properties: em3, content: (Composer, Int) -> Unit, composer: Composer, changed: Int, defaults: Int) {
        val c = composer as ComposerImpl
        c.record("Popup", "offset" to offset, "properties" to properties)
        c.inGroup("Popup") { content(c, 0) }
    }
}

object k42 {
    /** Canvas(modifier, onDraw). */
    fun b(modifier: Modifier, onDraw: (RecordedDrawScope) -> Unit, composer: Composer, changed: Int) =
        (composer as ComposerImpl).record("Canvas", "modifier" to modifier, "onDraw" to onDraw)
}

object py1 {
    fun a(icon: Icon, contentDescription: String?, modifier: Modifier, tint: Long, composer: Composer, changed: Int, defaults: Int) =
        IconKt.Icon(icon, contentDescription, modifier, tint, composer, changed, defaults)
}

object ux4 {
    fun b(
        text: String, modifier: Modifier?, color: Long, fontSize: Long, fontStyle: Any?, fontFamily: FontFamilyValue?,
        letterSpacing: Long, textDecoration: Any?, lineHeight: Long, textAlign: Int, softWrap: Boolean, maxLines: Int,
        minLines: Int, onTextLayout: Any?, style: TextStyleValue?, composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = TextKt.Text(
        text, modifier, color, fontSize, fontStyle, fontFamily, letterSpacing, textDecoration, lineHeight, textAlign, softWrap,
        maxLines, minLines, onTextLayout, style, composer, changed, changed1, defaults,
    )
}

/** MaterialTheme's colours the chip reads: primary, surface, onSurface. */
class MaterialColors(val primary: Long, val surface: Long, val onSurface: Long)

/** MaterialTheme's text styles the chip reads. */
class MaterialTypography(val labelLarge: TextStyleValue)

class MaterialThemeValues(val colorScheme: MaterialColors, val typography: MaterialTypography)

val MaterialThemeValues.a: MaterialColors get() = colorScheme
val MaterialThemeValues.b: MaterialTypography get() = typography
val MaterialColors.a: Long get() = primary
val MaterialColors.p: Long get() = surface
val MaterialColors.q: Long get() = onSurface
val MaterialTypography.m: TextStyleValue get() = labelLarge

object no2 {
    /** The Material theme in force; the baseline light scheme when none is provided. */
    val a = CompositionLocal {
        MaterialThemeValues(
            MaterialColors(
                primary = ColorConversions.fromArgb(0xFF6750A4.toInt()),
                surface = ColorConversions.fromArgb(0xFFFEF7FF.toInt()),
                onSurface = ColorConversions.fromArgb(0xFF1D1B20.toInt()),
            ),
            MaterialTypography(TextStyleValue(0L, TextSizes.pack(14f, 4294967296L), null, 0L, null, null, 0, 0L, 0)),
        )
    }
}

object oc0 {
    /** Color.Black */
    val b: Long get() = ColorValues.BLACK

    /** color.copy(alpha) */
    fun b(alpha: Float, color: Long): Long = ColorValues.withAlpha(alpha, color)
}

object d21 {
    val a: Easing get() = FastOutSlowInEasing
    val c: Easing get() = LinearEasing
}

object hz {
    /** onSizeChanged: keeps [onSizeChanged] so a run can report sizes. */
    fun R(modifier: Modifier, onSizeChanged: (c32) -> Unit): Modifier = modifier.then(ModifierEntry("onSizeChanged", onSizeChanged))

    /** tween(durationMillis, easing = [easing]); [defaults] bit 1: delay left at 0. */
    fun Y(durationMillis: Int, defaults: Int, easing: Easing): DurationBasedAnimationSpec<Float> = tween(durationMillis, 0, easing)

    /** infiniteRepeatable(animation, repeatMode); a null mode is the default, Restart. */
    fun N(animation: DurationBasedAnimationSpec<Float>, repeatMode: RepeatMode?, defaults: Int): InfiniteRepeatableSpec<Float> =
        infiniteRepeatable(animation, repeatMode ?: RepeatMode.Restart)
}

object gc0 {
    /** The cached music-note icon. */
    var g: Icon? = null

    fun H(key: Int, block: Function<Unit>, composer: Composer) = ComposableLambdas.rememberComposableLambda(key, block, composer)

    /** rememberInfiniteTransition(label) */
    fun I(label: String, composer: Composer): InfiniteTransition {
        val c = composer as ComposerImpl
        var transition = c.rememberedValue()
        if (transition === Composer.Empty) {
            transition = InfiniteTransition(label)
            c.updateRememberedValue(transition)
        }
        return transition as InfiniteTransition
    }

    /** transition.animateFloat(from, to, spec, label) */
    fun b(
        transition: InfiniteTransition, from: Float, to: Float, spec: InfiniteRepeatableSpec<Float>, label: String,
        composer: Composer, changed: Int,
    ): State<Float> {
        val c = composer as ComposerImpl
        var state = c.rememberedValue()
        if (state === Composer.Empty) {
            state = transition.animateFloat(from, to, spec)
            c.updateRememberedValue(state)
        }
        @Suppress("UNCHECKED_CAST")
        return state as State<Float>
    }
}

/** SolidColor(color) */
class em4(val color: Long)

/** PathFillType */
object s95 { const val a = "NonZero" }

/** PathBuilder: records its commands (v) in SVG path letters. */
class cf3(defaults: Int) {
    val v = ArrayList<String>()

    fun t(x: Float, y: Float) { v.add("M $x $y") }
    fun J(dy: Float) { v.add("v $dy") }
    fun I(y: Float) { v.add("V $y") }
    fun q(dx: Float) { v.add("h $dx") }
    fun n(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) { v.add("c $x1 $y1 $x2 $y2 $x3 $y3") }
    fun D(x2: Float, y2: Float, x3: Float, y3: Float) { v.add("s $x2 $y2 $x3 $y3") }
    fun a() { v.add("z") }
}

/** ImageVector.Builder: builds a placeholder Icon whose shape is the recorded path and colour its fill. */
class hz1(
    val name: String, defaultWidth: Float, defaultHeight: Float, viewportWidth: Float, viewportHeight: Float,
    tint: Long, tintBlendMode: Int, autoMirror: Boolean, defaults: Int,
) {
    private val paths = ArrayList<Pair<List<*>, em4>>()

    fun b(): Icon = Icon(name, paths.joinToString(" ") { it.first.joinToString(" ") }, paths.firstOrNull()?.second?.color ?: ColorValues.BLACK)

    companion object {
        /** addPath(pathData, fill = [fill]) */
        fun a(builder: hz1, pathData: List<*>, fill: em4) {
            builder.paths.add(pathData to fill)
        }
    }
}

/** The Material pause and play icons: placeholders, one solid shape each, colours telling them apart. */
object yd3 {
    private val pause = Icon("pause", "square", ColorConversions.fromArgb(0xFFFF9800.toInt()))
    private val play = Icon("play", "triangle", ColorConversions.fromArgb(0xFF4CAF50.toInt()))

    fun q(): Icon = pause
    fun r(): Icon = play
}
