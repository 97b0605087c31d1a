/*
 * Builds suspend lambdas that, when run, pass their running CoroutineScope and the input source on
 * to the gesture runner or to an input scope's event scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal fun gestureBlock(scope: InputScope, source: InputTarget): suspend CoroutineScope.() -> Unit = {
    GestureRunner.runBlock(scope, GestureBlock(this, source, null))
}

/**
 * scope must be an InputScopeNode; otherwise the cast fails when the lambda runs.
 */
internal fun eventScopeBlock(scope: InputScope, source: InputTarget): suspend CoroutineScope.() -> Unit = {
    (scope as InputScopeNode).withEventScope(EventScopeBlock(this, source, null))
}
