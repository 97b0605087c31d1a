/*
 * Draws a RoundedPolygon, or an animated morph between two of them, on a Canvas through a
 * ComposerImpl. DrawMorphingShape draws one shape at a fixed rotation. MorphingShapeContainer
 * places that drawing in a Box node and then runs content in the same BoxScope. WtaMorphingShape
 * either animates a Morph between two shapes with infinite progress and rotation transitions, or
 * falls back to DrawMorphingShape when UiSettings or MorphingSupport rule morphing out. Each
 * composable packs a per-parameter change state into an Int, caches normalized shapes and draw
 * lambdas through rememberedValue, and registers a restart lambda that calls it again with the
 * same arguments.
 */
package unnamed

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.State
import androidx.graphics.shapes.Morph
import androidx.graphics.shapes.RoundedPolygon

/**
 * Draws shape in color, rotated by rotationIn degrees about the canvas center. changed holds one
 * 3-bit slot per parameter: shape 0x6, color 0x30, modifierIn 0x180 and rotationIn 0xc00. In
 * defaultMask, bit 0x4 makes modifierIn fall back to Modifier and bit 0x8 makes rotationIn fall
 * back to 0f.
 */
fun DrawMorphingShape(
    shape: RoundedPolygon,
    color: Long,
    modifierIn: Modifier,
    rotationIn: Float,
    composer: Composer,
    changed: Int,
    defaultMask: Int
) {
    // The cast throws if the composer is not a ComposerImpl, and every later call goes through
    // composerImpl.
    val composerImpl = composer as ComposerImpl
    composerImpl.startRestartGroup(-32867942)
    // Example: with changed = 0, a true changedInstance(shape) puts 0x4 in slot 0; otherwise 0x2
    // goes there.
    var ch = if ((changed and 0x6) == 0) (if (composerImpl.changedInstance(shape)) 0x4 else 0x2) or changed else changed
    // A slot the caller left at zero is filled by asking the composer, where the higher bit means
    // changed and the lower bit means unchanged; for example, a new color sets 0x20 and the same
    // color sets 0x10.
    if ((changed and 0x30) == 0) {
        ch = ch or (if (composerImpl.changed(color)) 0x20 else 0x10)
    }
    // A defaulted parameter gets both bits (0x180 for modifierIn) with no composer check, because
    // the value passed in is replaced inside the executing branch.
    if ((defaultMask and 0x4) != 0) {
        ch = ch or 0x180
    } else if ((changed and 0x180) == 0) {
        ch = ch or (if (composerImpl.changed(modifierIn)) 0x100 else 0x80)
    }
    if ((defaultMask and 0x8) != 0) {
        ch = ch or 0xc00
    } else if ((changed and 0xc00) == 0) {
        ch = ch or (if (composerImpl.changed(rotationIn)) 0x800 else 0x400)
    }
    var localModifier = modifierIn
    var localRotation = rotationIn
    // The second argument is false only when every slot has its lower unchanged bit set and bit 0
    // is clear, as with ch = 0x492 (0x2 + 0x10 + 0x80 + 0x400). A defaulted slot such as 0xc00
    // also contains that lower bit. When shouldExecute returns false, the group is skipped.
    if (composerImpl.shouldExecute(ch and 0x1, (ch and 0x493) != 0x492)) {
        // Defaults are applied only on an executing pass, so the restart lambda captures the
        // values this pass used.
        if ((defaultMask and 0x4) != 0) localModifier = Modifier
        if ((defaultMask and 0x8) != 0) localRotation = 0f
        // Remembered normalized copy of the shape
        val shapeChanged = composerImpl.changed(shape)
        // rememberedValue hands out stored slots in call order, so this block and the draw-lambda
        // block below must run in the same order on every pass.
        var currentShape = composerImpl.rememberedValue()
        // A new copy comes from shape.normalized() only when changed(shape) reports true or the slot
        // still holds Composer.Empty. Otherwise the stored copy is reused.
        if (shapeChanged || currentShape === Composer.Empty) {
            currentShape = shape.normalized()
            composerImpl.updateRememberedValue(currentShape)
        }
        val copiedShape = currentShape as RoundedPolygon
        // The lambda is rebuilt when the normalized shape is a new instance, when the rotation
        // slot reads changed (0x800 within 0x1c00), or when the color slot reads changed (0x20
        // within 0x70). A defaulted rotation (0xc00) does not count as changed.
        val drawInvalid = composerImpl.changedInstance(copiedShape) or ((ch and 0x1c00) == 0x800) or ((ch and 0x70) == 0x20)
        var drawBlock = composerImpl.rememberedValue()
        if (drawInvalid || drawBlock === Composer.Empty) {
            // Copying into a val fixes the angle the lambda draws with until the lambda is
            // rebuilt.
            val rotation = localRotation
            drawBlock = { drawScope: RecordedDrawScope -> drawPathMorph(copiedShape, rotation, color, drawScope) }
            composerImpl.updateRememberedValue(drawBlock)
        }
        // Shifting by 6 moves the modifier slot (0x180) into slot 0 (0x6) for CanvasKt.Canvas.
        CanvasKt.Canvas(localModifier, drawBlock as (RecordedDrawScope) -> Unit, composerImpl, (ch shr 6) and 0xe)
    } else {
        composerImpl.skipToGroupEnd()
    }
    // endRestartGroup may return null, and then no restart lambda is set.
    val endScope = composerImpl.endRestartGroup()
    // On restart, the call goes back through drawMorphingShapeWrapped with the original changed
    // and defaultMask, so the defaults are resolved again.
    endScope?.block = { restartComposer, force ->
        drawMorphingShapeWrapped(shape, color, localModifier, localRotation, changed, defaultMask, restartComposer, force)
    }
}

