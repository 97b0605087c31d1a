package unnamed

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

// The app's names for Compose's own hover interactions, interaction source and press gesture types.
typealias SessionStart = HoverInteraction.Enter
typealias SessionEnd = HoverInteraction.Exit
typealias SessionEvents = MutableInteractionSource
typealias PressScope = PressGestureScope
typealias PointerOffset = Offset
typealias PointerChange = PointerInputChange
