package unnamed

import android.view.MotionEvent
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

private const val IDLE_COLLAPSE_MS: Long = 3500
private fun setPlaced(state: e13<Boolean>, value: Boolean) { state.value = value }
private fun isDragging(state: e13<Boolean>): Boolean = state.value
private fun setDragging(state: e13<Boolean>, value: Boolean) { state.value = value }
private fun isExpandedFlag(state: e13<Boolean>): Boolean = state.value
private fun setVisibleFlag(state: e13<Boolean>, value: Boolean) { state.value = value }
private fun getCounter(counter: b03): Int = (counter as nl4).j()
private fun setCounter(counter: b03, value: Int) { (counter as nl4).k(value) }

private fun getPackedPosition(state: e13<c32>): Long = state.value.a

// Moves the chip by the drag delta, keeping it inside the parent once the parent size is known.
private fun updateChipPosition(
    spot: DragTracker,
    parentSize: e13<c32>,
    chipSize: e13<c32>,
    offsetX: wz2,
    offsetY: wz2,
    dx: Float,
    dy: Float,
) {
    // A packed size keeps the horizontal extent in the upper 32 bits and the vertical one in the
    // lower 32. For example, a 1080 by 1920 parent and a 200 by 60 chip leave 880 free
    // horizontally and 1860 vertically.
    val freeWidth = ((getPackedPosition(parentSize) shr 32).toInt() - (getChipSize(chipSize) shr 32).toInt()).toFloat()
    // A chip wider than its parent would give a negative range, so the upper x bound becomes 0 and
    // the range never inverts.
    val maxX = if (freeWidth < 0.0f) 0.0f else freeWidth
    val freeHeight = ((getPackedPosition(parentSize) and 0xffffffffL).toInt() -
        (getChipSize(chipSize) and 0xffffffffL).toInt()).toFloat()
    val maxY = if (freeHeight < 0.0f) 0.0f else freeHeight
    updateSpot(
        spot, offsetX, offsetY,
        if ((getPackedPosition(parentSize) shr 32).toInt() > 0) cb3.s(spot.x + dx, 0.0f, maxX) else dx + spot.x,
        if ((getPackedPosition(parentSize) and 0xffffffffL).toInt() > 0) cb3.s(spot.y + dy, 0.0f, maxY) else spot.y + dy,
    )
}

// A release without movement toggles the controls; after a drag the chip snaps to the nearer side.
private fun onChipTap(
    spot: DragTracker,
    dragging: e13<Boolean>,
    expanded: e13<Boolean>,
    counter: b03,
    parentSize: e13<c32>,
    chipSize: e13<c32>,
    anchorRight: e13<Boolean>,
    moved: Boolean,
) {
    var snapRight = false
    // Dragging is cleared first in every case. The placement block is keyed on the dragging flag,
    // so clearing it lets the snap run once the pointer is released.
    setDragging(dragging, false)
    if (!moved) {
        setVisibleFlag(expanded, !isExpandedFlag(expanded))
        // The counter's value is one of the keys handed to the idle-collapse block. Bumping it on
        // each toggle or control press starts a fresh idle wait.
        setCounter(counter, getCounter(counter) + 1)
        return
    }
    val parentWidth = (getPackedPosition(parentSize) shr 32).toInt().toFloat()
    // An unmeasured parent (width 0 or less) defaults to the right edge.
    if (!(parentWidth <= 0.0f)) {
        val x = spot.x
        // This compares the chip's centre with the parent's centre, and a tie goes right. With a
        // 1080 parent and a 200 chip, x = 400 gives 500 < 540 (left), while x = 440 gives 540 >=
        // 540 (right).
        if ((getChipSize(chipSize) shr 32).toInt() / 2.0f + x >= parentWidth / 2.0f) {
            snapRight = true
        }
    } else {
        snapRight = true
    }
    setVisible(anchorRight, snapRight)
}