/**
 * Emits a Box at modifierIn, draws the shape sized to match the Box, and then runs content in the
 * same BoxScope. The changed slots are shape 0x6, color 0x30, modifierIn 0x180, rotationIn 0xc00
 * and content 0x6000. defaultMask bits 0x4 and 0x8 default modifierIn and rotationIn, as in
 * DrawMorphingShape.
 */
fun MorphingShapeContainer(
    shape: RoundedPolygon,
    color: Long,
    modifierIn: Modifier,
    rotationIn: Float,
    content: (BoxScope, Composer, Int) -> Unit,
    composer: Composer,
    changed: Int,
    defaultMask: Int
) {
    val composerImpl = composer as ComposerImpl
    composerImpl.startRestartGroup(2133946369)
    var ch = changed
    if ((changed and 0x6) == 0) {
        ch = (if (composerImpl.changedInstance(shape)) 0x4 else 0x2) or changed
    }
    if ((changed and 0x30) == 0) {
        ch = ch or (if (composerImpl.changed(color)) 0x20 else 0x10)
    }
    if ((defaultMask and 0x4) != 0) {
        ch = ch or 0x180
    } else if ((changed and 0x180) == 0) {
        ch = ch or (if (composerImpl.changed(modifierIn)) 0x100 else 0x80)
    }
    if ((defaultMask and 0x8) != 0) {
        ch = ch or 0xc00
    } else if ((changed and 0xc00) == 0) {
        ch = ch or (if (composerImpl.changed(rotationIn)) 0x800 else 0x400)
    }
    if ((changed and 0x6000) == 0) {
        // content is compared by instance, so a new lambda object counts as changed even if it
        // behaves the same.
        ch = ch or (if (composerImpl.changedInstance(content)) 0x4000 else 0x2000)
    }
    var localModifier = modifierIn
    var localRotation = rotationIn
    // 0x2492 is the five unchanged bits 0x2, 0x10, 0x80, 0x400 and 0x2000 together.
    if (composerImpl.shouldExecute(ch and 0x1, (ch and 0x2493) != 0x2492)) {
        if ((defaultMask and 0x4) != 0) localModifier = Modifier
        if ((defaultMask and 0x8) != 0) localRotation = 0f
        // Box layout node: measure policy, node creation and node properties
        val measurePolicy = BoxBuilder.build(Alignments.TopStart, false)
        val compoundKey = composerImpl.lastChangedInGroup
        // Folds the 64-bit key into an Int by xoring its upper and lower halves; for example,
        // 0x1_0000_0002 becomes 3.
        val compoundKeyHash = (compoundKey xor (compoundKey ushr 32)).toInt()
        val localMap = composerImpl.currentCompositionLocalMap
        val materializedModifier = ComposedModifiers.materialize(composerImpl, localModifier)
        val nodeFactory = ComposeNodes.Constructor
        composerImpl.startReusableNode()
        // A layout node is created only while inserting; on later passes the existing node is
        // reused and then updated by the Updater calls below.
        if (composerImpl.inserting) {
            composerImpl.createNode(nodeFactory)
        } else {
            composerImpl.useNode()
        }
        Updater.set(composerImpl, ComposeNodes.SetMeasure, measurePolicy)
        Updater.set(composerImpl, ComposeNodes.SetLocals, localMap)
        Updater.set(composerImpl, ComposeNodes.SetId, compoundKeyHash)
        Updater.update(composerImpl, ComposeNodes.SetEnd)
        Updater.set(composerImpl, ComposeNodes.SetModifier, materializedModifier)
        val boxScope = BoxScopeInstance
        // 0x1c7e keeps the shape, color and rotation slots and drops the modifier slot, because
        // boxScope.matchParentSize() replaces it. With defaultMask 0, nothing falls back to its
        // default.
        DrawMorphingShape(shape, color, boxScope.matchParentSize(), localRotation, composerImpl, ch and 0x1c7e, 0)
        // The content slot (0xe000), shifted right by 9, lands in the callee's slot 1 (0x70), and
        // slot 0 for the BoxScope is set to 0x6. For example, a changed content (0x4000) yields
        // 0x26.
        content.invoke(boxScope, composerImpl, ((ch shr 9) and 0x70) or 0x6)
        // Closes the node opened by startReusableNode.
        composerImpl.end(true)
    } else {
        composerImpl.skipToGroupEnd()
    }
    val endScope = composerImpl.endRestartGroup()
    endScope?.block = { restartComposer, force ->
        drawMorphingContainer(shape, color, localModifier, localRotation, content, changed, defaultMask, restartComposer, force)
    }
}

