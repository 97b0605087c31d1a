package unnamed

object RequestFlags {
    val sharedFunction: ComposableLambda = RestartableLambda(-446728782, false, ComposableBody(4))

    @JvmStatic
    fun applyFlags(composer: Composer, changed: Int): Unit {
        return checkAndApply(composer, changed)
    }

    // Runs the group only when the flags ask for it, otherwise skips to its end
    private fun checkAndApply(composer: Composer?, changed: Int): Unit {
        // Low two bits equal to 2 mean unchanged: changed=2 gives false, changed=3 gives true.
        val inputsChanged = (changed and 3) != 2
        val forceFlag = changed and 1
        // The cast throws if composer is null or not a ComposerImpl.
        val composerImpl = composer as ComposerImpl
        if (!composerImpl.shouldExecute(forceFlag, inputsChanged)) {
            composerImpl.skipToGroupEnd()
        }
        return Unit
    }
}
