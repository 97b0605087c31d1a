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
        val composerImpl = composer as ComposerImpl
        composerImpl.startGroup(-1555441830)
        val theme = composerImpl.consume(ThemeLocals.local) as ThemeValues
        val iconTint = if (defaults and 0x80 != 0) theme.colors.secondaryContent else tint
        val size = if (defaults and 0x20 != 0) ICON_SIZE else iconSize
        IconKt.Icon(icon, null, SizeModifiers.width(modifier, size), dimmed(iconTint, enabled), composerImpl, 0, 0)
        SpacerKt.Spacer(composerImpl, SizeModifiers.width(Modifier, if (defaults and 0x40 != 0) Dimens.defaultSpacing() else gap))
        texts(label, Modifier, subtitle, enabled, theme, composerImpl)
        composerImpl.endGroup(false)
    }

    /** The scoped form has no icon: its icon size, gap and tint go unused. */
    @Suppress("UNUSED_PARAMETER")
    fun drawScoped(
        layoutScope: LayoutScope, label: String, modifier: Modifier, subtitle: String?, enabled: Boolean, iconSize: Float,
        gap: Float, tint: Long, composer: Composer, changed: Int, defaults: Int,
    ) {
        val composerImpl = composer as ComposerImpl
        composerImpl.startGroup(1387123817)
        texts(label, layoutScope.weight(modifier, 1f), subtitle, enabled, composerImpl.consume(ThemeLocals.local) as ThemeValues, composerImpl)
        composerImpl.endGroup(false)
    }

    private fun texts(label: String, modifier: Modifier, subtitle: String?, enabled: Boolean, theme: ThemeValues, composerImpl: ComposerImpl) {
        text(label, modifier, dimmed(ColorValues.WHITE, enabled), composerImpl)
        if (subtitle != null) {
            text(subtitle, Modifier, dimmed(theme.colors.secondaryContent, enabled), composerImpl)
        }
    }

    private fun text(text: String, modifier: Modifier, color: Long, composerImpl: ComposerImpl) =
        TextKt.Text(text, modifier, color, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 0, 0, 0)

    private fun dimmed(color: Long, enabled: Boolean): Long = if (enabled) color else ColorValues.withAlpha(0.38f, color)
}
