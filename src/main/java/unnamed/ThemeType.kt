package unnamed

/** The kind of an [AppTheme]. */
enum class ThemeType {
    DEFAULT,
}
