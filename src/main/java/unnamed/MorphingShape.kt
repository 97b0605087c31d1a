package unnamed

/**
 * Each parameter has a three-bit slot in changed. An empty slot is filled by comparing the value
 * through the composer; a defaulted slot gets both bits.
 */
fun DrawMorphingShape(
    shape: r04,
    color: Long,
    modifierIn: qu2,
    rotationIn: Float,
    composer: rg0,
    changed: Int,
    defaultMask: Int
) {
    val composerImpl = composer as mm1
    composerImpl.Z(-32867942)
    // Example: with changed = 0, a true h(shape) puts 0x4 in slot 0; otherwise 0x2 goes there.
    var ch = if ((changed and 0x6) == 0) (if (composerImpl.h(shape)) 0x4 else 0x2) or changed else changed
    if ((changed and 0x30) == 0) {
        ch = ch or (if (composerImpl.e(color)) 0x20 else 0x10)
    }
    if ((defaultMask and 0x4) != 0) {
        ch = ch or 0x180
    } else if ((changed and 0x180) == 0) {
        ch = ch or (if (composerImpl.f(modifierIn)) 0x100 else 0x80)
    }
    if ((defaultMask and 0x8) != 0) {
        ch = ch or 0xc00
    } else if ((changed and 0xc00) == 0) {
        ch = ch or (if (composerImpl.c(rotationIn)) 0x800 else 0x400)
    }
    var localModifier = modifierIn
    var localRotation = rotationIn
    // 0x493 keeps bit 0 and the low flag of four slots. The value 0x492 means every slot holds 0x2
    // and bit 0 is clear.
    if (composerImpl.O(ch and 0x1, (ch and 0x493) != 0x492)) {
        if ((defaultMask and 0x4) != 0) localModifier = nu2.a
        if ((defaultMask and 0x8) != 0) localRotation = 0f
        // Remembered normalized copy of the shape
        val shapeChanged = composerImpl.f(shape)
        var currentShape = composerImpl.L()
        // A new copy comes from shape.b() only when f(shape) reports true or the slot still holds
        // qg0.a. Otherwise the stored copy is reused.
        if (shapeChanged || currentShape === qg0.a) {
            currentShape = shape.b()
            composerImpl.h0(currentShape)
        }
        val copiedShape = currentShape as r04
        // The lambda is rebuilt for a new copy, a rotation slot of 0x800, or a color slot of 0x20.
        val drawInvalid = composerImpl.h(copiedShape) or ((ch and 0x1c00) == 0x800) or ((ch and 0x70) == 0x20)
        var drawBlock = composerImpl.L()
        if (drawInvalid || drawBlock === qg0.a) {
            // This val freezes the rotation for the lambda, so later writes to the var cannot
            // change it.
            val rotation = localRotation
            drawBlock = { drawScope: xz0 -> drawPathMorph(copiedShape, rotation, color, drawScope) }
            composerImpl.h0(drawBlock)
        }
        // Shifting by 6 moves the modifier slot (0x180) into slot 0 (0x6) for k42.b.
        k42.b(localModifier, drawBlock as uk1, composerImpl, (ch shr 6) and 0xe)
    } else {
        composerImpl.R()
    }
    val endScope = composerImpl.r()
    // The restart passes the original changed, while defaults stay resolved through localModifier
    // and localRotation.
    endScope?.d = { restartComposer, force ->
        drawMorphingShapeWrapped(shape, color, localModifier, localRotation, changed, defaultMask, restartComposer, force)
    }
}

