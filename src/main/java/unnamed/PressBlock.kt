/*
 * Wraps a press callback in a suspend lambda that, when run, calls it on the given press scope
 * with the pointer change's position.
 */
package unnamed

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlinx.coroutines.CoroutineScope

internal fun pressBlock(
    onPress: suspend PressGestureScope.(Offset) -> Unit,
    pressScope: PressGestureScope,
    change: PointerInputChange,
): suspend CoroutineScope.() -> Unit = {
    onPress(pressScope, change.position)
}
