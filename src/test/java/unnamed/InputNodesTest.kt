/*
 * Unit-tests input nodes without a UI. It covers a hover-icon element and its node, the semantics
 * node of a core text field and its registration with a SelectionManager, and a hover session
 * controller that emits Enter and Exit interactions to a MutableInteractionSource. It also covers
 * the blocks built for press, gesture and event-scope handling. Each test calls an element's
 * update or the controller's callbacks directly, then inspects the resulting fields or recorded
 * interactions.
 */
package unnamed

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TransformedText
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue

class InputNodesTest {
    @Test
    fun hoverIconUpdateShowsOnlyWhenOverridingDescendants() {
        val element = PointerHoverIconElement(PointerIcon(1))
        val node = element.create()
        // Updating with a new icon stores it, but nothing is shown while overrideDescendants is
        // false.
        PointerHoverIconElement(PointerIcon(2)).update(node)
        assertEquals(PointerIcon(2), node.icon)
        assertNull(node.shownIcon)

        node.overrideDescendants = true
        // The node already holds icon 2 from the earlier update, so this update compares equal.
        PointerHoverIconElement(PointerIcon(2)).update(node)
        assertNull(node.shownIcon, "an equal icon touches nothing")
        PointerHoverIconElement(PointerIcon(3)).update(node)
        assertEquals(PointerIcon(3), node.shownIcon)

        assertEquals(element, PointerHoverIconElement(PointerIcon(1)))
        assertEquals(element.hashCode(), PointerHoverIconElement(PointerIcon(1)).hashCode())
        assertNotEquals(element, PointerHoverIconElement(PointerIcon(2)))
    }

    @Test
    fun textFieldSemanticsInvalidateAndReRegister() {
        val manager = SelectionManager()
        // Builds the semantics element with identity offset mapping and with defaults for every
        // setting the test does not vary, so each call differs from the node only in the named
        // arguments.
        fun element(
            value: TextFieldValue, m: SelectionManager = manager, enabled: Boolean = true,
            readOnly: Boolean = false, ime: ImeOptions = ImeOptions.Default,
        ) = CoreTextFieldSemanticsModifier(
            TransformedText(value.annotatedString, OffsetMapping.Identity), value, TextFieldState(),
            readOnly, enabled, OffsetMapping.Identity, m, ime, FocusRequester(),
        )
        val collapsed = TextFieldValue("abc", TextRange(1))
        val node = element(collapsed).createNode()
        assertEquals(collapsed, node.value)
        assertSame(manager, node.manager)
        // Creating the node registers it with the manager's nodeCallback at index 4.
        assertEquals(4, manager.nodeCallback!!.index)
        assertSame(node, manager.nodeCallback!!.node)

        // An update equal in every field invalidates nothing and leaves the registration alone.
        element(collapsed).updateNode(node)
        assertEquals(0, node.semanticsInvalidations)
        assertEquals(4, manager.nodeCallback!!.index, "same manager is not re-registered")
        element(TextFieldValue("abc", TextRange(0, 2))).updateNode(node)
        assertEquals(1, node.semanticsInvalidations, "a non-collapsed selection invalidates")
        element(collapsed, readOnly = true).updateNode(node)
        assertEquals(2, node.semanticsInvalidations, "editable changed")
        element(collapsed, readOnly = true, ime = ImeOptions(singleLine = true)).updateNode(node)
        assertEquals(3, node.semanticsInvalidations)
        // This update at once sets readOnly back to false, ime back to the default and enabled to
        // false, yet the count rises by only one.
        element(collapsed, enabled = false).updateNode(node)
        assertEquals(4, node.semanticsInvalidations)

        val other = SelectionManager()
        // Changing only the manager does not invalidate semantics, but it registers the node with
        // the new manager, here at index 0.
        element(collapsed, other, enabled = false).updateNode(node)
        assertEquals(4, node.semanticsInvalidations)
        assertEquals(0, other.nodeCallback!!.index)
        assertSame(node, other.nodeCallback!!.node)
    }

