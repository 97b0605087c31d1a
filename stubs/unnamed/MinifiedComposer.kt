// Stands in for the minified names of the Compose runtime that the compiled morphing and
// floating-player code calls; each joins the one composer stand-in (Composer.kt): mm1 =
// ComposerImpl, rg0 = Composer, qg0.a = Composer.Empty, wi4.G = ChangedFlags.update, a restart
// scope's d = its block, and ComposerImpl's minified members (one-line forwarders below).
package unnamed

typealias mm1 = ComposerImpl
typealias rg0 = Composer

object qg0 { val a: Any get() = Composer.Empty }

object wi4 { fun G(flags: Int): Int = ChangedFlags.update(flags) }

var RestartScope.d: ((Composer, Int) -> Unit)?
    get() = block
    set(value) { block = value }

fun ComposerImpl.Z(key: Int): Composer = startRestartGroup(key)
fun ComposerImpl.r(): RestartScope? = endRestartGroup()
fun ComposerImpl.X(key: Int) = startReplaceableGroup(key)
fun ComposerImpl.p(isNode: Boolean) = end(isNode)
fun ComposerImpl.O(flags: Int, changed: Boolean): Boolean = shouldExecute(flags, changed)
fun ComposerImpl.R() = skipToGroupEnd()
fun ComposerImpl.L(): Any? = rememberedValue()
fun ComposerImpl.h0(value: Any?) = updateRememberedValue(value)
fun ComposerImpl.f(value: Any?): Boolean = changed(value)
fun ComposerImpl.h(value: Any?): Boolean = changedInstance(value)
fun ComposerImpl.c(value: Float): Boolean = changed(value)
fun ComposerImpl.d(value: Int): Boolean = changed(value)
fun ComposerImpl.e(value: Long): Boolean = changed(value)
fun ComposerImpl.g(value: Boolean): Boolean = changed(value)
fun ComposerImpl.j(local: CompositionLocal<*>): Any? = consume(local)
fun ComposerImpl.l(): Map<CompositionLocal<*>, Any?> = currentCompositionLocalMap
val ComposerImpl.T: Long get() = lastChangedInGroup
val ComposerImpl.S: Boolean get() = inserting
fun ComposerImpl.b0() = startReusableNode()
fun ComposerImpl.k(factory: () -> LayoutNode) = createNode(factory)
fun ComposerImpl.k0() = useNode()
