package unnamed

/**
 * The label block of a labeled surface: an icon (or, in the scoped form, the caller's layout scope),
 * the label and an optional subtitle, dimmed to 38% alpha when disabled. Bits 0x20, 0x40 and 0x80
 * of defaults leave the icon size, the gap after the icon and the icon tint at their defaults.
 */
object LabelSurface {
    private const val ICON_SIZE = 24f

    fun draw(
        icon: Icon, label: String, modifier: Modifier, subtitle: String?, enabled: Boolean, iconSize: Float, gap: Float,
        tint: Long, composer: Composer, changed: Int, defaults: Int,
    ) {
        val c = composer as ComposerImpl
        c.startGroup(-1555441830)
        val theme = c.consume(ThemeLocals.local) as ThemeValues
        val iconTint = if (defaults and 0x80 != 0) theme.colors.secondaryContent else tint
        val size = if (defaults and 0x20 != 0) ICON_SIZE else iconSize
        IconKt.Icon(icon, null, SizeModifiers.width(modifier, size), dimmed(iconTint, enabled), c, 0, 0)
        SpacerKt.Spacer(c, SizeModifiers.width(Modifier, if (defaults and 0x40 != 0) Dimens.defaultSpacing() else gap))
        texts(label, Modifier, subtitle, enabled, theme, c)
        c.endGroup(false)
    }

    /** The scoped form has no icon: its icon size, gap and tint go unused. */
    @Suppress("UNUSED_PARAMETER")
    fun drawScoped(
        layoutScope: LayoutScope, label: String, modifier: Modifier, subtitle: String?, enabled: Boolean, iconSize: Float,
        gap: Float, tint: Long, composer: Composer, changed: Int, defaults: Int,
    ) {
        val c = composer as ComposerImpl
        c.startGroup(1387123817)
        texts(label, layoutScope.weight(modifier, 1f), subtitle, enabled, c.consume(ThemeLocals.local) as ThemeValues, c)
        c.endGroup(false)
    }

    private fun texts(label: String, modifier: Modifier, subtitle: String?, enabled: Boolean, theme: ThemeValues, c: ComposerImpl) {
        text(label, modifier, dimmed(ColorValues.WHITE, enabled), c)
        if (subtitle != null) {
            text(subtitle, Modifier, dimmed(theme.colors.secondaryContent, enabled), c)
        }
    }

    private fun text(text: String, modifier: Modifier, color: Long, c: ComposerImpl) =
        TextKt.Text(text, modifier, color, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, c, 0, 0, 0)

    private fun dimmed(color: Long, enabled: Boolean): Long = if (enabled) color else ColorValues.withAlpha(0.38f, color)
}
