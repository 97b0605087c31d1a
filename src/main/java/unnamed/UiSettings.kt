package unnamed

/** The app's UI settings that the compiled UI reads through [UiLocals]. */
class UiSettings(private val morphingEnabled: Boolean = true) {
    fun isMorphingEnabled(): Boolean = morphingEnabled
}
