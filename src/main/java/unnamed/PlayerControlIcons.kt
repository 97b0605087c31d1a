package unnamed

/**
 * The floating player's previous, next and close controls, as IconButton content. The art is a
 * placeholder: one solid shape each, colours telling them apart.
 */
object PlayerControlIcons {
    private val previousIcon = Icon("previous", "left-pointing triangle", ColorConversions.fromArgb(0xFF3F51B5.toInt()))
    private val nextIcon = Icon("next", "right-pointing triangle", ColorConversions.fromArgb(0xFF009688.toInt()))
    private val closeIcon = Icon("close", "cross", ColorConversions.fromArgb(0xFFF44336.toInt()))

    fun previous(): (Composer, Int) -> Unit = { composer, _ -> IconKt.Icon(previousIcon, Strings.previousLabel, null, previousIcon.color, composer, 0, 0) }

    fun next(): (Composer, Int) -> Unit = { composer, _ -> IconKt.Icon(nextIcon, Strings.nextLabel, null, nextIcon.color, composer, 0, 0) }

    fun close(): (Composer, Int) -> Unit = { composer, _ -> IconKt.Icon(closeIcon, Strings.closeLabel, null, closeIcon.color, composer, 0, 0) }
}
