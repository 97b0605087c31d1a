/*
 * Supplies the chip label's content: a lambda that shows Strings.okLabel as Text and ignores its
 * scope.
 */
package unnamed

object LabelStyles {
    /** The chip's label: a placeholder word. */
    fun buttonContent(): (RowScope, Composer, Int) -> Unit = { _, composer, _ ->
        TextKt.Text(
            Strings.okLabel, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null,
            composer, 0, 0, 262143
        )
    }
}
