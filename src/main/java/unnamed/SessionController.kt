/*
 * Turns pointer event types 4 and 5 on the Main pass into hover Enter and Exit interactions on
 * source, keeping at most one open Enter. Events launch coroutines that emit with suspension,
 * while reset, cancel, pause and stop close synchronously with tryEmit.
 */
package unnamed

import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.input.pointer.PointerEventPass
import kotlinx.coroutines.launch

internal class SessionController : ModifierNode(), InputHandlerNode {
    private var session: HoverInteraction.Enter? = null

    /**
     * Must be assigned before the first type-4 event, since opening emits to it.
     */
    lateinit var source: MutableInteractionSource

    override val touchBoundsExpansion: Long
        get() = PointerBounds.DEFAULT

    override fun onDispatchEvent(event: InputEvent, pass: PointerEventPass, time: Long) {
        // Other passes are ignored, so each event acts once.
        if (pass == PointerEventPass.Main) {
            // Event type 4 opens a session, type 5 closes it.
            when (event.type) {
                4 -> {
                    coroutineScope.launch {
                        ensureSession()
                    }
                }
                5 -> {
                    coroutineScope.launch {
                        releaseSession()
                    }
                }
            }
        }
    }

    override fun onReset() = closeSession()

    override fun onCancel() = closeSession()

    /**
     * Pause and stop both route to onCancel, ending the session like reset.
     */
    override fun onPause() = onCancel()

    override fun onStop() {
        onCancel()
    }

    /**
     * Restart reopens nothing; the next type-4 event does.
     */
    override fun onRestart() = Unit

    override val retained: Boolean
        get() = false

    /**
     * Does nothing without an open session, so repeated closes emit one Exit.
     */
    fun closeSession() {
        session?.let {
            source.tryEmit(HoverInteraction.Exit(it))
            session = null
        }
    }

    private suspend fun ensureSession() {
        if (session == null) {
            // session is set before emit, so a close or a second open that comes while emit is
            // suspended sees it.
            HoverInteraction.Enter().also {
                session = it
                source.emit(it)
            }
        }
    }

    private suspend fun releaseSession() {
        session?.let {
            // Cleared before the suspending emit, so a close arriving meanwhile finds no session
            // and emits no second Exit.
            session = null
            source.emit(HoverInteraction.Exit(it))
        }
    }
}
