// Stands in for Compose UI's layout pieces as compiled Compose code calls them: Modifier and its
// chain, ComposeUiNode's node constructor and property setters (ComposeNodes), Updater, the
// composed-modifier materializer, alignments and arrangements, Box/Row/Column measure policies and
// BoxScope. Nothing is measured or drawn: nodes keep the properties set on them, modifiers keep
// their elements, so a run can read them.
package unnamed

interface Modifier {
    val elements: List<ModifierEntry> get() = emptyList()

    fun then(other: Modifier): Modifier = ModifierChain(elements + other.elements)

    companion object : Modifier {
        override fun toString() = "Modifier"
    }
}

class ModifierChain(override val elements: List<ModifierEntry>) : Modifier {
    override fun toString() = elements.toString()
}

/** One modifier (padding, fillMaxWidth, clickable ...) with what it was given. */
data class ModifierEntry(val name: String, val value: Any?) : Modifier {
    override val elements: List<ModifierEntry> get() = listOf(this)
}

/** A layout node: the properties its setters gave it, by name. */
class LayoutNode {
    val props = LinkedHashMap<String, Any?>()
}

object ComposeNodes {
    @JvmField val Constructor: () -> LayoutNode = { LayoutNode() }
    val SetMeasure: (LayoutNode, Any?) -> Unit = { node, value -> node.props["measurePolicy"] = value }
    val SetKey: (LayoutNode, Any?) -> Unit = { node, value -> node.props["key"] = value }
    val SetId: (LayoutNode, Any?) -> Unit = { node, value -> node.props["compositeKeyHash"] = value }
    val SetLocals: (LayoutNode, Any?) -> Unit = { node, value -> node.props["compositionLocalMap"] = value }
    val SetModifier: (LayoutNode, Any?) -> Unit = { node, value -> node.props["modifier"] = value }
    val SetEnd: (LayoutNode) -> Unit = { node -> node.props["ready"] = true }

    val constructor get() = Constructor
    val measurePolicy get() = SetMeasure
    val compositionLocalMap get() = SetLocals
    val compositeKeyHash get() = SetId
    val reset get() = SetEnd
    val modifier get() = SetModifier
}

typealias NodeSetters = ComposeNodes

object Updater {
    /** Applies [setter] with [value] to the current node. */
    fun <T> set(composer: Composer, setter: (LayoutNode, T) -> Unit, value: T) =
        (composer as ComposerImpl).applyToNode { setter(it, value) }

    fun update(composer: Composer, setter: (LayoutNode) -> Unit) = (composer as ComposerImpl).applyToNode(setter)
}

object ComposedModifiers {
    /** A plain modifier chain needs no composing: it is handed back as it is. */
    fun materialize(composer: Composer, modifier: Modifier): Modifier = modifier
}

typealias ModifierMaterializer = ComposedModifiers

class Alignment(val name: String) {
    override fun toString() = name
}

object Alignments {
    val TopStart = Alignment("TopStart")
    val TopCenter = Alignment("TopCenter")
    val Center = Alignment("Center")
    val BottomCenter = Alignment("BottomCenter")
    val CenterVertically = Alignment("CenterVertically")
    val CenterHorizontally = Alignment("CenterHorizontally")
}

class Arrangement(val name: String) {
    override fun toString() = name
}

object Arrangements {
    val Top = Arrangement("Top")
}

/** How a layout node would place its children: its kind and its two placement settings. */
data class MeasurePolicy(val kind: String, val main: Any?, val cross: Any?)

object BoxBuilder {
    fun build(alignment: Alignment, propagateMinConstraints: Boolean) = MeasurePolicy("Box", alignment, propagateMinConstraints)

    fun create(alignment: Alignment, arrangement: Arrangement, composer: Composer, changed: Int) =
        MeasurePolicy("Box", alignment, arrangement)
}

typealias BoxMeasure = BoxBuilder

interface BoxScope {
    fun align(modifier: Modifier, value: Any?): Modifier = modifier.then(ModifierEntry("align", value))
}

object BoxScopeInstance : BoxScope
