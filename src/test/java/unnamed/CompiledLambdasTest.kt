/*
 * Runs the compiled title lambda, RequestFlags and the empty lambdas in one ComposerImpl under a
 * provided theme, and tells from what the composer shows whether each body ran or skipped by its
 * changed flags.
 */
package unnamed

import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame

class CompiledLambdasTest {
    /**
     * The themes differ only in secondaryContent, so the shown colour tells which theme the title
     * last ran with.
     */
    private fun theme(secondary: Long) = ThemeValues(
        ThemeColors(0L, secondary),
        ThemeTypography(TextStyleValue(0L, TextSizes.pack(22f, 4294967296L), null, 0L, null, null, 0, 0L, 0)),
        ThemeShapes(ShapeBuilder.of(4f)),
    )

    @Test
    fun titleAndRequestFlagsRunOrSkipByTheirFlags() {
        val c = ComposerImpl()
        val title = ComposableSingletons.getLambda373124601()
        // Each run composes body under the given theme, inside a group keyed 7.
        fun run(theme: ThemeValues, body: () -> Unit) = c.compose {
            c.provide(ThemeLocals.local, theme) { c.startGroup(7); body(); c.endGroup(false) }
        }
        val first = theme(0x11L shl 32)
        run(first) { title(RowScopeInstance, c, 16) }
        val text = c.shown().single()
        assertEquals(Strings.appName(), text["text"])
        assertEquals(first.colors.secondaryContent, text["color"])
        assertSame(first.typography.titleStyle, text["style"])

        // Unchanged (16) skips and keeps what was shown; forced (17) runs with the new theme.
        val second = theme(0x22L shl 32)
        run(second) { title(RowScopeInstance, c, 16) }
        assertEquals(first.colors.secondaryContent, c.shown().single()["color"])
        // With 17 the title reads the current theme again, so its colour changes to the second
        // theme's.
        run(second) { title(RowScopeInstance, c, 17) }
        assertEquals(second.colors.secondaryContent, c.shown().single()["color"])

        // RequestFlags: 2 skips the group (the title stays), 3 runs its empty body (nothing is left).
        run(second) { RequestFlags.applyFlags(c, 2) }
        assertEquals(1, c.shown().size)
        run(second) { RequestFlags.sharedFunction(c, 3) }
        assertEquals(0, c.shown().size)

        // The empty lambdas skip on 16 and run on 17 the same way.
        run(second) { title(RowScopeInstance, c, 17) }
        // Runs on 16 skip, so the title shown by the forced run above stays.
        run(second) { ComposableSingletons.getLambda2010000354()(RowScopeInstance, c, 16) }
        assertEquals(1, c.shown().size)
        run(second) { ComposableSingletons.getLambda1531735373()(RowScopeInstance, c, 17) }
        assertEquals(0, c.shown().size)
    }
}