private fun assignPosition(state: e13<c32>, size: c32) {
    storePosition(state, size.a)
}

private fun storePosition(state: e13<c32>, packed: Long) {
    state.value = c32(packed)
}

private fun getChipSize(state: e13<c32>): Long = state.value.a

private fun renderChipSurface(
    chipSize: e13<c32>,
    expanded: e13<Boolean>,
    title: String,
    isPlaying: Boolean,
    onPlayPause: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onClose: () -> Unit,
    spot: DragTracker,
    touchSlop: Float,
    dragHandler: xn4<(Float, Float) -> Unit>,
    tapHandler: xn4<(Boolean) -> Unit>,
    anchorRight: e13<Boolean>,
    counter: b03,
    dragging: e13<Boolean>,
    composer: rg0?,
    changed: Int,
) {
    val shouldRun = (changed and 3) != 2
    val force = changed and 1
    val impl = composer as mm1
    if (impl.O(force, shouldRun)) {
        var sizeSlot = impl.L()
        if (sizeSlot == qg0.a) {
            // Built only when the slot is empty, so later passes reuse the same callback instance.
            sizeSlot = { size: c32 -> assignSize(chipSize, size) }
            impl.h0(sizeSlot)
        }
        val onSized = sizeSlot as (c32) -> Unit
        nr4.a(
            hz.R(nu2.a, onSized),
            if (isExpandedFlag(expanded)) o04.a(24.0f) else o04.a,
            oc0.b(0.94f, (impl.j(no2.a) as lo2).a.p),
            0L, 2.0f, 6.0f, null,
            gc0.H(-448725443, { content: Any?, contentChanged: Any? ->
                renderPlayerChip(
                    title, isPlaying, onPlayPause, onPrevious, onNext, onClose, spot, touchSlop, dragHandler,
                    tapHandler, expanded, anchorRight, counter, dragging, content as rg0?, contentChanged as Int
                )
            }, impl),
            impl, 12804102, 72,
        )
    } else {
        impl.R()
    }
}

private fun assignSize(state: e13<c32>, size: c32) {
    storeSize(state, size.a)
}