/**
 * Morphs shape into shape1 and back forever while spinning, or draws shape alone when morphing is
 * unavailable. The changed slots are shape 0x6, shape1 0x30, color 0x180, modifierIn 0xc00,
 * progressDurationIn 0x6000 and rotationDurationIn 0x30000. defaultMask bits 0x8, 0x10 and 0x20
 * default modifierIn, the progress duration (2600) and the rotation duration (26000).
 */
fun WtaMorphingShape(
    shape: RoundedPolygon,
    shape1: RoundedPolygon,
    color: Long,
    modifierIn: Modifier,
    progressDurationIn: Int,
    rotationDurationIn: Int,
    composer: Composer,
    changed: Int,
    defaultMask: Int
) {
    val composerImpl = composer as ComposerImpl
    composerImpl.startRestartGroup(509221260)
    var ch = if ((changed and 0x6) == 0) (if (composerImpl.changedInstance(shape)) 0x4 else 0x2) or changed else changed
    if ((changed and 0x30) == 0) {
        ch = ch or (if (composerImpl.changedInstance(shape1)) 0x20 else 0x10)
    }
    if ((changed and 0x180) == 0) {
        ch = ch or (if (composerImpl.changed(color)) 0x100 else 0x80)
    }
    if ((defaultMask and 0x8) != 0) {
        ch = ch or 0xc00
    } else if ((changed and 0xc00) == 0) {
        ch = ch or (if (composerImpl.changed(modifierIn)) 0x800 else 0x400)
    }
    if ((defaultMask and 0x10) != 0) {
        ch = ch or 0x6000
    } else if ((changed and 0x6000) == 0) {
        ch = ch or (if (composerImpl.changed(progressDurationIn)) 0x4000 else 0x2000)
    }
    if ((defaultMask and 0x20) != 0) {
        ch = ch or 0x30000
    } else if ((changed and 0x30000) == 0) {
        ch = ch or (if (composerImpl.changed(rotationDurationIn)) 0x20000 else 0x10000)
    }
    var localModifier = modifierIn
    var localProgressDuration = progressDurationIn
    var localRotationDuration = rotationDurationIn
    // 0x12492 is the unchanged bit of all six slots together.
    if (composerImpl.shouldExecute(ch and 0x1, (ch and 0x12493) != 0x12492)) {
        if ((defaultMask and 0x8) != 0) localModifier = Modifier
        if ((defaultMask and 0x10) != 0) localProgressDuration = 2600
        if ((defaultMask and 0x20) != 0) localRotationDuration = 26000
        // Both the UiSettings flag and MorphingSupport.isAvailable() must be true, and a false
        // setting skips the support check entirely.
        val canUseWta = (composerImpl.consume(UiLocals.localUiSettings()) as UiSettings).isMorphingEnabled() &&
            MorphingSupport.isAvailable()

        // Both shapes are normalized and remembered before the branch, so the slot sequence up to
        // this point is the same on either path.
        val leftChanged = composerImpl.changed(shape)
        var leftShape = composerImpl.rememberedValue()
        if (leftChanged || leftShape === Composer.Empty) {
            leftShape = shape.normalized()
            composerImpl.updateRememberedValue(leftShape)
        }
        val copyLeft = leftShape as RoundedPolygon

        val rightChanged = composerImpl.changed(shape1)
        var rightShape = composerImpl.rememberedValue()
        if (rightChanged || rightShape === Composer.Empty) {
            rightShape = shape1.normalized()
            composerImpl.updateRememberedValue(rightShape)
        }
        val copyRight = rightShape as RoundedPolygon

        if (!canUseWta) {
            // Static shape without the morph animation
            composerImpl.startReplaceableGroup(386631762)
            // The color slot 0x380 and the modifierIn slot 0x1c00 shift right by 3 into the
            // callee's 0x70 and 0x380. The shape slot is masked out, so the callee checks copyLeft
            // itself, and defaultMask 8 gives a rotation of 0f.
            DrawMorphingShape(copyLeft, color, localModifier, 0f, composerImpl, (ch shr 3) and 0x3f0, 8)
            composerImpl.end(false)
            // The fallback path closes the restart group and returns early, so the code after the
            // branch runs only when morphing is on.
            val endScope = composerImpl.endRestartGroup()
            endScope?.block = { restartComposer, force ->
                drawWtaMorphingFallback(
                    shape,
                    shape1,
                    color,
                    localModifier,
                    localProgressDuration,
                    localRotationDuration,
                    changed,
                    defaultMask,
                    restartComposer,
                    force
                )
            }
            return
        }

        composerImpl.startReplaceableGroup(383739958)
        composerImpl.end(false)
        // The Morph is rebuilt only when either normalized shape changes. Keeping the same
        // instance also keeps changedInstance(pairValue) false below.
        val pairChanged = composerImpl.changed(copyLeft) or composerImpl.changed(copyRight)
        var pair = composerImpl.rememberedValue()
        if (pairChanged || pair === Composer.Empty) {
            pair = Morph(copyLeft, copyRight)
            composerImpl.updateRememberedValue(pair)
        }
        val pairValue = pair as Morph

        val transition = InfiniteTransitionKt.rememberInfiniteTransition("wtaMorphingShape", composerImpl)
        // Progress runs from 0 to 1 over localProgressDuration using RepeatMode.Reverse. Rotation
        // runs from 0 to 360 over localRotationDuration.
        val progress = InfiniteTransitionKt.animateFloat(transition, 0f, 1f, infiniteRepeatable(tween(localProgressDuration, easing = FastOutSlowInEasing), RepeatMode.Reverse), "wtaMorphProgress", composerImpl, 29112)
        val rotation = InfiniteTransitionKt.animateFloat(transition, 0f, 360f, infiniteRepeatable(tween(localRotationDuration, easing = LinearEasing)), "wtaMorphRotation", composerImpl, 29112)
        // The lambda reads both States when it draws, so each new animated value reaches the
        // drawing without a rebuild. It is rebuilt only when the Morph or a State object changes,
        // or when the color slot reads changed (0x100).
        val drawInvalid = composerImpl.changedInstance(pairValue) or composerImpl.changed(progress) or composerImpl.changed(rotation) or ((ch and 0x380) == 0x100)
        var drawBlock = composerImpl.rememberedValue()
        if (drawInvalid || drawBlock === Composer.Empty) {
            drawBlock = { drawScope: RecordedDrawScope -> drawPathWithState(pairValue, progress, rotation, color, drawScope) }
            composerImpl.updateRememberedValue(drawBlock)
        }
        // The modifierIn slot 0x1c00, shifted right by 9, becomes Canvas's slot 0 (0xe).
        CanvasKt.Canvas(localModifier, drawBlock as (RecordedDrawScope) -> Unit, composerImpl, (ch shr 9) and 0xe)
    } else {
        composerImpl.skipToGroupEnd()
    }

    val endScope = composerImpl.endRestartGroup()
    endScope?.block = { restartComposer, force ->
        drawWtaMorphingDefault(
            shape,
            shape1,
            color,
            localModifier,
            localProgressDuration,
            localRotationDuration,
            changed,
            defaultMask,
            restartComposer,
            force
        )
    }
}

