package unnamed

/** The app's composition locals that the compiled UI reads. */
object UiLocals {
    private val uiSettings = CompositionLocal { UiSettings() }

    /** The UI settings in force; the defaults when none are provided. */
    fun localUiSettings(): CompositionLocal<UiSettings> = uiSettings
}
