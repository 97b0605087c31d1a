// Stands in for Compose UI's pointer input scope, the pointer input node that opens an event scope,
// the target the app's handlers deliver to, the gesture runner, and the two compiled suspend blocks
// the app hands them. Nothing is dispatched: each scope records the blocks run on it.
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

open class InputScope {
    val blocksRun = mutableListOf<Any>()
}

class InputScopeNode : InputScope() {
    suspend fun withEventScope(block: EventScopeBlock) {
        blocksRun += block
    }
}

class InputTarget

class GestureBlock(val coroutineScope: CoroutineScope, val source: InputTarget, completion: Continuation<Unit>?)

class EventScopeBlock(val coroutineScope: CoroutineScope, val source: InputTarget, completion: Continuation<Unit>?)

object GestureRunner {
    suspend fun runBlock(scope: InputScope, block: GestureBlock) {
        scope.blocksRun += block
    }
}
