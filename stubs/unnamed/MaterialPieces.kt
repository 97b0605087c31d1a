// Stands in for Compose Material, foundation, animation and effect pieces that the compiled
// morphing and floating-player code calls, each recording what it would show and running the
// content it is handed: Material Surface (colour, shape, elevations), IconButton, Popup (offset,
// properties), Canvas (its onDraw block), onSizeChanged, rememberInfiniteTransition and
// animateFloat (EffectClock.kt, on the real animation-core specs), MaterialTheme's colour scheme
// and typography (baseline light values), and ImageVector.Builder, PathBuilder and SolidColor,
// which record the path into a placeholder Icon; FilledIcons holds the pause and play icons
// (placeholders, one solid shape each).
package unnamed

import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.runtime.State

object SurfaceKt {
    /** Surface(modifier, shape, color, contentColor, tonalElevation, shadowElevation, border, content). */
    fun Surface(
        modifier: Modifier, shape: Shape, color: Long, contentColor: Long, tonalElevation: Float, shadowElevation: Float,
        border: Any?, content: (Composer, Int) -> Unit, composer: Composer, changed: Int, defaults: Int,
    ) {
        val c = composer as ComposerImpl
        c.record("Surface", "modifier" to modifier, "shape" to shape, "color" to color, "shadowElevation" to shadowElevation)
        c.inGroup("Surface") { content(c, 0) }
    }
}

object IconButtonKt {
    /** IconButton(onClick, modifier, enabled, colors, interactionSource, content). */
    fun IconButton(
        onClick: () -> Unit, modifier: Modifier, enabled: Boolean, colors: Any?, interactionSource: Any?,
        content: (Composer, Int) -> Unit, composer: Composer, changed: Int, defaults: Int,
    ) {
        val c = composer as ComposerImpl
        c.record("IconButton", "onClick" to onClick, "modifier" to modifier, "enabled" to (defaults and 0x4 != 0 || enabled))
        c.inGroup("IconButton") { content(c, 0) }
    }
}

/** PopupProperties(focusable); [defaults] marks the properties left at their defaults. */
class PopupProperties(val focusable: Boolean, defaults: Int)

object PopupKt {
    /** Popup(offset, properties, content): [offset] packs x in the upper 32 bits, y in the lower. */
    fun Popup(offset: Long, properties: PopupProperties, content: (Composer, Int) -> Unit, composer: Composer, changed: Int, defaults: Int) {
        val c = composer as ComposerImpl
        c.record("Popup", "offset" to offset, "properties" to properties)
        c.inGroup("Popup") { content(c, 0) }
    }
}

object CanvasKt {
    /** Canvas(modifier, onDraw). */
    fun Canvas(modifier: Modifier, onDraw: (RecordedDrawScope) -> Unit, composer: Composer, changed: Int) =
        (composer as ComposerImpl).record("Canvas", "modifier" to modifier, "onDraw" to onDraw)
}

/** MaterialTheme's colours the chip reads: primary, surface, onSurface. */
class MaterialColors(val primary: Long, val surface: Long, val onSurface: Long)

/** MaterialTheme's text styles the chip reads. */
class MaterialTypography(val labelLarge: TextStyleValue)

class MaterialThemeValues(val colorScheme: MaterialColors, val typography: MaterialTypography)

/** The Material theme in force; the baseline light scheme when none is provided. */
val LocalMaterialTheme = CompositionLocal {
    MaterialThemeValues(
        MaterialColors(
            primary = ColorConversions.fromArgb(0xFF6750A4.toInt()),
            surface = ColorConversions.fromArgb(0xFFFEF7FF.toInt()),
            onSurface = ColorConversions.fromArgb(0xFF1D1B20.toInt()),
        ),
        MaterialTypography(TextStyleValue(0L, TextSizes.pack(14f, 4294967296L), null, 0L, null, null, 0, 0L, 0)),
    )
}

object OnSizeChangedKt {
    /** onSizeChanged: keeps [onSizeChanged] so a run can report sizes. */
    fun onSizeChanged(modifier: Modifier, onSizeChanged: (IntSize) -> Unit): Modifier =
        modifier.then(ModifierEntry("onSizeChanged", onSizeChanged))
}

object InfiniteTransitionKt {
    /** rememberInfiniteTransition(label) */
    fun rememberInfiniteTransition(label: String, composer: Composer): InfiniteTransition {
        val c = composer as ComposerImpl
        var transition = c.rememberedValue()
        if (transition === Composer.Empty) {
            transition = InfiniteTransition(label)
            c.updateRememberedValue(transition)
        }
        return transition as InfiniteTransition
    }

    /** transition.animateFloat(from, to, spec, label) */
    fun animateFloat(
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
class SolidColor(val color: Long)

/** PathBuilder: records its commands (nodes) in SVG path letters. */
class PathBuilder(defaults: Int) {
    val nodes = ArrayList<String>()

    fun moveTo(x: Float, y: Float) { nodes.add("M $x $y") }
    fun verticalLineToRelative(dy: Float) { nodes.add("v $dy") }
    fun verticalLineTo(y: Float) { nodes.add("V $y") }
    fun horizontalLineToRelative(dx: Float) { nodes.add("h $dx") }
    fun curveToRelative(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) { nodes.add("c $x1 $y1 $x2 $y2 $x3 $y3") }
    fun reflectiveCurveToRelative(x2: Float, y2: Float, x3: Float, y3: Float) { nodes.add("s $x2 $y2 $x3 $y3") }
    fun close() { nodes.add("z") }
}

/** ImageVector.Builder: builds a placeholder Icon whose shape is the recorded path and colour its fill. */
class ImageVectorBuilder(
    val name: String, defaultWidth: Float, defaultHeight: Float, viewportWidth: Float, viewportHeight: Float,
    tint: Long, tintBlendMode: Int, autoMirror: Boolean, defaults: Int,
) {
    private val paths = ArrayList<Pair<List<*>, SolidColor>>()

    fun build(): Icon = Icon(name, paths.joinToString(" ") { it.first.joinToString(" ") }, paths.firstOrNull()?.second?.color ?: ColorValues.BLACK)

    companion object {
        /** addPath(pathData, fill = [fill]) */
        fun addPath(builder: ImageVectorBuilder, pathData: List<*>, fill: SolidColor) {
            builder.paths.add(pathData to fill)
        }
    }
}

/** The Material pause and play icons: placeholders, one solid shape each, colours telling them apart. */
object FilledIcons {
    val pause = Icon("pause", "square", ColorConversions.fromArgb(0xFFFF9800.toInt()))
    val playArrow = Icon("play", "triangle", ColorConversions.fromArgb(0xFF4CAF50.toInt()))
}
