package unnamed

object RequestFlags {
    val sharedFunction: ComposableLambda = RestartableLambda(-446728782, false, ComposableBody(4))

    @JvmStatic
    fun applyFlags(composer: Composer, i: Int): Unit {
        return checkAndApply(composer, i)
    }

    // Runs the group only when the flags ask for it, otherwise skips to its end
    private fun checkAndApply(composer: Composer?, i: Int): Unit {
        // Low two bits equal to 2 mean unchanged: i=2 gives false, i=3 gives true.
        val changed = (i and 3) != 2
        val flags = i and 1
        // The cast throws if composer is null or not a ComposerImpl.
        val impl = composer as ComposerImpl
        if (!impl.shouldExecute(flags, changed)) {
            impl.skipToGroupEnd()
        }
        return Unit
    }
}
