package unnamed

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf

// The user's motion preference, handed down the composition; when animationsEnabled is off,
// decorative motion (the idle float) stays still.
@Immutable
data class MotionSettings(val animationsEnabled: Boolean = true)

val LocalMotionSettings = staticCompositionLocalOf { MotionSettings() }
