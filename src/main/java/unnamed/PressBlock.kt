package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * When launched, this runs onPress with pressScope as receiver at the change's position.
 */
internal fun pressBlock(
    onPress: suspend PressScope.(PointerOffset) -> Unit,
    pressScope: PressScope,
    change: PointerChange,
): suspend CoroutineScope.() -> Unit = {
    onPress(pressScope, change.position)
}
