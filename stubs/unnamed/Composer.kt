// Stands in for the Compose runtime as compiled Compose code calls it (androidx.compose.runtime
// Composer / ComposerImpl, RecomposeScopeImpl, updateChangedFlags, CompositionLocal). It keeps a
// tree of groups holding remembered slots, so a second composition sees the same state; runs a
// body when its inputs changed or it is forced; keeps each restart scope's recompose block so a run
// can recompose it; and answers `consume` with the provided value of a composition local, or its
// default. Nothing is drawn: leaf calls record what they would show into the slots (see `record`).
package unnamed

interface Composer {
    companion object {
        /** What `rememberedValue()` answers for a slot that holds nothing yet. */
        val Empty: Any = object : Any() {
            override fun toString() = "Empty"
        }
    }
}

/** One group of the composition: its remembered slots and child groups in order, and its node. */
class Group internal constructor(val key: Int, val parent: Group?, val isNode: Boolean) {
    val items = ArrayList<Any?>()
    var node: LayoutNode? = null
    var scope: RestartScope? = null
}

/** What a leaf call would show: its kind ("Text", "Icon", "Node" ...) and its values by name. */
class Shown(val kind: String, val values: Map<String, Any?>) {
    operator fun get(name: String): Any? = values[name]
    override fun toString() = "$kind$values"
}

/** A composition local: its key is the object itself; [default] answers when nothing is provided. */
class CompositionLocal<T>(private val defaultFactory: () -> T) {
    val default: T get() = defaultFactory()
}

/** The restart scope of a restart group; [block] recomposes it with the arguments it was run with. */
class RestartScope internal constructor(private val composer: ComposerImpl, internal val group: Group) {
    var block: ((Composer, Int) -> Unit)? = null
    var updateScope: ((Composer, Int) -> Unit)?
        get() = block
        set(value) { block = value }
    internal var locals: Map<CompositionLocal<*>, Any?> = emptyMap()

    fun invalidate() = composer.invalidate(this)
}

class ComposerImpl : Composer {
    private class Frame(val group: Group, var cursor: Int, val inserting: Boolean, val locals: Map<CompositionLocal<*>, Any?>)

    val root = Group(0, null, false)
    private var current = Frame(root, 0, true, emptyMap())
    private val stack = ArrayList<Frame>()
    private val invalid = LinkedHashSet<RestartScope>()

    /** True while the current group is new in this composition. */
    val inserting: Boolean get() = current.inserting

    /** Runs one composition of [content] from the root; groups not reached again are dropped. */
    fun compose(content: (Composer) -> Unit) {
        stack.clear()
        current = Frame(root, 0, root.items.isEmpty(), emptyMap())
        content(this)
        trim()
    }

    /** Recomposes every invalidated scope still in the composition, by its recompose block. */
    fun recompose() {
        val scopes = invalid.toList()
        invalid.clear()
        for (scope in scopes) {
            val parent = scope.group.parent ?: continue
            val at = parent.items.indexOf(scope.group)
            val block = scope.block
            if (at < 0 || block == null) continue
            val savedCurrent = current
            val savedStack = ArrayList(stack)
            stack.clear()
            current = Frame(parent, at, false, scope.locals)
            block(this, 1)
            current = savedCurrent
            stack.clear()
            stack.addAll(savedStack)
        }
    }

    internal fun invalidate(scope: RestartScope) {
        invalid.add(scope)
    }

    /** Every restart scope in the composition, in order. */
    val scopes: List<RestartScope>
        get() = groups(root).mapNotNull { it.scope }

    /** What the composition shows, in order: nodes (with their set properties) and leaf records. */
    fun shown(): List<Shown> {
        val out = ArrayList<Shown>()
        fun walk(group: Group) {
            group.node?.let { out.add(Shown("Node", it.props)) }
            for (item in group.items) {
                if (item is Shown) out.add(item) else if (item is Group) walk(item)
            }
        }
        walk(root)
        return out
    }

    private fun groups(group: Group): List<Group> =
        listOf(group) + group.items.filterIsInstance<Group>().flatMap { groups(it) }

    private fun startGroupAt(key: Int, isNode: Boolean): Group {
        val items = current.group.items
        val at = current.cursor
        val existing = items.getOrNull(at)
        val group: Group
        val fresh: Boolean
        if (existing is Group && existing.key == key && existing.isNode == isNode) {
            group = existing
            fresh = false
        } else {
            group = Group(key, current.group, isNode)
            items.add(at, group)
            fresh = true
        }
        current.cursor = at + 1
        stack.add(current)
        current = Frame(group, 0, current.inserting || fresh, current.locals)
        return group
    }