/**
 * Scales the normalized cubics by the canvas's smaller side; for example, point 0.5, 0.5 on a 200
 * by 100 canvas lands at 50, 50. It then draws the path in color, rotated by rotation degrees
 * about the canvas center.
 */
private fun drawPathMorph(
    shape: RoundedPolygon,
    rotation: Float,
    color: Long,
    drawScope: RecordedDrawScope
) {
    // Segment points are scaled by the size taken from drawScope.size().
    val path = buildPathFromSegments(shape.cubics.map(::PolygonCubic), SizeMath.minDimension(drawScope.size()))
    val pivot = drawScope.center()
    val canvasScope = drawScope.drawContext()
    val state = canvasScope.size
    // The finally block calls DrawScopes.restore with the size read before save, and it runs even
    // when drawPath throws.
    canvasScope.canvas().save()
    try {
        canvasScope.transform.rotate(rotation, pivot)
        DrawScopes.drawPath(drawScope, path, color, null, 60)
    } finally {
        DrawScopes.restore(canvasScope, state)
    }
}

/**
 * Restart entry for DrawMorphingShape: it ORs bit 0 into changed, passes the result through
 * updateChangedFlags, and keeps the original defaultMask.
 */
private fun drawMorphingShapeWrapped(
    shape: RoundedPolygon,
    color: Long,
    modifierIn: Modifier,
    rotationIn: Float,
    changed: Int,
    defaultMask: Int,
    composer: Composer,
    changed1: Int
) = DrawMorphingShape(
    shape,
    color,
    modifierIn,
    rotationIn,
    composer,
    updateChangedFlags(changed or 0x1),
    defaultMask
)

