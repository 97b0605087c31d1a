package unnamed

/** One entry of an action group: its text and optional subtitle. */
class ShellActionEntry(private val text: String, private val subtitle: String? = null) {
    fun text(): String = text

    fun subtitle(): String? = subtitle
}

/** A group of entries the shell steps through. */
class ShellActionGroup(private val entries: List<ShellActionEntry>) {
    fun entries(): List<ShellActionEntry> = entries
}

/** The shell's current action group, if any, and the index of the current entry in it. */
class ShellActions(var group: ShellActionGroup? = null, var index: Int = 0) {
    fun currentGroup(): ShellActionGroup? = group

    fun currentIndex(): Int = index
}