    private fun trim() {
        val items = current.group.items
        while (items.size > current.cursor) items.removeAt(items.size - 1)
    }

    fun startGroup(key: Int) {
        startGroupAt(key, false)
    }

    fun startReplaceableGroup(key: Int) = startGroup(key)

    fun endGroup(isNode: Boolean) {
        trim()
        current = stack.removeAt(stack.size - 1)
    }

    fun end(isNode: Boolean) = endGroup(isNode)

    fun startRestartGroup(key: Int): Composer {
        val group = startGroupAt(key, false)
        val scope = group.scope ?: RestartScope(this, group).also { group.scope = it }
        scope.locals = current.locals
        return this
    }

    fun endRestartGroup(): RestartScope? {
        val scope = current.group.scope
        endGroup(false)
        return scope
    }

    /** Leaves the rest of the current group as the last composition left it. */
    fun skipToGroupEnd() {
        current.cursor = current.group.items.size
    }

    /** Runs the body when an input changed, bit 0 of [flags] forces it, or the group is new. */
    fun shouldExecute(flags: Int, changed: Boolean): Boolean = changed || (flags and 1) != 0 || inserting

    private fun nextSlot(): Any? {
        val items = current.group.items
        val at = current.cursor++
        val value = items.getOrNull(at)
        if (at >= items.size || value is Group) {
            items.add(at, Composer.Empty)
            return Composer.Empty
        }
        return value
    }

    private fun setLastSlot(value: Any?) {
        current.group.items[current.cursor - 1] = value
    }

    fun rememberedValue(): Any? = nextSlot()

    fun updateRememberedValue(value: Any?) = setLastSlot(value)

    /** Compares [value] with the one this slot held last time (by equals) and stores it. */
    fun changed(value: Any?): Boolean {
        if (nextSlot() == value) return false
        setLastSlot(value)
        return true
    }

    /** As [changed], by identity. */
    fun changedInstance(value: Any?): Boolean {
        if (nextSlot() === value) return false
        setLastSlot(value)
        return true
    }

    /** Records what a leaf call would show, in the slot at this position. */
    fun record(kind: String, vararg values: Pair<String, Any?>) {
        nextSlot()
        setLastSlot(Shown(kind, linkedMapOf(*values)))
    }

    fun consume(local: CompositionLocal<*>): Any? =
        if (current.locals.containsKey(local)) current.locals[local] else local.default

    /** Runs [content] with [local] provided as [value]. */
    fun <T> provide(local: CompositionLocal<T>, value: T, content: () -> Unit) {
        val saved = current
        current = Frame(saved.group, saved.cursor, saved.inserting, saved.locals + (local to value))
        content()
        saved.cursor = current.cursor
        current = saved
    }

    val currentCompositionLocalMap: Map<CompositionLocal<*>, Any?> get() = current.locals

    /** A hash of the keys and positions of the groups from the root to the current one. */
    val currentCompositeKeyHash: Long
        get() {
            var hash = 0L
            var group: Group? = current.group
            while (group != null) {
                val index = group.parent?.items?.indexOf(group) ?: 0
                hash = hash * 31 + (group.key.toLong() shl 16) + index
                group = group.parent
            }
            return hash
        }

    fun currentCompositeKeyHash(): Long = currentCompositeKeyHash

    val lastChangedInGroup: Long get() = currentCompositeKeyHash

    fun startNode() {
        startGroupAt(NODE_KEY, true)
    }

    fun startReusableNode() = startNode()

    fun createNode(factory: () -> LayoutNode) {
        current.group.node = factory()
    }

    /** Keeps the node the group already holds. */
    fun useNode() {}

    internal fun applyToNode(block: (LayoutNode) -> Unit) = block(current.group.node!!)

    private companion object {
        const val NODE_KEY = 125
    }
}

/** The compiled code's change-flag helpers (updateChangedFlags). */
object ChangedFlags {
    private const val LOW_BITS = 0b001_001_001_001_001_001_001_001_001_001_0
    private const val HIGH_BITS = LOW_BITS shl 1
    private const val OTHER_BITS = (LOW_BITS or HIGH_BITS).inv()

    /** Turns the caller's per-argument "same"/"different" flags into what a restart may rely on. */
    fun update(flags: Int): Int {
        val low = flags and LOW_BITS
        val high = flags and HIGH_BITS
        return (flags and OTHER_BITS) or (low or (high shr 1)) or ((low shl 1) and high)
    }
}

fun updateChangedFlags(flags: Int): Int = ChangedFlags.update(flags)
