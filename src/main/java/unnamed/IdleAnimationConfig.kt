package unnamed

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

// App-wide switch and speed for the idle float of WtaIdleComposable; durationScale multiplies the
// swing's duration (1 is the design speed).
object IdleAnimationConfig {
    var isEnabled by mutableStateOf(true)
    var durationScale by mutableFloatStateOf(1f)
}
