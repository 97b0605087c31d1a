// Stands in for Compose foundation and Material leaf calls as compiled Compose code calls them (Text,
// Icon, Spacer, chip/text button, Card, Surface, clickable, ripple, interaction source, padding and
// size modifiers, Row/Column measure policies, composable lambdas and their scopes). Nothing is
// drawn: each leaf records in the composer what it would show, in order, and runs the content
// lambda it is handed, so nested content runs and a run can read the result (ComposerImpl.shown()).
package unnamed

interface RowScope

object RowScopeInstance : RowScope

interface ColumnScope {
    fun align(modifier: Modifier, alignment: Alignment): Modifier = modifier.then(ModifierEntry("align", alignment))
}

interface LayoutScope {
    fun weight(modifier: Modifier, weight: Float): Modifier = modifier.then(LayoutWeight(weight, true))
}

/** The scope a card hands its content. */
object ColumnScopeInstance : ColumnScope

/** A composable lambda as compiled code holds it: a key and a body it runs when invoked. */
interface ComposableLambda : (Composer, Int) -> Unit, (Any?, Composer, Int) -> Unit

@Suppress("UNCHECKED_CAST")
class ComposableLambdaImpl(val key: Int, val tracked: Boolean, var block: Function<Unit>) : ComposableLambda {
    override fun invoke(composer: Composer, changed: Int) = (block as (Composer, Int) -> Unit)(composer, changed)

    override fun invoke(scope: Any?, composer: Composer, changed: Int) =
        (block as (Any?, Composer, Int) -> Unit)(scope, composer, changed)
}

typealias RestartableLambda = ComposableLambdaImpl

object ComposableLambdas {
    /** The lambda remembered at this position, given the latest [block]. */
    fun rememberComposableLambda(key: Int, block: Function<Unit>, composer: Composer): ComposableLambdaImpl {
        val c = composer as ComposerImpl
        val remembered = c.rememberedValue()
        if (remembered is ComposableLambdaImpl) {
            remembered.block = block
            return remembered
        }
        return ComposableLambdaImpl(key, true, block).also { c.updateRememberedValue(it) }
    }
}

/** Runs [content] inside a group of its own, so its slots never mix with the caller's. */
internal fun ComposerImpl.inGroup(key: String, content: () -> Unit) {
    startGroup(key.hashCode())
    content()
    endGroup(false)
}

object TextKt {
    fun Text(
        text: String, modifier: Modifier?, color: Long, fontSize: Long, fontStyle: Any?, fontFamily: FontFamilyValue?,
        letterSpacing: Long, textDecoration: Any?, lineHeight: Long, textAlign: Int, softWrap: Boolean, maxLines: Int,
        minLines: Int, onTextLayout: Any?, style: TextStyleValue?, composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) {
        (composer as ComposerImpl).record(
            "Text", "text" to text, "modifier" to modifier, "color" to color, "fontSize" to fontSize,
            "fontFamily" to fontFamily, "style" to style,
        )
    }
}

object IconKt {
    fun Icon(icon: Icon, contentDescription: String?, modifier: Modifier?, tint: Long, composer: Composer, changed: Int, defaults: Int) {
        (composer as ComposerImpl).record(
            "Icon", "icon" to icon, "contentDescription" to contentDescription, "modifier" to modifier, "tint" to tint,
        )
    }
}

object SpacerKt {
    fun Spacer(composer: Composer, modifier: Modifier) {
        (composer as ComposerImpl).record("Spacer", "modifier" to modifier)
    }
}

object ChipKt {
    fun Chip(
        onClick: () -> Any?, modifier: Modifier?, enabled: Boolean, shape: Shape?, colors: Any?, border: Any?,
        content: (RowScope, Composer, Int) -> Unit, composer: Composer, changed: Int, defaults: Int,
    ) {
        val c = composer as ComposerImpl
        c.record("Chip", "onClick" to onClick, "modifier" to modifier)
        c.inGroup("Chip") { content(RowScopeInstance, c, 0x6) }
    }

    fun background(modifier: Modifier, color: Long, shape: Shape): Modifier =
        modifier.then(ModifierEntry("background", listOf(color, shape)))
}

data class CardColors(val containerColor: Long, val contentColor: Long)

object Layouts {
    val rowStart = Arrangement("Start")
    val columnTop get() = Arrangements.Top
}

object CardKt {
    fun Card(
        modifier: Modifier, shape: Shape?, colors: CardColors, elevation: Any?, border: Any?,
        content: (ColumnScope, Composer, Int) -> Unit, composer: Composer, changed: Int, defaults: Int,
    ) {
        val c = composer as ComposerImpl
        c.record("Card", "modifier" to modifier, "shape" to shape, "colors" to colors)
        c.inGroup("Card") { content(ColumnScopeInstance, c, 0x6) }
    }
}

