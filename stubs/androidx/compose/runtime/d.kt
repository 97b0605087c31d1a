// Stands in for the minified Compose runtime state factories the compiled UI calls as
// androidx.compose.runtime.d: h = mutableStateOf, d = mutableFloatStateOf, e = mutableIntStateOf
// (the real snapshot states), j = rememberUpdatedState on the stand-in composer.
package androidx.compose.runtime

import unnamed.ComposerImpl

object d {
    fun <T> h(value: T): MutableState<T> = mutableStateOf(value)
    fun d(value: Float): MutableFloatState = mutableFloatStateOf(value)
    fun e(value: Int): MutableIntState = mutableIntStateOf(value)

    /** rememberUpdatedState: a remembered state that each composition sets to [value]. */
    fun <T> j(value: T, composer: unnamed.Composer): State<T> {
        val impl = composer as ComposerImpl
        var slot = impl.rememberedValue()
        if (slot === unnamed.Composer.Empty) {
            slot = mutableStateOf(value)
            impl.updateRememberedValue(slot)
        }
        @Suppress("UNCHECKED_CAST")
        return (slot as MutableState<T>).apply { this.value = value }
    }
}
