package unnamed

/** The shell's settings for one wrapped site, as the app's config gives them. */
class ShellConfig(
    val targetUrl: String = "",
    val deepLinkSchemes: List<String> = emptyList(),
    val deepLinkHosts: List<String> = emptyList(),
    val deepLinkEnabled: Boolean = false,
    private val overlayShown: Boolean = false,
    private val overlayStyle: OverlayStyle? = null,
) {
    /** Whether the info overlay is shown over the page. */
    fun isOverlayShown(): Boolean = overlayShown

    /** The overlay's style; null leaves every value at its default. */
    fun overlayStyle(): OverlayStyle? = overlayStyle
}

/**
 * The info overlay's style: colours as colour strings ("#RRGGBB", "#AARRGGBB" or a colour name),
 * font size in sp, a font family name, outline width in dp, and position "TOP", "CENTER" or bottom.
 */
class OverlayStyle(
    private val backgroundColor: String? = null,
    private val textColor: String? = null,
    private val fontSize: Float? = null,
    private val fontFamily: String? = null,
    private val outlineWidth: Float? = null,
    private val outlineColor: String? = null,
    private val shadowEnabled: Boolean = true,
    private val showSubtitle: Boolean = true,
    private val position: String? = null,
) {
    fun backgroundColor(): String? = backgroundColor
    fun textColor(): String? = textColor
    fun fontSize(): Float? = fontSize
    fun fontFamily(): String? = fontFamily
    fun outlineWidth(): Float? = outlineWidth
    fun outlineColor(): String? = outlineColor
    fun shadowEnabled(): Boolean = shadowEnabled
    fun showSubtitle(): Boolean = showSubtitle
    fun position(): String? = position
}
