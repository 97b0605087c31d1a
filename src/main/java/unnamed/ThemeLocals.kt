package unnamed

/** The app's colours as the compiled UI reads them. */
class ThemeColors(val cardBackground: Long, val secondaryContent: Long)

/** The app's text styles. */
class ThemeTypography(val titleStyle: TextStyleValue)

/** The app's shapes. */
class ThemeShapes(val cardShape: Shape)

/** The theme values the compiled UI reads through [ThemeLocals.local]. */
class ThemeValues(val colors: ThemeColors, val typography: ThemeTypography, val shapes: ThemeShapes)

object ThemeLocals {
    /** The theme in force; the app's dark defaults when none is provided. */
    val local = CompositionLocal {
        ThemeValues(
            ThemeColors(
                cardBackground = ColorConversions.fromArgb(0xFF1E1E1E.toInt()),
                secondaryContent = ColorConversions.fromArgb(0xFFB0B0B0.toInt()),
            ),
            ThemeTypography(TextStyleValue(0L, TextSizes.pack(20f, 4294967296L), null, 0L, null, null, 0, 0L, 0)),
            ThemeShapes(ShapeBuilder.of(ShapeTokens.Card)),
        )
    }
}
