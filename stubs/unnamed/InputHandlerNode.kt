// Stands in for Compose UI's modifier node base (its coroutine scope) and pointer input node
// interface, the pointer event (its type: 4 enter, 5 exit) and the touch bounds
// expansion. The node's scope runs what it is handed at once on the calling thread.
package unnamed

import androidx.compose.ui.input.pointer.PointerEventPass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

abstract class ModifierNode {
    val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Unconfined)
}

interface InputHandlerNode {
    val touchBoundsExpansion: Long
    fun onDispatchEvent(event: InputEvent, pass: PointerEventPass, time: Long)
    fun onReset()
    fun onCancel()
    fun onPause()
    fun onStop()
    fun onRestart()
    val retained: Boolean
}

class InputEvent(val type: Int)

object PointerBounds {
    /** No expansion of the touch bounds. */
    const val DEFAULT = 0L
}