    @Test
    fun hoverSessionOpensOnEnterAndClosesOnExitAndLifecycle() {
        val seen = mutableListOf<Interaction>()
        val controller = SessionController()
        controller.source = object : MutableInteractionSource {
            override val interactions = emptyFlow<Interaction>()
            override suspend fun emit(interaction: Interaction) { seen += interaction }
            override fun tryEmit(interaction: Interaction): Boolean { seen += interaction; return true }
        }
        // Three InputEvent(4) dispatches give one Enter while the session stays open.
        controller.onDispatchEvent(InputEvent(4), PointerEventPass.Initial, 0)
        controller.onDispatchEvent(InputEvent(4), PointerEventPass.Main, 0)
        controller.onDispatchEvent(InputEvent(4), PointerEventPass.Main, 1)
        assertEquals(1, seen.size, "one session at a time")
        controller.onDispatchEvent(InputEvent(5), PointerEventPass.Final, 2)
        controller.onDispatchEvent(InputEvent(5), PointerEventPass.Main, 2)
        assertSame(seen[0], (seen[1] as HoverInteraction.Exit).enter)

        // Each of the four ends closes the open session with an Exit tied to its Enter, and the
        // second call emits nothing, so each round adds exactly two interactions: 2 + 4 × 2 = 10.
        val ends = listOf(controller::onReset, controller::onCancel, controller::onPause, controller::onStop)
        for (end in ends) {
            controller.onDispatchEvent(InputEvent(4), PointerEventPass.Main, 3)
            end()
            end()
            assertSame(seen[seen.size - 2], (seen.last() as HoverInteraction.Exit).enter)
        }
        assertEquals(10, seen.size)

        // An exit, or a second enter, that comes while the enter is still being emitted is not lost.
        val gate = CompletableDeferred<Unit>()
        val slow = mutableListOf<Interaction>()
        val waiting = SessionController()
        waiting.source = object : MutableInteractionSource {
            override val interactions = emptyFlow<Interaction>()
            override suspend fun emit(interaction: Interaction) { slow += interaction; if (interaction is HoverInteraction.Enter) gate.await() }
            override fun tryEmit(interaction: Interaction): Boolean { slow += interaction; return true }
        }
        waiting.onDispatchEvent(InputEvent(4), PointerEventPass.Main, 0)
        waiting.onDispatchEvent(InputEvent(4), PointerEventPass.Main, 1)
        waiting.onDispatchEvent(InputEvent(5), PointerEventPass.Main, 2)
        gate.complete(Unit)
        waiting.onStop()
        // Only the first Enter and one Exit are recorded: the second enter adds nothing, and
        // neither does onStop after the exit.
        assertEquals(2, slow.size)
        assertSame(slow[0], (slow[1] as HoverInteraction.Exit).enter)
    }

    @Test
    fun pressGestureAndEventScopeBlocksRun() = runBlocking {
        val scope = object : PressGestureScope {
            override val density = 1f
            override val fontScale = 1f
            override suspend fun awaitRelease() = Unit
            override suspend fun tryAwaitRelease() = true
        }
        val change = PointerInputChange(PointerId(1), 0L, Offset(3f, 4f), true, 0L, Offset.Zero, false, false)
        var pressedAt: Pair<PressGestureScope, Offset>? = null
        // pressBlock returns a function of a CoroutineScope; calling it runs the press lambda with
        // the gesture scope as receiver and the change's position (3, 4).
        pressBlock({ pressedAt = this to it }, scope, change)(this)
        assertEquals(scope to Offset(3f, 4f), pressedAt)

        val target = InputTarget()
        val input = InputScopeNode()
        gestureBlock(input, target)(this)
        eventScopeBlock(input, target)(this)
        // blocksRun holds the blocks in the order they ran, so the gesture block comes first.
        val (gesture, event) = input.blocksRun
        assertSame(target, (gesture as GestureBlock).source)
        // The gesture block keeps the coroutine scope it was run in, here the one from
        // runBlocking.
        assertSame(this, gesture.coroutineScope)
        assertSame(target, (event as EventScopeBlock).source)
    }
}
