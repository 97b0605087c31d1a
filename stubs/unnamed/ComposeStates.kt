// Stands in for IntSize (a packed width and height) and for rememberUpdatedState on the stand-in
// composer; the compiled UI's state holders are the real snapshot states.
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/** IntSize: width in the upper 32 bits of [packedValue], height in the lower 32. */
data class IntSize(val packedValue: Long)

/** rememberUpdatedState: a remembered state that each composition sets to [value]. */
fun <T> rememberUpdatedState(value: T, composer: Composer): State<T> {
    val impl = composer as ComposerImpl
    var slot = impl.rememberedValue()
    if (slot === Composer.Empty) {
        slot = mutableStateOf(value)
        impl.updateRememberedValue(slot)
    }
    @Suppress("UNCHECKED_CAST")
    return (slot as MutableState<T>).apply { this.value = value }
}