private fun renderPlayerChip(
    title: String,
    isPlaying: Boolean,
    onPlayPause: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onClose: () -> Unit,
    spot: DragTracker,
    touchSlop: Float,
    dragHandler: xn4<(Float, Float) -> Unit>,
    tapHandler: xn4<(Boolean) -> Unit>,
    expanded: e13<Boolean>,
    anchorRight: e13<Boolean>,
    counter: b03,
    dragging: e13<Boolean>,
    composer: rg0?,
    changed: Int,
) {
    val shouldRun = (changed and 3) != 2
    val force = changed and 1
    val impl = composer as mm1
    if (impl.O(force, shouldRun)) {
        val arrangement = o21.F
        val measurePolicy = w04.a(z55.e, arrangement, impl, 48)
        val keyHash = impl.T
        val compositeKeyHash = (keyHash xor (keyHash ushr 32)).toInt()
        val localMap = impl.l()
        val modifier = za0.J(impl, nu2.a)
        val factory = kg0.b
        impl.b0()
        if (impl.S) {
            impl.k(factory)
        } else {
            impl.k0()
        }
        be3.G(impl, kg0.f, measurePolicy)
        be3.G(impl, kg0.e, localMap)
        be3.G(impl, kg0.g, compositeKeyHash)
        be3.E(impl, kg0.h)
        be3.G(impl, kg0.d, modifier)
        val empty = qg0.a
        // Controls sit on the left of the icon while the chip is anchored to the right edge.
        if (isExpandedFlag(expanded) && isVisible(anchorRight)) {
            impl.X(-701099331)
            val playChanged = impl.f(onPlayPause)
            var playSlot = impl.L()
            if (playChanged || playSlot == empty) {
                // Every control press bumps the counter before running the action, which keeps the
                // idle collapse from firing mid-use.
                playSlot = { onStopAction(onPlayPause, counter) }
                impl.h0(playSlot)
            }
            val playAction = playSlot as () -> Unit
            val previousChanged = impl.f(onPrevious)
            var previousSlot = impl.L()
            if (previousChanged || previousSlot == empty) {
                previousSlot = { onHideAction(onPrevious, counter) }
                impl.h0(previousSlot)
            }
            val previousAction = previousSlot as () -> Unit
            val nextChanged = impl.f(onNext)
            var nextSlot = impl.L()
            if (nextChanged || nextSlot == empty) {
                nextSlot = { bumpAndInvoke(onNext, counter) }
                impl.h0(nextSlot)
            }
            val nextAction = nextSlot as () -> Unit
            val closeChanged = impl.f(onClose)
            var closeSlot = impl.L()
            if (closeChanged || closeSlot == empty) {
                // Close collapses the controls before calling onClose, so onClose sees them
                // already hidden.
                closeSlot = { hideAndInvoke(onClose, expanded) }
                impl.h0(closeSlot)
            }
            drawChipSurface(title, isPlaying, playAction, previousAction, nextAction, closeSlot as () -> Unit, impl, 0)
        } else {
            impl.X(-707312599)
        }
        impl.p(false)
        var icon = gc0.g
        // The icon is built once and cached in gc0.g; every later chip reuses that instance.
        if (icon == null) {
            val builder = hz1("Filled.MusicNote", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fillType = s95.a
            val fill = em4(oc0.b)
            val path = cf3(1)
            path.t(12.0f, 3.0f)
            path.J(10.55f)
            path.n(-0.59f, -0.34f, -1.27f, -0.55f, -2.0f, -0.55f)
            path.n(-2.21f, 0.0f, -4.0f, 1.79f, -4.0f, 4.0f)
            path.D(1.79f, 4.0f, 4.0f, 4.0f)
            path.D(4.0f, -1.79f, 4.0f, -4.0f)
            path.I(7.0f)
            path.q(4.0f)
            path.I(3.0f)
            path.q(-6.0f)
            path.a()
            hz1.a(builder, path.v as ArrayList<*>, fill)
            icon = builder.b()
            gc0.g = icon
        }
        val iconLabel = AppStrings.musicIconLabel
        val tint: Long
        if (isPlaying) {
            impl.X(531595360)
            tint = (impl.j(no2.a) as lo2).a.a
        } else {
            impl.X(531596610)
            tint = (impl.j(no2.a) as lo2).a.q
        }
        impl.p(false)
        // The touch callback is rebuilt only when the tracker, the slop or the handler holders
        // change. The holders themselves stay stable while their values are swapped.
        val handlerChanged = impl.h(spot) or impl.c(touchSlop) or impl.f(dragHandler) or impl.f(tapHandler)
        var touchSlot = impl.L()
        if (handlerChanged || touchSlot == empty) {
            touchSlot = { event: MotionEvent ->
                onTouchDrag(spot, touchSlop, dragHandler, tapHandler, dragging, event)
            }
            impl.h0(touchSlot)
        }
        val onTouch = touchSlot as (MotionEvent) -> Boolean
        val touchFilter = rl3(onTouch)
        py1.a(icon, iconLabel, si4.j(wq2.M(pg0(touchFilter), 12.0f), 24.0f), tint, impl, 0, 0)
        // With the chip on the left edge, the controls follow the icon instead of preceding it.
        // Each side shows them only when expanded.
        if (isExpandedFlag(expanded) && !isVisible(anchorRight)) {
            impl.X(-698267171)
            val playChanged = impl.f(onPlayPause)
            var playSlot = impl.L()
            if (playChanged || playSlot == empty) {
                playSlot = { onDismissAction(onPlayPause, counter) }
                impl.h0(playSlot)
            }
            val playAction = playSlot as () -> Unit
            val previousChanged = impl.f(onPrevious)
            var previousSlot = impl.L()
            if (previousChanged || previousSlot == empty) {
                previousSlot = { onNextAction(onPrevious, counter) }
                impl.h0(previousSlot)
            }
            val previousAction = previousSlot as () -> Unit
            val nextChanged = impl.f(onNext)
            var nextSlot = impl.L()
            if (nextChanged || nextSlot == empty) {
                nextSlot = { onPrevAction(onNext, counter) }
                impl.h0(nextSlot)
            }
            val nextAction = nextSlot as () -> Unit
            val closeChanged = impl.f(onClose)
            var closeSlot = impl.L()
            if (closeChanged || closeSlot == empty) {
                closeSlot = { closeAndInvoke(onClose, expanded) }
                impl.h0(closeSlot)
            }
            drawChipSurface(title, isPlaying, playAction, previousAction, nextAction, closeSlot as () -> Unit, impl, 0)
        } else {
            impl.X(-707312599)
        }
        impl.p(false)
        impl.p(true)
    } else {
        impl.R()
    }
}

private fun onDismissAction(action: () -> Unit, counter: b03) {
    setCounter(counter, getCounter(counter) + 1)
    action.invoke()
}

private fun onNextAction(action: () -> Unit, counter: b03) {
    setCounter(counter, getCounter(counter) + 1)
    action.invoke()
}

private fun onPrevAction(action: () -> Unit, counter: b03) {
    setCounter(counter, getCounter(counter) + 1)
    action.invoke()
}

private fun closeAndInvoke(action: () -> Unit, expanded: e13<Boolean>) {
    setVisibleFlag(expanded, false)
    action.invoke()
}

// Reports drag deltas while moving; on release, tells whether the pointer went past the touch slop.
private fun onTouchDrag(
    spot: DragTracker,
    touchSlop: Float,
    dragHandler: xn4<(Float, Float) -> Unit>,
    tapHandler: xn4<(Boolean) -> Unit>,
    dragging: e13<Boolean>,
    event: MotionEvent,
): Boolean {
    return when (event.actionMasked) {
        MotionEvent.ACTION_DOWN -> {
            // Dragging is set on touch-down so the placement block, which skips while dragging,
            // cannot move the chip under the finger.
            setDragging(dragging, true)
            spot.moved = false
            // Raw screen coordinates are used because the chip moves with the pointer.
            // View-relative coordinates would shift as it moves.
            spot.startX = event.rawX
            spot.startY = event.rawY
            spot.lastX = event.rawX
            spot.lastY = event.rawY
            true
        }
        MotionEvent.ACTION_MOVE -> {
            // The delta is taken from the previous event, not from the start, so each move applies
            // only its own increment.
            val dx = event.rawX - spot.lastX
            val dy = event.rawY - spot.lastY
            spot.lastX = event.rawX
            spot.lastY = event.rawY
            // This is a Manhattan distance from the touch-down point. Starting at (100, 100) and
            // now at (105, 104) gives 9, which exceeds a slop of 8. Once set, moved stays true
            // until release or cancel, even if the pointer returns.
            val distance = abs(event.rawX - spot.startX) + abs(event.rawY - spot.startY)
            if (distance > touchSlop) {
                spot.moved = true
            }
            // Deltas are reported even below the slop, so the chip follows small movements. The
            // slop only decides whether the release counts as a tap. The handler is read through
            // value at event time, so the latest callback always runs.
            dragHandler.value.invoke(dx, dy)
            true
        }
        MotionEvent.ACTION_UP -> {
            val moved = spot.moved
            // Reset before invoking, so the next gesture starts from false even if the callback
            // triggers a new event.
            spot.moved = false
            tapHandler.value.invoke(moved)
            true
        }
        MotionEvent.ACTION_CANCEL -> {
            spot.moved = false
            // A cancel is reported as a move, so it never toggles the controls and takes the snap
            // path instead.
            tapHandler.value.invoke(true)
            true
        }
        else -> false
    }
}

private fun onStopAction(action: () -> Unit, counter: b03) {
    setCounter(counter, getCounter(counter) + 1)
    action.invoke()
}

private fun onHideAction(action: () -> Unit, counter: b03) {
    setCounter(counter, getCounter(counter) + 1)
    action.invoke()
}

private fun bumpAndInvoke(action: () -> Unit, counter: b03) {
    setCounter(counter, getCounter(counter) + 1)
    action.invoke()
}

private fun hideAndInvoke(action: () -> Unit, expanded: e13<Boolean>) {
    setVisibleFlag(expanded, false)
    action.invoke()
}

private fun showFloatingPlayerInternal(
    scope: FloatingPlayerScope,
    title: String,
    isPlaying: Boolean,
    onPlayPause: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onClose: () -> Unit,
    changed: Int,
    composer: rg0?,
    restartChanged: Int,
) {
    drawFloatingPlayer(scope, title, isPlaying, onPlayPause, onPrevious, onNext, onClose, composer, wi4.G(changed or 1))
}

private fun storeSize(state: e13<c32>, packed: Long) {
    state.value = c32(packed)
}

private fun updateSpot(
    spot: DragTracker,
    offsetX: wz2,
    offsetY: wz2,
    x: Float,
    y: Float,
) {
    // The tracker and the offset states are always written together. Drag and snap read the
    // tracker, while placement reads the offsets, so they must not drift apart.
    spot.x = x
    spot.y = y
    writeOffsetX(offsetX, x)
    writeOffsetY(offsetY, y)
}

private fun drawChipSurface(
    title: String,
    isPlaying: Boolean,
    onPlayPause: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onClose: () -> Unit,
    composer: rg0?,
    changed: Int,
) {
    val impl = composer as mm1
    impl.Z(1767748954)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (impl.f(title)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (impl.g(isPlaying)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (impl.h(onPlayPause)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (impl.h(onPrevious)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (impl.h(onNext)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (impl.h(onClose)) 131072 else 65536)
    }
    if (impl.O(dirty and 1, (0x12493 and dirty) != 74898)) {
        val arrangement = o21.F
        val measurePolicy = w04.a(z55.e, arrangement, impl, 48)
        val keyHash = impl.T
        val compositeKeyHash = (keyHash xor (keyHash ushr 32)).toInt()
        val localMap = impl.l()
        val base = nu2.a
        val modifier = za0.J(impl, base)
        val factory = kg0.b
        impl.b0()
        if (impl.S) {
            impl.k(factory)
        } else {
            impl.k0()
        }
        be3.G(impl, kg0.f, measurePolicy)
        be3.G(impl, kg0.e, localMap)
        be3.G(impl, kg0.g, compositeKeyHash)
        be3.E(impl, kg0.h)
        be3.G(impl, kg0.d, modifier)
        ux4.b(
            if (mp4.G0(title)) AppStrings.untitledTrack else title,
            si4.o(wq2.Q(base, 4.0f, 0.0f, 0.0f, 0.0f, 14), 96.0f, 1),
            0L, 0L, null, null, 0L, null, 0L, 2, false, 1, 0, null,
            (impl.j(no2.a) as lo2).b.m, impl, 48, 24960, 110588,
        )
        qd3.e(impl, si4.n(base, 2.0f))
        val buttonSize = si4.j(base, 36.0f)
        val icons = PlayerControlIcons
        qo2.f(onPrevious, buttonSize, false, null, null, icons.previous(), impl, dirty shr 9 and 0xe or 0x180030, 60)
        qo2.f(
            onPlayPause,
            si4.j(base, 36.0f),
            false,
            null,
            null,
            gc0.H(1283470675, { content: Any?, contentChanged: Any? ->
                drawPlayIcon(isPlaying, content as rg0?, contentChanged as Int)
            }, impl),
            impl,
            dirty shr 6 and 0xe or 0x180030,
            60,
        )
        qo2.f(onNext, si4.j(base, 36.0f), false, null, null, icons.next(), impl, dirty shr 12 and 0xe or 0x180030, 60)
        qo2.f(onClose, si4.j(base, 36.0f), false, null, null, icons.close(), impl, dirty shr 15 and 0xe or 0x180030, 60)
        impl.p(true)
    } else {
        impl.R()
    }
    val restartScope = impl.r()
    if (restartScope != null) {
        restartScope.d = { restartComposer: Any?, restartChanged: Any? ->
            drawChipWrapper(
                title, isPlaying, onPlayPause, onPrevious, onNext, onClose, changed,
                restartComposer as rg0?, restartChanged as Int
            )
        }
    }
}

private fun drawPlayIcon(isPlaying: Boolean, composer: rg0?, changed: Int) {
    val shouldRun = (changed and 3) != 2
    val force = changed and 1
    val impl = composer as mm1
    if (impl.O(force, shouldRun)) {
        py1.a(
            if (isPlaying) yd3.q() else yd3.r(),
            if (isPlaying) AppStrings.pauseLabel else AppStrings.playLabel,
            si4.j(nu2.a, 22.0f), 0L, impl, 384, 8,
        )
    } else {
        impl.R()
    }
}

private fun drawChipWrapper(
    title: String,
    isPlaying: Boolean,
    onPlayPause: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onClose: () -> Unit,
    changed: Int,
    composer: rg0?,
    restartChanged: Int,
) {
    drawChipSurface(title, isPlaying, onPlayPause, onPrevious, onNext, onClose, composer, wi4.G(changed or 1))
}

fun drawFloatingPlayer(
    scope: FloatingPlayerScope,
    title: String,
    isPlaying: Boolean,
    onPlayPause: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onClose: () -> Unit,
    composer: rg0?,
    changed: Int,
) {
    val impl = composer as mm1
    impl.Z(-1198585537)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (impl.f(scope)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (impl.f(title)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (impl.g(isPlaying)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (impl.h(onPlayPause)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (impl.h(onPrevious)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (impl.h(onNext)) 131072 else 65536)
    }
    if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (impl.h(onClose)) 1048576 else 524288)
    }
    if (impl.O(dirty and 1, (0x92493 and dirty) != 599186)) {
        val density = impl.j(hh0.h) as wt0
        // Both the margin and the touch slop are derived from density, from 12 and 8 respectively.
        val marginPx = density.a0(12.0f)
        val touchSlopPx = density.a0(8.0f)
        var parentSizeSlot = impl.L()
        val empty = qg0.a
        if (parentSizeSlot == empty) {
            // A packed size of 0 means not yet measured. Placement and clamping both test for
            // widths above 0 before using these.
            parentSizeSlot = androidx.compose.runtime.d.h(c32(0L))
            impl.h0(parentSizeSlot)
        }
        val parentSize = parentSizeSlot as e13<c32>
        var chipSizeSlot = impl.L()
        if (chipSizeSlot == empty) {
            chipSizeSlot = androidx.compose.runtime.d.h(c32(0L))
            impl.h0(chipSizeSlot)
        }
        val chipSize = chipSizeSlot as e13<c32>
        var spotSlot = impl.L()
        if (spotSlot == empty) {
            spotSlot = DragTracker()
            impl.h0(spotSlot)
        }
        val spot = spotSlot as DragTracker
        var offsetXSlot = impl.L()
        if (offsetXSlot == empty) {
            // Both offsets start at the margin until the first placement runs.
            offsetXSlot = androidx.compose.runtime.d.d(marginPx)
            impl.h0(offsetXSlot)
        }
        val offsetX = offsetXSlot as wz2
        var offsetYSlot = impl.L()
        if (offsetYSlot == empty) {
            offsetYSlot = androidx.compose.runtime.d.d(marginPx)
            impl.h0(offsetYSlot)
        }
        val offsetY = offsetYSlot as wz2
        var anchorRightSlot = impl.L()
        if (anchorRightSlot == empty) {
            // The chip starts anchored to the right edge.
            anchorRightSlot = androidx.compose.runtime.d.h(true)
            impl.h0(anchorRightSlot)
        }
        val anchorRight = anchorRightSlot as e13<Boolean>
        var placedSlot = impl.L()
        if (placedSlot == empty) {
            // Until the first placement, y starts at six margins down. Afterwards the user's
            // vertical position is kept. With a margin of 30 px, the first y is 180 before
            // clamping.
            placedSlot = androidx.compose.runtime.d.h(false)
            impl.h0(placedSlot)
        }
        val placed = placedSlot as e13<Boolean>
        var draggingSlot = impl.L()
        if (draggingSlot == empty) {
            draggingSlot = androidx.compose.runtime.d.h(false)
            impl.h0(draggingSlot)
        }
        val dragging = draggingSlot as e13<Boolean>
        var expandedSlot = impl.L()
        if (expandedSlot == empty) {
            expandedSlot = androidx.compose.runtime.d.h(false)
            impl.h0(expandedSlot)
        }
        val expanded = expandedSlot as e13<Boolean>
        var counterSlot = impl.L()
        if (counterSlot == empty) {
            counterSlot = androidx.compose.runtime.d.e(0)
            impl.h0(counterSlot)
        }
        val counter = counterSlot as b03
        val expandedKey = isExpandedFlag(expanded)
        val counterKey = getCounter(counter)
        var collapseSlot = impl.L()
        if (collapseSlot == empty) {
            // Collapses the controls after a period without interaction.
            val collapseWhenIdle: suspend CoroutineScope.() -> Unit = {
                if (isExpandedFlag(expanded)) {
                    delay(IDLE_COLLAPSE_MS)
                    setVisibleFlag(expanded, false)
                }
            }
            collapseSlot = collapseWhenIdle
            // Stored once, because the block only reads state holders that live as long as the
            // slot.
            impl.h0(collapseSlot)
        }
        qo2.i(expandedKey, counterKey, collapseSlot as suspend CoroutineScope.() -> Unit, impl)
        // Placement reruns whenever either measured size, the anchored side or the dragging flag
        // changes.
        val keys = arrayOf<Any?>(
            (getPackedPosition(parentSize) shr 32).toInt(),
            (getPackedPosition(parentSize) and 0xffffffffL).toInt(),
            (getChipSize(chipSize) shr 32).toInt(),
            (getChipSize(chipSize) and 0xffffffffL).toInt(),
            isVisible(anchorRight),
            isDragging(dragging),
        )
        val placeChanged = impl.c(marginPx) or impl.h(spot)
        var placeSlot = impl.L()
        // Rebuilt when the margin or the tracker changes, because the block captures marginPx
        // directly.
        if (placeChanged || placeSlot == empty) {
            // Snaps the chip to its anchored edge once both sizes are known.
            val placeChip: suspend CoroutineScope.() -> Unit = {
                if (!isDragging(dragging) && (getPackedPosition(parentSize) shr 32).toInt() > 0 &&
                    (getChipSize(chipSize) shr 32).toInt() > 0
                ) {
                    val x = ChipPlacement.anchoredX(
                        isVisible(anchorRight),
                        (getChipSize(chipSize) shr 32).toInt(),
                        (getPackedPosition(parentSize) shr 32).toInt(),
                        marginPx,
                    )
                    val y = if (!isPlacedState(placed)) {
                        ChipPlacement.clampedY(
                            marginPx * 6.0f, (getChipSize(chipSize) and 0xffffffffL).toInt(),
                            (0xffffffffL and getPackedPosition(parentSize)).toInt(), marginPx,
                        )
                    } else {
                        ChipPlacement.clampedY(
                            spot.y, (getChipSize(chipSize) and 0xffffffffL).toInt(),
                            (0xffffffffL and getPackedPosition(parentSize)).toInt(), marginPx,
                        )
                    }
                    // Marking the chip as placed makes every later placement clamp the current
                    // spot.y instead of resetting to the initial height.
                    setPlaced(placed, true)
                    updateSpot(spot, offsetX, offsetY, x, y)
                }
            }
            placeSlot = placeChip
            impl.h0(placeSlot)
        }
        qo2.k(keys, placeSlot as suspend CoroutineScope.() -> Unit, impl)
        val dragSpotChanged = impl.h(spot)
        var dragSlot = impl.L()
        if (dragSpotChanged || dragSlot == empty) {
            // The drag callback captures only long-lived holders, so it is rebuilt only when the
            // tracker changes.
            dragSlot = { dx: Float, dy: Float ->
                updateChipPosition(spot, parentSize, chipSize, offsetX, offsetY, dx, dy)
            }
            impl.h0(dragSlot)
        }
        // The callback is wrapped in a holder, so the touch listener always calls the current
        // version without being rebuilt.
        val dragHandler = androidx.compose.runtime.d.j(dragSlot as (Float, Float) -> Unit, impl)
        val tapSpotChanged = impl.h(spot)
        var tapSlot = impl.L()
        if (tapSpotChanged || tapSlot == empty) {
            tapSlot = { moved: Boolean ->
                onChipTap(spot, dragging, expanded, counter, parentSize, chipSize, anchorRight, moved)
            }
            impl.h0(tapSlot)
        }
        val tapHandler = androidx.compose.runtime.d.j(tapSlot as (Boolean) -> Unit, impl)
        val parentModifier = scope.matchParentModifier()
        var measureSlot = impl.L()
        if (measureSlot == empty) {
            // The parent's measured size is recorded here. The bounds used for dragging and
            // snapping come from this value.
            measureSlot = { size: c32 -> assignPosition(parentSize, size) }
            impl.h0(measureSlot)
        }
        tz.a(hz.R(parentModifier, measureSlot as (c32) -> Unit), impl, 0)
        val offsetXPx = qo2.H(readOffsetX(offsetX))
        val offsetYPx = qo2.H(readOffsetY(offsetY))
        val properties = em3(false, 16)
        yd.b(
            (offsetYPx.toLong() and 0xffffffffL) or (offsetXPx.toLong() shl 32), properties,
            gc0.H(-1779043422, { content: Any?, contentChanged: Any? ->
                renderChipSurface(
                    chipSize, expanded, title, isPlaying, onPlayPause, onPrevious, onNext, onClose, spot,
                    touchSlopPx, dragHandler, tapHandler, anchorRight, counter, dragging,
                    content as rg0?, contentChanged as Int,
                )
            }, impl),
            impl, 27654, 4,
        )
    } else {
        impl.R()
    }
    val restartScope = impl.r()
    if (restartScope != null) {
        restartScope.d = { restartComposer: Any?, restartChanged: Any? ->
            showFloatingPlayerInternal(
                scope, title, isPlaying, onPlayPause, onPrevious, onNext, onClose, changed,
                restartComposer as rg0?, restartChanged as Int
            )
        }
    }
}

private fun readOffsetX(state: wz2): Float = (state as ll4).j()
private fun writeOffsetX(state: wz2, value: Float) { (state as ll4).k(value) }
private fun readOffsetY(state: wz2): Float = (state as ll4).j()
private fun writeOffsetY(state: wz2, value: Float) { (state as ll4).k(value) }
private fun isVisible(state: e13<Boolean>): Boolean = state.value
private fun setVisible(state: e13<Boolean>, value: Boolean) { state.value = value }
private fun isPlacedState(state: e13<Boolean>): Boolean = state.value
