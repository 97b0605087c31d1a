// Stands in for the Recomposer's coroutine context and frame clock that Compose effects
// (LaunchedEffect) and animations (rememberInfiniteTransition / animateFloat) run on: a dispatcher
// on virtual time that a run moves forward with advanceBy, plus the effect and infinite-transition
// pieces that run on it. Animated values come from the real animation-core specs.
package unnamed

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.VectorizedAnimationSpec
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import java.util.PriorityQueue
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(InternalCoroutinesApi::class)
object EffectClock : CoroutineDispatcher(), Delay {
    private class Task(val at: Long, val order: Long, val block: Runnable)

    private val tasks = PriorityQueue<Task>(compareBy<Task>({ it.at }, { it.order }))
    private var order = 0L
    private var job = SupervisorJob()

    /** Virtual milliseconds since the last reset. */
    var now: Long = 0L
        private set

    val scope: CoroutineScope get() = CoroutineScope(this + job)

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        tasks.add(Task(now, order++, block))
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        tasks.add(Task(now + timeMillis, order++, Runnable { continuation.resume(Unit) }))
    }

    /** Runs everything due within the next [millis] virtual milliseconds, in time order. */
    fun advanceBy(millis: Long) {
        val end = now + millis
        while (true) {
            val task = tasks.peek() ?: break
            if (task.at > end) break
            tasks.poll()
            now = task.at
            task.block.run()
        }
        now = end
    }

    /** Cancels every running effect and starts the clock again at 0. */
    fun reset() {
        job.cancel()
        tasks.clear()
        job = SupervisorJob()
        now = 0L
    }
}

/** LaunchedEffect(keys, block): (re)launches [block] on the clock when a key changed. */
fun launchedEffect(keys: Array<out Any?>, block: suspend CoroutineScope.() -> Unit, composer: Composer) {
    val impl = composer as ComposerImpl
    var invalid = false
    for (key in keys) invalid = impl.changed(key) or invalid
    val running = impl.rememberedValue()
    if (invalid || running === Composer.Empty) {
        (running as? Job)?.cancel()
        impl.updateRememberedValue(EffectClock.scope.launch(block = block))
    }
}

/** rememberInfiniteTransition: animations that run from the first frame while the clock moves. */
class InfiniteTransition(val label: String) {
    private class Running(val spec: VectorizedAnimationSpec<AnimationVector1D>, val from: Float, val to: Float, val state: MutableFloatState)

    private val running = mutableListOf<Running>()
    private var started = false

    /** animateFloat: a state that follows [spec] from [from] to [to] on the transition's frames. */
    fun animateFloat(from: Float, to: Float, spec: InfiniteRepeatableSpec<Float>): MutableFloatState {
        val state = mutableFloatStateOf(from)
        running.add(Running(spec.vectorize(Float.VectorConverter), from, to, state))
        if (!started) {
            started = true
            val start = EffectClock.now
            EffectClock.scope.launch {
                while (true) {
                    delay(FRAME_MILLIS)
                    val playNanos = (EffectClock.now - start) * 1_000_000L
                    for (r in running) {
                        r.state.floatValue = r.spec.getValueFromNanos(
                            playNanos, AnimationVector1D(r.from), AnimationVector1D(r.to), AnimationVector1D(0f)
                        ).value
                    }
                }
            }
        }
        return state
    }

    companion object {
        const val FRAME_MILLIS = 16L
    }
}