fun MorphingShapeContainer(
    shape: r04,
    color: Long,
    modifierIn: qu2,
    rotationIn: Float,
    content: jl1,
    composer: rg0,
    changed: Int,
    defaultMask: Int
) {
    val composerImpl = composer as mm1
    composerImpl.Z(2133946369)
    var ch = changed
    if ((changed and 0x6) == 0) {
        ch = (if (composerImpl.h(shape)) 0x4 else 0x2) or changed
    }
    if ((changed and 0x30) == 0) {
        ch = ch or (if (composerImpl.e(color)) 0x20 else 0x10)
    }
    if ((defaultMask and 0x4) != 0) {
        ch = ch or 0x180
    } else if ((changed and 0x180) == 0) {
        ch = ch or (if (composerImpl.f(modifierIn)) 0x100 else 0x80)
    }
    if ((defaultMask and 0x8) != 0) {
        ch = ch or 0xc00
    } else if ((changed and 0xc00) == 0) {
        ch = ch or (if (composerImpl.c(rotationIn)) 0x800 else 0x400)
    }
    if ((changed and 0x6000) == 0) {
        ch = ch or (if (composerImpl.h(content)) 0x4000 else 0x2000)
    }
    var localModifier = modifierIn
    var localRotation = rotationIn
    if (composerImpl.O(ch and 0x1, (ch and 0x2493) != 0x2492)) {
        if ((defaultMask and 0x4) != 0) localModifier = nu2.a
        if ((defaultMask and 0x8) != 0) localRotation = 0f
        // Box layout node: measure policy, node creation and node properties
        val measurePolicy = tz.d(o21.z, false)
        val compoundKey = composerImpl.T
        // Folds the 64-bit key into an Int by XOR-ing its high and low halves.
        val compoundKeyHash = (compoundKey xor (compoundKey ushr 32)).toInt()
        val localMap = composerImpl.l()
        val materializedModifier = za0.J(composerImpl, localModifier)
        val nodeFactory = kg0.b
        composerImpl.b0()
        if (composerImpl.S) {
            composerImpl.k(nodeFactory)
        } else {
            composerImpl.k0()
        }
        // These calls run on both branches above, so node properties are written whichever way the
        // node was obtained.
        be3.G(composerImpl, kg0.f, measurePolicy)
        be3.G(composerImpl, kg0.e, localMap)
        be3.G(composerImpl, kg0.g, compoundKeyHash)
        be3.E(composerImpl, kg0.h)
        be3.G(composerImpl, kg0.d, materializedModifier)
        val boxScope = xz.a
        // 0x1c7e keeps the shape, color and rotation slots and drops the modifier slot, because
        // boxScope.b() replaces it. With defaultMask 0, nothing falls back to its default.
        DrawMorphingShape(shape, color, boxScope.b(), localRotation, composerImpl, ch and 0x1c7e, 0)
        // Moves the content slot (0x6000) down to slot 1 (0x30) and marks the boxScope slot with
        // 0x6.
        content.invoke(boxScope, composerImpl, ((ch shr 9) and 0x70) or 0x6)
        // Closes the node opened by b0.
        composerImpl.p(true)
    } else {
        composerImpl.R()
    }
    val endScope = composerImpl.r()
    endScope?.d = { restartComposer, force ->
        drawMorphingContainer(shape, color, localModifier, localRotation, content, changed, defaultMask, restartComposer, force)
    }
}

