/*
 * Keeps three composable lambdas that take a RowScope, each built once as a ComposableLambdaImpl
 * keyed by its number and returned by a getter, so callers share one instance. Two of them do
 * nothing except skip their group. The third draws the app name as text in the theme's title style
 * and secondary content color. All three read the same change bits to decide whether to run or
 * skip.
 */
package unnamed

object ComposableSingletons {
    /**
     * Bits 0x11 of changed equal 16 only when bit 4 is set and bit 0 is clear, and only then is
     * inputsChanged false; for example, changed 16 gives false, while 17 or 0 give true.
     */
    private val lambda2010000354: (RowScope, Composer, Int) -> Unit =
        ComposableLambdaImpl(2010000354, false) { _: RowScope, composer: Composer, changed: Int ->
            val inputsChanged = (changed and 0x11) != 16
            val forceFlag = changed and 1
            val composerImpl = composer as ComposerImpl
            if (!composerImpl.shouldExecute(forceFlag, inputsChanged)) {
                composerImpl.skipToGroupEnd()
            }
        }

    private val lambda1531735373: (RowScope, Composer, Int) -> Unit =
        ComposableLambdaImpl(1531735373, false) { _: RowScope, composer: Composer, changed: Int ->
            val inputsChanged = (changed and 0x11) != 16
            val forceFlag = changed and 1
            val composerImpl = composer as ComposerImpl
            if (!composerImpl.shouldExecute(forceFlag, inputsChanged)) {
                composerImpl.skipToGroupEnd()
            }
        }

    private val lambda373124601: (RowScope, Composer, Int) -> Unit =
        ComposableLambdaImpl(373124601, false) { _: RowScope, composer: Composer, changed: Int ->
            val inputsChanged = (changed and 0x11) != 16
            val forceFlag = changed and 1
            val composerImpl = composer as ComposerImpl
            if (composerImpl.shouldExecute(forceFlag, inputsChanged)) {
                val appName = AppStrings.appName()
                val local = ThemeLocals.local
                // The style and the color are both read from ThemeValues through the same
                // ThemeLocals.local key.
                val style = (composerImpl.consume(local) as ThemeValues).typography.titleStyle
                TextKt.Text(
                    appName, null,
                    (composerImpl.consume(local) as ThemeValues).colors.secondaryContent,
                    0L,
                    null, null, 0L, null, 0L,
                    0,
                    false,
                    0,
                    0, null,
                    style,
                    composerImpl, 0, 0, 131066
                )
            } else {
                composerImpl.skipToGroupEnd()
            }
        }

    fun getLambda1531735373(): (RowScope, Composer, Int) -> Unit = lambda1531735373

    fun getLambda2010000354(): (RowScope, Composer, Int) -> Unit = lambda2010000354

    fun getLambda373124601(): (RowScope, Composer, Int) -> Unit = lambda373124601
}
