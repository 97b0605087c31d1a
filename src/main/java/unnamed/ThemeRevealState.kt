package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.Job

// One theme reveal: whoever starts it sets the snapshot of the old screen, the circle's center and
// maxRadius, bumps revealId and sets isRevealing; CircularRevealOverlay animates progress and calls
// finishReveal when the circle has covered the screen.
@Stable
class ThemeRevealState {
    var isRevealing by mutableStateOf(false)
    var snapshot by mutableStateOf<ImageBitmap?>(null)
    var revealId by mutableIntStateOf(0)
    val progress = Animatable(0f)
    var center by mutableStateOf(Offset.Zero)
    var maxRadius by mutableFloatStateOf(0f)
    var animationJob: Job? = null

    fun finishReveal() {
        isRevealing = false
        snapshot = null
        animationJob = null
    }
}