/** readRotationState: unbox Object → Float from State */
private fun readRotationState(state: State<*>): Float {
    // A null or non-numeric state value makes this cast throw.
    return (state.value as Number).toFloat()
}

/**
 * Does the same drawing as drawPathMorph, but takes the cubics from pair at the progress State's
 * current value and the angle from the rotation State, both read at draw time. For example,
 * progress 0 gives the start shape and progress 1 gives the end shape.
 */
private fun drawPathWithState(
    pair: Morph,
    progressState: State<*>,
    rotationState: State<*>,
    color: Long,
    drawScope: RecordedDrawScope
) {
    val path = buildPathFromSegments(pair.asCubics(readMorphProgress(progressState)).map(::PolygonCubic), SizeMath.minDimension(drawScope.size()))
    val rotation = readRotationState(rotationState)
    val pivot = drawScope.center()
    val canvasScope = drawScope.drawContext()
    val state = canvasScope.size
    canvasScope.canvas().save()
    try {
        canvasScope.transform.rotate(rotation, pivot)
        DrawScopes.drawPath(drawScope, path, color, null, 60)
    } finally {
        DrawScopes.restore(canvasScope, state)
    }
}

/**
 * Restart entry for the morphing path: it calls WtaMorphingShape with bit 0 set in changed and the
 * original defaultMask.
 */
