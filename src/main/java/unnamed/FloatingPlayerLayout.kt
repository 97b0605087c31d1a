/*
 * Draws a draggable floating music chip over a Box. drawFloatingPlayer remembers the parent and
 * chip sizes, a DragTracker, the x and y offsets and several flags, measures the parent with an
 * invisible matchParentSize Box, and shows the chip in a Popup at the rounded offsets. Touches on
 * the music icon go through onTouchDrag, which sends each drag delta to updateChipPosition for a
 * clamped move and, on release, calls onChipTap to either toggle the controls or choose the nearer
 * side to anchor to. One launched effect snaps the chip to its anchored edge whenever sizes,
 * anchor side or dragging change, and another collapses the expanded controls after
 * IDLE_COLLAPSE_MS without interaction. Sizes travel as packed IntSize longs, with the width in
 * the high 32 bits and the height in the low 32.
 */
package unnamed

import android.view.MotionEvent
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import kotlin.math.roundToInt
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Idle time before expanded controls collapse; the countdown restarts whenever expanded or the
 * interaction counter changes, because both are keys of the collapse effect.
 */
private const val IDLE_COLLAPSE_MS: Long = 3500

/** The cached music-note icon. */
private var musicNoteIcon: Icon? = null

/**
 * Thin accessors over the remembered state holders; a read inside composition or an effect
 * subscribes that reader, so each write here can trigger recomposition.
 */