object CardDefaults {
    fun cardColors(containerColor: Long, contentColor: Long, composer: Composer, changed: Int) = CardColors(containerColor, contentColor)
}

fun Surface(
    modifier: Modifier, tone: SurfaceTone, shape: Shape?, color: Any?, border: Any?,
    content: BoxScope.(Composer, Int) -> Unit, composer: Composer, changed: Int, defaults: Int,
) {
    val c = composer as ComposerImpl
    c.record("Surface", "modifier" to modifier, "tone" to tone, "shape" to shape)
    c.inGroup("Surface") { content(BoxScopeInstance, c, 0x6) }
}

object PaddingModifiers {
    fun padding(modifier: Modifier, all: Float): Modifier = unnamed.padding(modifier, all)

    /** padding(start, top, end, bottom); [defaults] marks the sides left at 0. */
    fun padding(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, defaults: Int): Modifier =
        modifier.then(ModifierEntry("padding", listOf(start, top, end, bottom)))

    fun paddingSymmetric(modifier: Modifier, horizontal: Float, vertical: Float): Modifier =
        modifier.then(ModifierEntry("padding", listOf(horizontal, vertical)))
}

fun padding(modifier: Modifier, all: Float): Modifier = modifier.then(ModifierEntry("padding", all))

fun fillMaxWidth(modifier: Modifier?, fraction: Float): Modifier = (modifier ?: Modifier).then(ModifierEntry("fillMaxWidth", fraction))

fun clip(modifier: Modifier, shape: Shape): Modifier = modifier.then(ModifierEntry("clip", shape))

object SizeModifiers {
    fun width(modifier: Modifier, width: Float): Modifier = modifier.then(ModifierEntry("width", width))

    fun size(modifier: Modifier, size: Float): Modifier = modifier.then(ModifierEntry("size", size))

    /** widthIn(max = [max]); [defaults] bit 0: min left at its default. */
    fun widthIn(modifier: Modifier, max: Float, defaults: Int): Modifier = modifier.then(ModifierEntry("widthIn", max))
}

class LayoutWeight(weight: Float, fill: Boolean) : Modifier by ModifierEntry("weight", listOf(weight, fill))

object RowMeasure {
    fun measure(arrangement: Arrangement, alignment: Alignment, composer: Composer, changed: Int) = MeasurePolicy("Row", arrangement, alignment)
}

object ColumnMeasure {
    fun measure(arrangement: Arrangement, alignment: Alignment, composer: Composer, changed: Int) = MeasurePolicy("Column", arrangement, alignment)
}

object RowBlocks {
    /** Sets the node's key hash, then marks the node's properties set. */
    fun setNodeId(hash: Int, composer: Composer, setter: (LayoutNode, Any?) -> Unit, endComposer: Composer, end: (LayoutNode) -> Unit) {
        Updater.set(composer, setter, hash)
        Updater.update(endComposer, end)
    }
}

/** Where a clickable's presses go. */
class InteractionSource

object InteractionSources {
    /** A new source, remembered in the slot the caller has just read. */
    fun rememberNew(composer: Composer): InteractionSource =
        InteractionSource().also { (composer as ComposerImpl).updateRememberedValue(it) }
}

/** A ripple indication. */
data class Indication(val bounded: Boolean, val radius: Float)

object RippleKt {
    fun rememberRipple(bounded: Boolean, radius: Float, composer: Composer, changed: Int, defaults: Int) =
        Indication(if (defaults and 0x1 != 0) true else bounded, if (defaults and 0x2 != 0) Float.NaN else radius)
}

/** What a clickable modifier was given. */
data class Clickable(val onClick: () -> Any?, val enabled: Boolean, val interactionSource: InteractionSource, val indication: Any?)

object ClickableKt {
    /** The click handler, remembered in the caller's slot. */
    fun rememberOnClick(onClick: () -> Any?, composer: Composer, changed: Int): () -> Any? = onClick

    /** Adds a clickable to [modifier]; bit 0x8 of [defaults] means enabled was left at its default, true. */
    fun clickable(
        modifier: Modifier, interactionSource: InteractionSource, indication: Any?, enabled: Boolean, role: Any?,
        onClick: () -> Any?, defaults: Int,
    ): Modifier =
        modifier.then(ModifierEntry("clickable", Clickable(onClick, if (defaults and 0x8 != 0) true else enabled, interactionSource, indication)))
}

/** A placeholder icon: one solid shape in one colour. */
data class Icon(val name: String, val shape: String, val color: Long)

object Icons {
    fun info() = Icon("info", "circle", ColorConversions.fromArgb(0xFF2196F3.toInt()))
}
