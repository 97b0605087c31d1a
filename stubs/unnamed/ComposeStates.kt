// Stands in for the minified names of Compose runtime state holders the compiled UI calls: they
// are the real snapshot states (e13 = MutableState, b03 / nl4 = MutableIntState, wz2 / ll4 =
// MutableFloatState, xn4 = State), and c32 for IntSize (a packed width and height).
package unnamed

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

typealias e13<T> = MutableState<T>
typealias xn4<T> = State<T>
typealias b03 = MutableIntState
typealias nl4 = MutableIntState
typealias wz2 = MutableFloatState
typealias ll4 = MutableFloatState

/** intValue */
fun MutableIntState.j(): Int = intValue

/** intValue = value */
fun MutableIntState.k(value: Int) { intValue = value }

/** floatValue */
fun MutableFloatState.j(): Float = floatValue

/** floatValue = value */
fun MutableFloatState.k(value: Float) { floatValue = value }

/** IntSize: width in the upper 32 bits of [a], height in the lower 32. */
data class c32(val a: Long)