private fun setPlaced(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun isDragging(state: MutableState<Boolean>): Boolean = state.value
private fun setDragging(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun isExpanded(state: MutableState<Boolean>): Boolean = state.value
private fun setExpanded(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun getCounter(counter: MutableIntState): Int = counter.intValue
private fun setCounter(counter: MutableIntState, value: Int) { counter.intValue = value }

/**
 * Packed form of the parent size: width is value shr 32, height is value and 0xffffffff, for
 * example 1080 by 1920 gives width 1080 and height 1920.
 */
private fun getParentSize(state: MutableState<IntSize>): Long = state.value.packedValue

// Moves the chip by the drag delta, keeping it inside the parent once the parent size is known.
private fun updateChipPosition(
    spot: DragTracker,
    parentSize: MutableState<IntSize>,
    chipSize: MutableState<IntSize>,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
    dx: Float,
    dy: Float,
) {
    // Free room is the parent width minus the chip width, e.g. parent 1080 and chip 200 give maxX
    // 880; a chip wider than its parent gives a negative room, floored to 0, so x is pinned at 0.
    val freeWidth = ((getParentSize(parentSize) shr 32).toInt() - (getChipSize(chipSize) shr 32).toInt()).toFloat()
    val maxX = if (freeWidth < 0.0f) 0.0f else freeWidth
    val freeHeight = ((getParentSize(parentSize) and 0xffffffffL).toInt() -
        (getChipSize(chipSize) and 0xffffffffL).toInt()).toFloat()
    val maxY = if (freeHeight < 0.0f) 0.0f else freeHeight
    // While the parent width or height is still 0 (not yet measured), that axis moves without
    // clamping; otherwise spot.x 870 plus dx 30 gives 900, coerced to 880.
    updateSpot(
        spot, offsetX, offsetY,
        if ((getParentSize(parentSize) shr 32).toInt() > 0) (spot.x + dx).coerceIn(0.0f, maxX) else dx + spot.x,
        if ((getParentSize(parentSize) and 0xffffffffL).toInt() > 0) (spot.y + dy).coerceIn(0.0f, maxY) else spot.y + dy,
    )
}

// A release without movement toggles the controls; after a drag the chip snaps to the nearer side.
private fun onChipTap(
    spot: DragTracker,
    dragging: MutableState<Boolean>,
    expanded: MutableState<Boolean>,
    counter: MutableIntState,
    parentSize: MutableState<IntSize>,
    chipSize: MutableState<IntSize>,
    anchorRight: MutableState<Boolean>,
    moved: Boolean,
) {
    var snapRight = false
    // Dragging is cleared first so the placement effect, which does nothing while dragging and has
    // dragging as a key, relaunches after every release.
    setDragging(dragging, false)
    // A release without movement toggles expansion and bumps the counter, which restarts the idle
    // collapse countdown; the anchor side is left unchanged.
    if (!moved) {
        setExpanded(expanded, !isExpanded(expanded))
        setCounter(counter, getCounter(counter) + 1)
        return
    }
    // Side is chosen by comparing the chip centre with the parent centre: parent 1080, chip 200 at
    // x 300 gives centre 400, below 540, so left; at x 500 the centre 600 is at least 540, so
    // right.
    val parentWidth = (getParentSize(parentSize) shr 32).toInt().toFloat()
    if (!(parentWidth <= 0.0f)) {
        val x = spot.x
        if ((getChipSize(chipSize) shr 32).toInt() / 2.0f + x >= parentWidth / 2.0f) {
            snapRight = true
        }
    } else {
        // An unmeasured parent (width 0 or less) defaults to the right side.
        snapRight = true
    }
    // Changing the anchor side changes a key of the placement effect, which then moves the chip to
    // that edge.
    setAnchoredRight(anchorRight, snapRight)
}

/**
 * Stores the measured parent size; the write changes the width and height keys of the placement
 * effect.
 */
private fun assignParentSize(state: MutableState<IntSize>, size: IntSize) {
    storeParentSize(state, size.packedValue)
}

private fun storeParentSize(state: MutableState<IntSize>, packed: Long) {
    state.value = IntSize(packed)
}

/**
 * Packed chip size, using the same high width and low height layout as getParentSize.
 */
private fun getChipSize(state: MutableState<IntSize>): Long = state.value.packedValue

private fun renderChipSurface(
    chipSize: MutableState<IntSize>,
    expanded: MutableState<Boolean>,
    title: String,
    isPlaying: Boolean,
    onPlayPause: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onClose: () -> Unit,
    spot: DragTracker,
    touchSlop: Float,
    dragHandler: State<(Float, Float) -> Unit>,
    tapHandler: State<(Boolean) -> Unit>,
    anchorRight: MutableState<Boolean>,
    counter: MutableIntState,
    dragging: MutableState<Boolean>,
    composer: Composer?,
    changed: Int,
) {
    // The body runs when shouldExecute allows it from the force bit and the changed flags;
    // otherwise skipToGroupEnd keeps the previous output.
    val shouldRun = (changed and 3) != 2
    val force = changed and 1
    val impl = composer as ComposerImpl
    if (impl.shouldExecute(force, shouldRun)) {
        // The size callback is remembered once and writes chipSize on every measured size change;
        // chipSize feeds both drag clamping and edge placement.
        var sizeSlot = impl.rememberedValue()
        if (sizeSlot == Composer.Empty) {
            sizeSlot = { size: IntSize -> assignChipSize(chipSize, size) }
            impl.updateRememberedValue(sizeSlot)
        }
        val onSized = sizeSlot as (IntSize) -> Unit
        // The surface is rounded with radius 24 when expanded and circular when collapsed, uses
        // the theme surface colour at 0.94 alpha, and hosts renderPlayerChip as its content.
        SurfaceKt.Surface(
            OnSizeChangedKt.onSizeChanged(Modifier, onSized),
            if (isExpanded(expanded)) ShapeBuilder.of(24.0f) else CircleShape,
            ColorValues.withAlpha(0.94f, (impl.consume(LocalMaterialTheme) as MaterialThemeValues).colorScheme.surface),
            0L, 2.0f, 6.0f, null,
            ComposableLambdas.rememberComposableLambda(-448725443, { content: Any?, contentChanged: Any? ->
                renderPlayerChip(
                    title, isPlaying, onPlayPause, onPrevious, onNext, onClose, spot, touchSlop, dragHandler,
                    tapHandler, expanded, anchorRight, counter, dragging, content as Composer?, contentChanged as Int
                )
            }, impl),
            impl, 12804102, 72,
        )
    } else {
        impl.skipToGroupEnd()
    }
}

private fun assignChipSize(state: MutableState<IntSize>, size: IntSize) {
    storeChipSize(state, size.packedValue)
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
    dragHandler: State<(Float, Float) -> Unit>,
    tapHandler: State<(Boolean) -> Unit>,
    expanded: MutableState<Boolean>,
    anchorRight: MutableState<Boolean>,
    counter: MutableIntState,
    dragging: MutableState<Boolean>,
    composer: Composer?,
    changed: Int,
) {
    val shouldRun = (changed and 3) != 2
    val force = changed and 1
    val impl = composer as ComposerImpl
    if (impl.shouldExecute(force, shouldRun)) {
        // Lays out a Row with vertically centred children; a fresh node is created while
        // inserting, otherwise the existing node is reused before its measure policy, locals, id
        // and modifier are set.
        val arrangement = Layouts.rowStart
        val measurePolicy = RowMeasure.measure(arrangement, Alignments.CenterVertically, impl, 48)
        val keyHash = impl.lastChangedInGroup
        val compositeKeyHash = (keyHash xor (keyHash ushr 32)).toInt()
        val localMap = impl.currentCompositionLocalMap
        val modifier = ComposedModifiers.materialize(impl, Modifier)
        val factory = ComposeNodes.Constructor
        impl.startReusableNode()
        if (impl.inserting) {
            impl.createNode(factory)
        } else {
            impl.useNode()
        }
        Updater.set(impl, ComposeNodes.SetMeasure, measurePolicy)
        Updater.set(impl, ComposeNodes.SetLocals, localMap)
        Updater.set(impl, ComposeNodes.SetId, compositeKeyHash)
        Updater.update(impl, ComposeNodes.SetEnd)
        Updater.set(impl, ComposeNodes.SetModifier, modifier)
        // The empty sentinel marks a remembered slot that has never been written, i.e. the first
        // composition of that slot.
        val empty = Composer.Empty
        // Controls sit on the left of the icon while the chip is anchored to the right edge.
        if (isExpanded(expanded) && isAnchoredRight(anchorRight)) {
            // Each callback is wrapped in a remembered lambda rebuilt only when that callback
            // changes; play, previous and next bump the counter before acting, and close collapses
            // the controls first.
            impl.startReplaceableGroup(-701099331)
            val playChanged = impl.changed(onPlayPause)
            var playSlot = impl.rememberedValue()
            if (playChanged || playSlot == empty) {
                playSlot = { bumpAndPlayPauseAnchoredRight(onPlayPause, counter) }
                impl.updateRememberedValue(playSlot)
            }
            val playAction = playSlot as () -> Unit
            val previousChanged = impl.changed(onPrevious)
            var previousSlot = impl.rememberedValue()
            if (previousChanged || previousSlot == empty) {
                previousSlot = { bumpAndPreviousAnchoredRight(onPrevious, counter) }
                impl.updateRememberedValue(previousSlot)
            }
            val previousAction = previousSlot as () -> Unit
            val nextChanged = impl.changed(onNext)
            var nextSlot = impl.rememberedValue()
            if (nextChanged || nextSlot == empty) {
                nextSlot = { bumpAndNextAnchoredRight(onNext, counter) }
                impl.updateRememberedValue(nextSlot)
            }
            val nextAction = nextSlot as () -> Unit
            val closeChanged = impl.changed(onClose)
            var closeSlot = impl.rememberedValue()
            if (closeChanged || closeSlot == empty) {
                closeSlot = { hideAndCloseAnchoredRight(onClose, expanded) }
                impl.updateRememberedValue(closeSlot)
            }
            drawChipSurface(title, isPlaying, playAction, previousAction, nextAction, closeSlot as () -> Unit, impl, 0)
        } else {
            // The other branch opens an empty group so both paths start and end one group at this
            // position.
            impl.startReplaceableGroup(-707312599)
        }
        impl.end(false)
        var icon = musicNoteIcon
        // The icon is built once and cached in musicNoteIcon; every later chip reuses that
        // instance.
        if (icon == null) {
            // A 24 by 24 vector filled with solid black; Icon applies the tint chosen below when
            // drawing.
            val builder = ImageVectorBuilder("Filled.MusicNote", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidColor(ColorValues.BLACK)
            val path = PathBuilder(1)
            path.moveTo(12.0f, 3.0f)
            path.verticalLineToRelative(10.55f)
            path.curveToRelative(-0.59f, -0.34f, -1.27f, -0.55f, -2.0f, -0.55f)
            path.curveToRelative(-2.21f, 0.0f, -4.0f, 1.79f, -4.0f, 4.0f)
            path.reflectiveCurveToRelative(1.79f, 4.0f, 4.0f, 4.0f)
            path.reflectiveCurveToRelative(4.0f, -1.79f, 4.0f, -4.0f)
            path.verticalLineTo(7.0f)
            path.horizontalLineToRelative(4.0f)
            path.verticalLineTo(3.0f)
            path.horizontalLineToRelative(-6.0f)
            path.close()
            ImageVectorBuilder.addPath(builder, path.nodes, fill)
            icon = builder.build()
            musicNoteIcon = icon
        }
        val iconLabel = AppStrings.musicIconLabel
        val tint: Long
        // Tint is primary while playing and onSurface otherwise; each branch uses its own group.
        if (isPlaying) {
            impl.startReplaceableGroup(531595360)
            tint = (impl.consume(LocalMaterialTheme) as MaterialThemeValues).colorScheme.primary
        } else {
            impl.startReplaceableGroup(531596610)
            tint = (impl.consume(LocalMaterialTheme) as MaterialThemeValues).colorScheme.onSurface
        }
        impl.end(false)
        // The touch lambda is rebuilt when spot, slop or either handler State changes; the
        // handlers are read through State at event time, so newer lambdas reach the touch code
        // without rebuilding the filter.
        val handlerChanged = impl.changedInstance(spot) or impl.changed(touchSlop) or impl.changed(dragHandler) or impl.changed(tapHandler)
        var touchSlot = impl.rememberedValue()
        if (handlerChanged || touchSlot == empty) {
            touchSlot = { event: MotionEvent ->
                onTouchDrag(spot, touchSlop, dragHandler, tapHandler, dragging, event)
            }
            impl.updateRememberedValue(touchSlot)
        }
        val onTouch = touchSlot as (MotionEvent) -> Boolean
        // The filter sits outside the 12 padding, so the touch area is the padded 48 by 48 icon
        // region; the control buttons handle their own clicks.
        val touchFilter = PointerInteropFilter(onTouch)
        IconKt.Icon(icon, iconLabel, SizeModifiers.size(PaddingModifiers.padding(pointerInteropFilter(touchFilter), 12.0f), 24.0f), tint, impl, 0, 0)
        // When anchored left, the controls follow the icon on its right instead of preceding it.
        if (isExpanded(expanded) && !isAnchoredRight(anchorRight)) {
            impl.startReplaceableGroup(-698267171)
            val playChanged = impl.changed(onPlayPause)
            var playSlot = impl.rememberedValue()
            if (playChanged || playSlot == empty) {
                playSlot = { bumpAndPlayPauseAnchoredLeft(onPlayPause, counter) }
                impl.updateRememberedValue(playSlot)
            }
            val playAction = playSlot as () -> Unit
            val previousChanged = impl.changed(onPrevious)
            var previousSlot = impl.rememberedValue()
            if (previousChanged || previousSlot == empty) {
                previousSlot = { bumpAndPreviousAnchoredLeft(onPrevious, counter) }
                impl.updateRememberedValue(previousSlot)
            }
            val previousAction = previousSlot as () -> Unit
            val nextChanged = impl.changed(onNext)
            var nextSlot = impl.rememberedValue()
            if (nextChanged || nextSlot == empty) {
                nextSlot = { bumpAndNextAnchoredLeft(onNext, counter) }
                impl.updateRememberedValue(nextSlot)
            }
            val nextAction = nextSlot as () -> Unit
            val closeChanged = impl.changed(onClose)
            var closeSlot = impl.rememberedValue()
            if (closeChanged || closeSlot == empty) {
                closeSlot = { hideAndCloseAnchoredLeft(onClose, expanded) }
                impl.updateRememberedValue(closeSlot)
            }
            drawChipSurface(title, isPlaying, playAction, previousAction, nextAction, closeSlot as () -> Unit, impl, 0)
        } else {
            impl.startReplaceableGroup(-707312599)
        }
        impl.end(false)
        // Closes the Row node opened above.
        impl.end(true)
    } else {
        impl.skipToGroupEnd()
    }
}

/**
 * Bumping the counter changes a key of the collapse effect, so each control press restarts the
 * idle countdown before the action runs.
 */
private fun bumpAndPlayPauseAnchoredLeft(action: () -> Unit, counter: MutableIntState) {
    setCounter(counter, getCounter(counter) + 1)
    action.invoke()
}

private fun bumpAndPreviousAnchoredLeft(action: () -> Unit, counter: MutableIntState) {
    setCounter(counter, getCounter(counter) + 1)
    action.invoke()
}

private fun bumpAndNextAnchoredLeft(action: () -> Unit, counter: MutableIntState) {
    setCounter(counter, getCounter(counter) + 1)
    action.invoke()
}

/**
 * Closing collapses the controls before invoking the caller's close action.
 */
private fun hideAndCloseAnchoredLeft(action: () -> Unit, expanded: MutableState<Boolean>) {
    setExpanded(expanded, false)
    action.invoke()
}

// Reports drag deltas while moving; on release, tells whether the pointer went past the touch slop.
private fun onTouchDrag(
    spot: DragTracker,
    touchSlop: Float,
    dragHandler: State<(Float, Float) -> Unit>,
    tapHandler: State<(Boolean) -> Unit>,
    dragging: MutableState<Boolean>,
    event: MotionEvent,
): Boolean {
    // Returning true for ACTION_DOWN claims the gesture so later move and up events arrive here;
    // unlisted actions return false.
    return when (event.actionMasked) {
        MotionEvent.ACTION_DOWN -> {
            // Dragging is set on touch down, which pauses the placement effect until release.
            setDragging(dragging, true)
            spot.moved = false
            // Raw screen coordinates are used because the popup itself moves during the drag;
            // view-local coordinates would shift under the finger.
            spot.startX = event.rawX
            spot.startY = event.rawY
            spot.lastX = event.rawX
            spot.lastY = event.rawY
            true
        }
        MotionEvent.ACTION_MOVE -> {
            // Deltas are taken from the previous event, while movement is judged by the Manhattan
            // distance from the start point: from (100,100) to (105,104) gives 9, which exceeds an
            // 8 px slop, so moved becomes true.
            val dx = event.rawX - spot.lastX
            val dy = event.rawY - spot.lastY
            spot.lastX = event.rawX
            spot.lastY = event.rawY
            val distance = abs(event.rawX - spot.startX) + abs(event.rawY - spot.startY)
            if (distance > touchSlop) {
                spot.moved = true
            }
            // Every move is forwarded, including moves still within the slop, so the chip follows
            // small motions as well.
            dragHandler.value.invoke(dx, dy)
            true
        }
        MotionEvent.ACTION_UP -> {
            // Moved is read and reset before the callback so the next gesture starts clear.
            val moved = spot.moved
            spot.moved = false
            tapHandler.value.invoke(moved)
            true
        }
        // A cancelled gesture is reported as moved, so onChipTap snaps to a side instead of
        // toggling the controls; dragging is cleared there too.
        MotionEvent.ACTION_CANCEL -> {
            spot.moved = false
            tapHandler.value.invoke(true)
            true
        }
        else -> false
    }
}

/**
 * Same as the left-anchored variant: bump the counter to restart the idle countdown, then run the
 * action.
 */
private fun bumpAndPlayPauseAnchoredRight(action: () -> Unit, counter: MutableIntState) {
    setCounter(counter, getCounter(counter) + 1)
    action.invoke()
}

private fun bumpAndPreviousAnchoredRight(action: () -> Unit, counter: MutableIntState) {
    setCounter(counter, getCounter(counter) + 1)
    action.invoke()
}

private fun bumpAndNextAnchoredRight(action: () -> Unit, counter: MutableIntState) {
    setCounter(counter, getCounter(counter) + 1)
    action.invoke()
}

/**
 * Collapses the controls, then calls the caller's close action.
 */
private fun hideAndCloseAnchoredRight(action: () -> Unit, expanded: MutableState<Boolean>) {
    setExpanded(expanded, false)
    action.invoke()
}

/**
 * Restart entry for drawFloatingPlayer: re-invokes it with the original flags plus bit 1, which
 * the body reads as the force argument of shouldExecute.
 */
private fun showFloatingPlayerInternal(
    scope: BoxScope,
    title: String,
    isPlaying: Boolean,
    onPlayPause: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onClose: () -> Unit,
    changed: Int,
    composer: Composer?,
    restartChanged: Int,
) {
    drawFloatingPlayer(scope, title, isPlaying, onPlayPause, onPrevious, onNext, onClose, composer, updateChangedFlags(changed or 1))
}

/**
 * Stores the measured chip size; the write changes the chip keys of the placement effect.
 */
private fun storeChipSize(state: MutableState<IntSize>, packed: Long) {
    state.value = IntSize(packed)
}

/**
 * Keeps the DragTracker copy used by drag and placement math in step with the offset states that
 * position the Popup.
 */
private fun updateSpot(
    spot: DragTracker,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
    x: Float,
    y: Float,
) {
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
    composer: Composer?,
    changed: Int,
) {
    // Restart group so this row can recompose on its own when its inputs change.
    val impl = composer as ComposerImpl
    impl.startRestartGroup(1767748954)
    var dirty: Int
    // For each parameter whose flag bits the caller left at zero, the composer compares it with
    // the stored value and records a changed or unchanged bit pair.
    if ((changed and 6) == 0) {
        dirty = (if (impl.changed(title)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (impl.changed(isPlaying)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (impl.changedInstance(onPlayPause)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (impl.changedInstance(onPrevious)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (impl.changedInstance(onNext)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (impl.changedInstance(onClose)) 131072 else 65536)
    }
    // shouldExecute uses the force bit and the masked flag test to decide between running the body
    // and skipping to the group end.
    if (impl.shouldExecute(dirty and 1, (0x12493 and dirty) != 74898)) {
        val arrangement = Layouts.rowStart
        val measurePolicy = RowMeasure.measure(arrangement, Alignments.CenterVertically, impl, 48)
        val keyHash = impl.lastChangedInGroup
        val compositeKeyHash = (keyHash xor (keyHash ushr 32)).toInt()
        val localMap = impl.currentCompositionLocalMap
        val base = Modifier
        val modifier = ComposedModifiers.materialize(impl, base)
        val factory = ComposeNodes.Constructor
        impl.startReusableNode()
        if (impl.inserting) {
            impl.createNode(factory)
        } else {
            impl.useNode()
        }
        Updater.set(impl, ComposeNodes.SetMeasure, measurePolicy)
        Updater.set(impl, ComposeNodes.SetLocals, localMap)
        Updater.set(impl, ComposeNodes.SetId, compositeKeyHash)
        Updater.update(impl, ComposeNodes.SetEnd)
        Updater.set(impl, ComposeNodes.SetModifier, modifier)
        // Blank or whitespace-only titles show the untitled label; the text gets left padding of 4
        // and a widthIn constraint of 96.
        TextKt.Text(
            if (title.isBlank()) AppStrings.untitledTrack else title,
            SizeModifiers.widthIn(PaddingModifiers.padding(base, 4.0f, 0.0f, 0.0f, 0.0f, 14), 96.0f, 1),
            0L, 0L, null, null, 0L, null, 0L, 2, false, 1, 0, null,
            (impl.consume(LocalMaterialTheme) as MaterialThemeValues).typography.labelLarge, impl, 48, 24960, 110588,
        )
        SpacerKt.Spacer(impl, SizeModifiers.width(base, 2.0f))
        val buttonSize = SizeModifiers.size(base, 36.0f)
        val icons = PlayerControlIcons
        // Buttons appear in the order previous, play or pause, next, close; each receives its
        // callback's flag bits shifted down from dirty so an unchanged callback lets the button
        // skip.
        IconButtonKt.IconButton(onPrevious, buttonSize, false, null, null, icons.previous(), impl, dirty shr 9 and 0xe or 0x180030, 60)
        IconButtonKt.IconButton(
            onPlayPause,
            SizeModifiers.size(base, 36.0f),
            false,
            null,
            null,
            ComposableLambdas.rememberComposableLambda(1283470675, { content: Any?, contentChanged: Any? ->
                drawPlayIcon(isPlaying, content as Composer?, contentChanged as Int)
            }, impl),
            impl,
            dirty shr 6 and 0xe or 0x180030,
            60,
        )
        IconButtonKt.IconButton(onNext, SizeModifiers.size(base, 36.0f), false, null, null, icons.next(), impl, dirty shr 12 and 0xe or 0x180030, 60)
        IconButtonKt.IconButton(onClose, SizeModifiers.size(base, 36.0f), false, null, null, icons.close(), impl, dirty shr 15 and 0xe or 0x180030, 60)
        impl.end(true)
    } else {
        impl.skipToGroupEnd()
    }
    // The restart block re-enters through drawChipWrapper with the original flags.
    val restartScope = impl.endRestartGroup()
    if (restartScope != null) {
        restartScope.block = { restartComposer: Any?, restartChanged: Any? ->
            drawChipWrapper(
                title, isPlaying, onPlayPause, onPrevious, onNext, onClose, changed,
                restartComposer as Composer?, restartChanged as Int
            )
        }
    }
}

/**
 * Shows the pause icon and label while playing, and play otherwise.
 */
private fun drawPlayIcon(isPlaying: Boolean, composer: Composer?, changed: Int) {
    val shouldRun = (changed and 3) != 2
    val force = changed and 1
    val impl = composer as ComposerImpl
    if (impl.shouldExecute(force, shouldRun)) {
        IconKt.Icon(
            if (isPlaying) FilledIcons.pause else FilledIcons.playArrow,
            if (isPlaying) AppStrings.pauseLabel else AppStrings.playLabel,
            SizeModifiers.size(Modifier, 22.0f), 0L, impl, 384, 8,
        )
    } else {
        impl.skipToGroupEnd()
    }
}

/**
 * Restart entry for drawChipSurface, adding the force bit to the original flags.
 */
private fun drawChipWrapper(
    title: String,
    isPlaying: Boolean,
    onPlayPause: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onClose: () -> Unit,
    changed: Int,
    composer: Composer?,
    restartChanged: Int,
) {
    drawChipSurface(title, isPlaying, onPlayPause, onPrevious, onNext, onClose, composer, updateChangedFlags(changed or 1))
}

/**
 * Public entry; must be called inside a BoxScope because the invisible measuring Box uses
 * matchParentSize.
 */
fun drawFloatingPlayer(
    scope: BoxScope,
    title: String,
    isPlaying: Boolean,
    onPlayPause: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onClose: () -> Unit,
    composer: Composer?,
    changed: Int,
) {
    val impl = composer as ComposerImpl
    impl.startRestartGroup(-1198585537)
    var dirty: Int
    // Same per-parameter changed-flag collection as drawChipSurface, here over seven parameters
    // including the scope.
    if ((changed and 6) == 0) {
        dirty = (if (impl.changed(scope)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (impl.changed(title)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (impl.changed(isPlaying)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (impl.changedInstance(onPlayPause)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (impl.changedInstance(onPrevious)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (impl.changedInstance(onNext)) 131072 else 65536)
    }
    if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (impl.changedInstance(onClose)) 1048576 else 524288)
    }
    if (impl.shouldExecute(dirty and 1, (0x92493 and dirty) != 599186)) {
        // Margin 12 and touch slop 8 are converted to pixels with the current density.
        val density = impl.consume(LocalDensity) as Density
        val marginPx = density.toPx(12.0f)
        val touchSlopPx = density.toPx(8.0f)
        // Remembered slots are positional, so these rememberedValue calls must keep the same order
        // on every composition; reordering them would hand one slot's value to another.
        var parentSizeSlot = impl.rememberedValue()
        val empty = Composer.Empty
        if (parentSizeSlot == empty) {
            parentSizeSlot = mutableStateOf(IntSize(0L))
            impl.updateRememberedValue(parentSizeSlot)
        }
        val parentSize = parentSizeSlot as MutableState<IntSize>
        var chipSizeSlot = impl.rememberedValue()
        if (chipSizeSlot == empty) {
            chipSizeSlot = mutableStateOf(IntSize(0L))
            impl.updateRememberedValue(chipSizeSlot)
        }
        val chipSize = chipSizeSlot as MutableState<IntSize>
        var spotSlot = impl.rememberedValue()
        if (spotSlot == empty) {
            // DragTracker is a plain remembered object, not state, so writing to it alone never
            // triggers recomposition.
            spotSlot = DragTracker()
            impl.updateRememberedValue(spotSlot)
        }
        val spot = spotSlot as DragTracker
        var offsetXSlot = impl.rememberedValue()
        if (offsetXSlot == empty) {
            // Both offsets start at the margin until the placement effect runs.
            offsetXSlot = mutableFloatStateOf(marginPx)
            impl.updateRememberedValue(offsetXSlot)
        }
        val offsetX = offsetXSlot as MutableFloatState
        var offsetYSlot = impl.rememberedValue()
        if (offsetYSlot == empty) {
            offsetYSlot = mutableFloatStateOf(marginPx)
            impl.updateRememberedValue(offsetYSlot)
        }
        val offsetY = offsetYSlot as MutableFloatState
        var anchorRightSlot = impl.rememberedValue()
        if (anchorRightSlot == empty) {
            // The chip starts anchored to the right edge.
            anchorRightSlot = mutableStateOf(true)
            impl.updateRememberedValue(anchorRightSlot)
        }
        val anchorRight = anchorRightSlot as MutableState<Boolean>
        var placedSlot = impl.rememberedValue()
        if (placedSlot == empty) {
            // Placed stays false until the first placement, which uses a default y of six margins
            // instead of the tracked y.
            placedSlot = mutableStateOf(false)
            impl.updateRememberedValue(placedSlot)
        }
        val placed = placedSlot as MutableState<Boolean>
        var draggingSlot = impl.rememberedValue()
        if (draggingSlot == empty) {
            draggingSlot = mutableStateOf(false)
            impl.updateRememberedValue(draggingSlot)
        }
        val dragging = draggingSlot as MutableState<Boolean>
        var expandedSlot = impl.rememberedValue()
        if (expandedSlot == empty) {
            expandedSlot = mutableStateOf(false)
            impl.updateRememberedValue(expandedSlot)
        }
        val expanded = expandedSlot as MutableState<Boolean>
        var counterSlot = impl.rememberedValue()
        if (counterSlot == empty) {
            counterSlot = mutableIntStateOf(0)
            impl.updateRememberedValue(counterSlot)
        }
        val counter = counterSlot as MutableIntState
        val expandedKey = isExpanded(expanded)
        val counterKey = getCounter(counter)
        var collapseSlot = impl.rememberedValue()
        if (collapseSlot == empty) {
            // Collapses the controls after a period without interaction.
            val collapseWhenIdle: suspend CoroutineScope.() -> Unit = {
                if (isExpanded(expanded)) {
                    delay(IDLE_COLLAPSE_MS)
                    setExpanded(expanded, false)
                }
            }
            collapseSlot = collapseWhenIdle
            impl.updateRememberedValue(collapseSlot)
        }
        // Relaunches on any change of expanded or counter; a relaunch cancels the pending delay,
        // so the countdown starts over, and a collapsed chip just ends the effect.
        launchedEffect(arrayOf<Any?>(expandedKey, counterKey), collapseSlot as suspend CoroutineScope.() -> Unit, impl)
        // Placement keys: parent width and height, chip width and height, anchor side and
        // dragging; any change relaunches the placement effect.
        val keys = arrayOf<Any?>(
            (getParentSize(parentSize) shr 32).toInt(),
            (getParentSize(parentSize) and 0xffffffffL).toInt(),
            (getChipSize(chipSize) shr 32).toInt(),
            (getChipSize(chipSize) and 0xffffffffL).toInt(),
            isAnchoredRight(anchorRight),
            isDragging(dragging),
        )
        // The placement lambda is rebuilt when the margin or the DragTracker instance changes.
        val placeChanged = impl.changed(marginPx) or impl.changedInstance(spot)
        var placeSlot = impl.rememberedValue()
        if (placeChanged || placeSlot == empty) {
            // Snaps the chip to its anchored edge once both sizes are known.
            val placeChip: suspend CoroutineScope.() -> Unit = {
                if (!isDragging(dragging) && (getParentSize(parentSize) shr 32).toInt() > 0 &&
                    (getChipSize(chipSize) shr 32).toInt() > 0
                ) {
                    val x = ChipPlacement.anchoredX(
                        isAnchoredRight(anchorRight),
                        (getChipSize(chipSize) shr 32).toInt(),
                        (getParentSize(parentSize) shr 32).toInt(),
                        marginPx,
                    )
                    // The first placement uses y equal to six margins, clamped; later placements
                    // keep the user's y, clamped to the current sizes.
                    val y = if (!isPlaced(placed)) {
                        ChipPlacement.clampedY(
                            marginPx * 6.0f, (getChipSize(chipSize) and 0xffffffffL).toInt(),
                            (0xffffffffL and getParentSize(parentSize)).toInt(), marginPx,
                        )
                    } else {
                        ChipPlacement.clampedY(
                            spot.y, (getChipSize(chipSize) and 0xffffffffL).toInt(),
                            (0xffffffffL and getParentSize(parentSize)).toInt(), marginPx,
                        )
                    }
                    // Marks the chip as placed and writes both the tracker and the offsets, which
                    // moves the Popup.
                    setPlaced(placed, true)
                    updateSpot(spot, offsetX, offsetY, x, y)
                }
            }
            placeSlot = placeChip
            impl.updateRememberedValue(placeSlot)
        }
        launchedEffect(keys, placeSlot as suspend CoroutineScope.() -> Unit, impl)
        // The drag lambda is rebuilt only for a new DragTracker; the size and offset states it
        // captures are remembered for the composable's lifetime.
        val dragSpotChanged = impl.changedInstance(spot)
        var dragSlot = impl.rememberedValue()
        if (dragSpotChanged || dragSlot == empty) {
            dragSlot = { dx: Float, dy: Float ->
                updateChipPosition(spot, parentSize, chipSize, offsetX, offsetY, dx, dy)
            }
            impl.updateRememberedValue(dragSlot)
        }
        // rememberUpdatedState lets onTouchDrag call the latest drag and tap lambdas without
        // reinstalling the touch filter.
        val dragHandler = rememberUpdatedState(dragSlot as (Float, Float) -> Unit, impl)
        val tapSpotChanged = impl.changedInstance(spot)
        var tapSlot = impl.rememberedValue()
        if (tapSpotChanged || tapSlot == empty) {
            tapSlot = { moved: Boolean ->
                onChipTap(spot, dragging, expanded, counter, parentSize, chipSize, anchorRight, moved)
            }
            impl.updateRememberedValue(tapSlot)
        }
        val tapHandler = rememberUpdatedState(tapSlot as (Boolean) -> Unit, impl)
        // An invisible Box matching the parent reports the parent size, since the Popup content is
        // measured apart from the parent.
        val parentModifier = scope.matchParentSize()
        var measureSlot = impl.rememberedValue()
        if (measureSlot == empty) {
            measureSlot = { size: IntSize -> assignParentSize(parentSize, size) }
            impl.updateRememberedValue(measureSlot)
        }
        BoxKt.Box(OnSizeChangedKt.onSizeChanged(parentModifier, measureSlot as (IntSize) -> Unit), impl, 0)
        // Offsets are rounded to whole pixels for the popup position.
        val offsetXPx = readOffsetX(offsetX).roundToInt()
        val offsetYPx = readOffsetY(offsetY).roundToInt()
        val properties = PopupProperties(false, 16)
        // Packs x into the high 32 bits and y into the low 32; y is masked so a negative y cannot
        // overwrite x through sign extension, e.g. x 30 and y 144 give (30 shl 32) or 144.
        PopupKt.Popup(
            (offsetYPx.toLong() and 0xffffffffL) or (offsetXPx.toLong() shl 32), properties,
            ComposableLambdas.rememberComposableLambda(-1779043422, { content: Any?, contentChanged: Any? ->
                renderChipSurface(
                    chipSize, expanded, title, isPlaying, onPlayPause, onPrevious, onNext, onClose, spot,
                    touchSlopPx, dragHandler, tapHandler, anchorRight, counter, dragging,
                    content as Composer?, contentChanged as Int,
                )
            }, impl),
            impl, 27654, 4,
        )
    } else {
        impl.skipToGroupEnd()
    }
    // The restart block re-enters through showFloatingPlayerInternal with the original flags.
    val restartScope = impl.endRestartGroup()
    if (restartScope != null) {
        restartScope.block = { restartComposer: Any?, restartChanged: Any? ->
            showFloatingPlayerInternal(
                scope, title, isPlaying, onPlayPause, onPrevious, onNext, onClose, changed,
                restartComposer as Composer?, restartChanged as Int
            )
        }
    }
}

/**
 * Offset accessors; writes come only through updateSpot, so the offsets always match the
 * DragTracker position.
 */
private fun readOffsetX(state: MutableFloatState): Float = state.floatValue
private fun writeOffsetX(state: MutableFloatState, value: Float) { state.floatValue = value }
private fun readOffsetY(state: MutableFloatState): Float = state.floatValue
private fun writeOffsetY(state: MutableFloatState, value: Float) { state.floatValue = value }
private fun isAnchoredRight(state: MutableState<Boolean>): Boolean = state.value
private fun setAnchoredRight(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun isPlaced(state: MutableState<Boolean>): Boolean = state.value