fun WtaMorphingShape(
    shape: r04,
    shape1: r04,
    color: Long,
    modifierIn: qu2,
    progressDurationIn: Int,
    rotationDurationIn: Int,
    composer: rg0,
    changed: Int,
    defaultMask: Int
) {
    val composerImpl = composer as mm1
    composerImpl.Z(509221260)
    var ch = if ((changed and 0x6) == 0) (if (composerImpl.h(shape)) 0x4 else 0x2) or changed else changed
    if ((changed and 0x30) == 0) {
        ch = ch or (if (composerImpl.h(shape1)) 0x20 else 0x10)
    }
    if ((changed and 0x180) == 0) {
        ch = ch or (if (composerImpl.e(color)) 0x100 else 0x80)
    }
    if ((defaultMask and 0x8) != 0) {
        ch = ch or 0xc00
    } else if ((changed and 0xc00) == 0) {
        ch = ch or (if (composerImpl.f(modifierIn)) 0x800 else 0x400)
    }
    if ((defaultMask and 0x10) != 0) {
        ch = ch or 0x6000
    } else if ((changed and 0x6000) == 0) {
        ch = ch or (if (composerImpl.d(progressDurationIn)) 0x4000 else 0x2000)
    }
    if ((defaultMask and 0x20) != 0) {
        ch = ch or 0x30000
    } else if ((changed and 0x30000) == 0) {
        ch = ch or (if (composerImpl.d(rotationDurationIn)) 0x20000 else 0x10000)
    }
    var localModifier = modifierIn
    var localProgressDuration = progressDurationIn
    var localRotationDuration = rotationDurationIn
    if (composerImpl.O(ch and 0x1, (ch and 0x12493) != 0x12492)) {
        if ((defaultMask and 0x8) != 0) localModifier = nu2.a
        // The defaults are 2600 for progress and 26000 for rotation.
        if ((defaultMask and 0x10) != 0) localProgressDuration = 2600
        if ((defaultMask and 0x20) != 0) localRotationDuration = 26000
        val canUseWta = (composerImpl.j(UiLocals.localUiSettings()) as UiSettings).isMorphingEnabled() &&
            MorphingSupport.isAvailable()

        val leftChanged = composerImpl.f(shape)
        var leftShape = composerImpl.L()
        if (leftChanged || leftShape === qg0.a) {
            leftShape = shape.b()
            composerImpl.h0(leftShape)
        }
        val copyLeft = leftShape as r04

        val rightChanged = composerImpl.f(shape1)
        var rightShape = composerImpl.L()
        if (rightChanged || rightShape === qg0.a) {
            rightShape = shape1.b()
            composerImpl.h0(rightShape)
        }
        val copyRight = rightShape as r04

        // Without morphing, only the left copy is drawn, at rotation 0.
        if (!canUseWta) {
            // Static shape without the morph animation
            composerImpl.X(386631762)
            // Shifting by 3 moves color to slot 1 and modifier to slot 2. Slot 0 stays empty, so
            // copyLeft is compared fresh. Mask 8 defaults the rotation to 0f.
            DrawMorphingShape(copyLeft, color, localModifier, 0f, composerImpl, (ch shr 3) and 0x3f0, 8)
            composerImpl.p(false)
            val endScope = composerImpl.r()
            // The fallback returns early, so it registers its own restart into WtaMorphingShape.
            endScope?.d = { restartComposer, force ->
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

        composerImpl.X(383739958)
        composerImpl.p(false)
        // The pair is rebuilt when either copy changes.
        val pairChanged = composerImpl.f(copyLeft) or composerImpl.f(copyRight)
        var pair = composerImpl.L()
        if (pairChanged || pair === qg0.a) {
            pair = gv2(copyLeft, copyRight)
            composerImpl.h0(pair)
        }
        val pairValue = pair as gv2

        val transition = gc0.I("wtaMorphingShape", composerImpl)
        // Progress runs from 0 to 1 over localProgressDuration using rx3.Reverse. Rotation runs
        // from 0 to 360 over localRotationDuration.
        val progress = gc0.b(transition, 0f, 1f, hz.N(hz.Y(localProgressDuration, 2, d21.a), rx3.Reverse, 4), "wtaMorphProgress", composerImpl, 29112)
        val rotation = gc0.b(transition, 0f, 360f, hz.N(hz.Y(localRotationDuration, 2, d21.c), null, 6), "wtaMorphRotation", composerImpl, 29112)
        // The lambda is rebuilt for a new pair, new state objects, or a color slot of 0x100.
        val drawInvalid = composerImpl.h(pairValue) or composerImpl.f(progress) or composerImpl.f(rotation) or ((ch and 0x380) == 0x100)
        var drawBlock = composerImpl.L()
        if (drawInvalid || drawBlock === qg0.a) {
            drawBlock = { drawScope: xz0 -> drawPathWithState(pairValue, progress, rotation, color, drawScope) }
            composerImpl.h0(drawBlock)
        }
        // The modifier slot (0xc00) is shifted down to slot 0 (0x6).
        k42.b(localModifier, drawBlock as uk1, composerImpl, (ch shr 9) and 0xe)
    } else {
        composerImpl.R()
    }

    val endScope = composerImpl.r()
    endScope?.d = { restartComposer, force ->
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

private fun drawPathMorph(
    shape: r04,
    rotation: Float,
    color: Long,
    drawScope: xz0
) {
    // Segment points are scaled by the size taken from drawScope.e().
    val path = buildPathFromSegments(shape.d, qi4.c(drawScope.e()))
    val pivot = drawScope.i0()
    val canvasScope = drawScope.c0()
    // The canvas state is saved so the rotation below applies only to this path.
    val state = canvasScope.W()
    canvasScope.I().j()
    try {
        (canvasScope.v as om2).T(rotation, pivot)
        kt.l(drawScope, path, color, null, 60)
    } finally {
        kt.B(canvasScope, state)
    }
}

private fun drawMorphingShapeWrapped(
    shape: r04,
    color: Long,
    modifierIn: qu2,
    rotationIn: Float,
    changed: Int,
    defaultMask: Int,
    composer: rg0,
    changed1: Int
) = DrawMorphingShape(
    shape,
    color,
    modifierIn,
    rotationIn,
    composer,
    wi4.G(changed or 0x1),
    defaultMask
)

/** readRotationState: unbox Object → Float from xn4 */
private fun readRotationState(state: xn4<*>): Float {
    // Throws ClassCastException if the value is not a Number.
    return (state.value as Number).toFloat()
}

private fun drawPathWithState(
    pair: gv2,
    progressState: xn4<*>,
    rotationState: xn4<*>,
    color: Long,
    drawScope: xz0
) {
    // Progress selects the blend point between the two shapes of the pair.
    val path = buildPathFromSegments(pair.a(readMorphProgress(progressState)), qi4.c(drawScope.e()))
    val rotation = readRotationState(rotationState)
    val pivot = drawScope.i0()
    val canvasScope = drawScope.c0()
    val state = canvasScope.W()
    canvasScope.I().j()
    try {
        (canvasScope.v as om2).T(rotation, pivot)
        kt.l(drawScope, path, color, null, 60)
    } finally {
        kt.B(canvasScope, state)
    }
}

private fun drawWtaMorphingDefault(
    shape: r04,
    shape1: r04,
    color: Long,
    modifierIn: qu2,
    progressDurationIn: Int,
    rotationDurationIn: Int,
    changed: Int,
    defaultMask: Int,
    composer: rg0,
    changed1: Int
) = WtaMorphingShape(
    shape,
    shape1,
    color,
    modifierIn,
    progressDurationIn,
    rotationDurationIn,
    composer,
    wi4.G(changed or 0x1),
    defaultMask
)

private fun drawWtaMorphingFallback(
    shape: r04,
    shape1: r04,
    color: Long,
    modifierIn: qu2,
    progressDurationIn: Int,
    rotationDurationIn: Int,
    changed: Int,
    defaultMask: Int,
    composer: rg0,
    changed1: Int
) = WtaMorphingShape(
    shape,
    shape1,
    color,
    modifierIn,
    progressDurationIn,
    rotationDurationIn,
    composer,
    wi4.G(changed or 0x1),
    defaultMask
)

/** readMorphProgress: unbox Object → Float from xn4 */
private fun readMorphProgress(state: xn4<*>): Float {
    // Throws ClassCastException if the value is not a Number.
    return (state.value as Number).toFloat()
}

private fun drawMorphingContainer(
    shape: r04,
    color: Long,
    modifierIn: qu2,
    rotationIn: Float,
    content: jl1,
    changed: Int,
    defaultMask: Int,
    composer: rg0,
    changed1: Int
) = MorphingShapeContainer(
    shape,
    color,
    modifierIn,
    rotationIn,
    content,
    composer,
    wi4.G(changed or 0x1),
    defaultMask
)

/** buildPathFromSegments: builds a closed path from the qn0 cubic segments, scaled by sizePx. */
private fun buildPathFromSegments(segments: List<qn0>, sizePx: Float): sf3 {
    val path = kd.a()
    // An empty list gives an empty path that is never closed.
    if (segments.isEmpty()) return path
    val firstPoints = segments.first().a
    // Example: with sizePx 100, a point at 0.5 maps to 50.
    path.d(firstPoints[0] * sizePx, firstPoints[1] * sizePx)
    for (segment in segments) {
        val points = segment.a
        // Each segment needs at least six points: two controls at 2 to 5, with the end point from
        // a() and b().
        path.a(
            points[2] * sizePx, points[3] * sizePx,
            points[4] * sizePx, points[5] * sizePx,
            segment.a() * sizePx, segment.b() * sizePx
        )
    }
    val p = path.a
    p.close()
    return path
}
