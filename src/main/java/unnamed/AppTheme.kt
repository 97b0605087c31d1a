package unnamed

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Shapes

/**
 * A theme for the app, with its type, light and dark colors and shapes.
 */
data class AppTheme(
	val type: ThemeType,
	val lightColors: ColorScheme,
	val darkColors: ColorScheme,
	val shapes: Shapes,
)