private fun drawWtaMorphingDefault(
    shape: RoundedPolygon,
    shape1: RoundedPolygon,
    color: Long,
    modifierIn: Modifier,
    progressDurationIn: Int,
    rotationDurationIn: Int,
    changed: Int,
    defaultMask: Int,
    composer: Composer,
    changed1: Int
) = WtaMorphingShape(
    shape,
    shape1,
    color,
    modifierIn,
    progressDurationIn,
    rotationDurationIn,
    composer,
    updateChangedFlags(changed or 0x1),
    defaultMask
)

/**
 * Restart entry for the fallback path: it makes the same call as drawWtaMorphingDefault, so a
 * restart checks again whether morphing is available.
 */
private fun drawWtaMorphingFallback(
    shape: RoundedPolygon,
    shape1: RoundedPolygon,
    color: Long,
    modifierIn: Modifier,
    progressDurationIn: Int,
    rotationDurationIn: Int,
    changed: Int,
    defaultMask: Int,
    composer: Composer,
    changed1: Int
) = WtaMorphingShape(
    shape,
    shape1,
    color,
    modifierIn,
    progressDurationIn,
    rotationDurationIn,
    composer,
    updateChangedFlags(changed or 0x1),
    defaultMask
)

/** readMorphProgress: unbox Object → Float from State */
private fun readMorphProgress(state: State<*>): Float {
    // Same cast as readRotationState; a null or non-numeric value throws.
    return (state.value as Number).toFloat()
}

/**
 * Restart entry for MorphingShapeContainer: it sets bit 0 in changed and keeps the original
 * defaultMask.
 */
private fun drawMorphingContainer(
    shape: RoundedPolygon,
    color: Long,
    modifierIn: Modifier,
    rotationIn: Float,
    content: (BoxScope, Composer, Int) -> Unit,
    changed: Int,
    defaultMask: Int,
    composer: Composer,
    changed1: Int
) = MorphingShapeContainer(
    shape,
    color,
    modifierIn,
    rotationIn,
    content,
    composer,
    updateChangedFlags(changed or 0x1),
    defaultMask
)

/** buildPathFromSegments: builds a closed path from the PolygonCubic cubic segments, scaled by sizePx. */
private fun buildPathFromSegments(segments: List<PolygonCubic>, sizePx: Float): RecordingPath {
    val path = PathFactory.create()
    // An empty list returns the new path with no moveTo and no close.
    if (segments.isEmpty()) return path
    val firstPoints = segments.first().points
    // Only the first segment's start point (points 0 and 1) is used; each later segment is drawn
    // from wherever the previous cubicTo ended.
    path.moveTo(firstPoints[0] * sizePx, firstPoints[1] * sizePx)
    for (segment in segments) {
        val points = segment.points
        // Each segment needs at least six points: two controls at 2 to 5, with the end point from
        // endX() and endY().
        path.cubicTo(
            points[2] * sizePx, points[3] * sizePx,
            points[4] * sizePx, points[5] * sizePx,
            segment.endX() * sizePx, segment.endY() * sizePx
        )
    }
    // close joins the last end point back to the first moveTo point.
    path.platformPath.close()
    return path
}
