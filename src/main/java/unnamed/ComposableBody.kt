package unnamed

/** The compiled app's lambda bodies of one shape, chosen by number (4: [RequestFlags.applyFlags]). */
class ComposableBody(private val id: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = when (id) {
        4 -> RequestFlags.applyFlags(composer, changed)
        else -> throw IllegalStateException("no lambda body $id")
    }
}
