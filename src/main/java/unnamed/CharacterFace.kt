/*
 * Draws small cartoon characters on a Compose Canvas and offers a wrapper that gently bobs any
 * content. Every shape is laid out in a 100 by 100 design space, which withDesignScale fits into
 * the canvas as a centered square. drawIdleCharacter and drawBlinkingFace paint a body first and
 * then call drawFaceFeatures for the eyes, mouth and cheeks. roundedPolygonPath supplies the
 * smoothed four-point shapes. WtaIdleComposable shows its content in a still Box when
 * LocalMotionSettings or IdleAnimationConfig turns motion off.
 */
package unnamed

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/**
 * size is the bob amplitude in dp and offset is the largest tilt in degrees. With size 4 at
 * density 2, the content moves between -8 and +8 px and rotates between -2 and +2 degrees.
 */
@Composable
fun WtaIdleComposable(
    modifier: Modifier = Modifier,
    size: Float = 4f,
    offset: Float = 2f,
    content: @Composable () -> Unit
) {
    // Without idle motion the content is shown in a plain box
    if (!LocalMotionSettings.current.animationsEnabled || !IdleAnimationConfig.isEnabled) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center
        ) {
            content()
        }
        return
    }

    val transition = rememberInfiniteTransition(label = "wtaIdleFloat")
    // Each sweep from -1 to 1 takes durationScale times 2600 ms, and Reverse plays it back, so a
    // full up-and-down cycle takes twice that. A scale of 0 gives 0, which the coerceAtLeast call
    // raises to 1 ms so tween always gets a positive length.
    val duration = (IdleAnimationConfig.durationScale * 2600f).toInt()
    val progress by transition.animateFloat(
        initialValue = -1f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = duration.coerceAtLeast(1), easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "wtaIdleFloatProgress"
    )
    val amplitudePx = with(LocalDensity.current) { size.dp.toPx() }

    // Bob up and down and tilt slightly, following the progress in [-1, 1]
    Box(
        modifier = modifier.graphicsLayer {
            // progress is read inside the graphicsLayer block, so each animation frame updates
            // only the layer's properties and does not recompose the content.
            translationY = progress * amplitudePx
            rotationZ = progress * offset
        },
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}

/**
 * Fills whatever area the modifier gives the Canvas, and the default colors come from the current
 * MaterialTheme.
 */
@Composable
fun SleepingCharacter(
    modifier: Modifier = Modifier,
    faceColor: Color = MaterialTheme.colorScheme.secondaryContainer,
    blushColor: Color = MaterialTheme.colorScheme.onSecondaryContainer,
    eyeColor: Color = MaterialTheme.colorScheme.tertiary
) {
    Canvas(
        modifier = modifier
    ) {
        drawIdleCharacter(faceColor, blushColor, eyeColor)
    }
}

/**
 * Draw order matters: the two translucent side shapes are painted first so the body rectangle
 * covers their lower edges. Then come the body, a faint highlight and the face with closed eyes.
 * blushColor is passed on as the feature color and eyeColor as the cheek tint.
 */
private fun DrawScope.drawIdleCharacter(
    bodyColor: Color,
    blushColor: Color,
    eyeColor: Color
) {
    withDesignScale(100f) {
        val fillColor = bodyColor.copy(alpha = 0.72f)
        // The two shapes mirror each other about x = 50 (26 and 74, 12 and 88, 36 and 64, 40 and
        // 60).
        drawPath(
            path = roundedPolygonPath(
                listOf(
                    Offset(26f, 46f),
                    Offset(12f, 32f),
                    Offset(36f, 36f),
                    Offset(40f, 46f)
                ),
                cornerFraction = 0.25f
            ),
            color = fillColor
        )
        drawPath(
            path = roundedPolygonPath(
                listOf(
                    Offset(74f, 46f),
                    Offset(88f, 32f),
                    Offset(64f, 36f),
                    Offset(60f, 46f)
                ),
                cornerFraction = 0.25f
            ),
            color = fillColor
        )
        // The body spans x 24 to 76 and y 44 to 80, so its top edge hides the bottoms of the side
        // shapes at y 46.
        drawRoundRect(
            color = bodyColor,
            topLeft = Offset(24f, 44f),
            size = Size(52f, 36f),
            cornerRadius = CornerRadius(7f, 7f)
        )
        // An 18% alpha oval across the top 8 units of the body.
        drawOval(
            color = blushColor.copy(alpha = 0.18f),
            topLeft = Offset(30f, 44f),
            size = Size(40f, 8f)
        )
        drawFaceFeatures(
            center = Offset(50f, 64f),
            spread = 10f,
            eyeRadius = 2.4f,
            faceColor = blushColor,
            blushColor = eyeColor,
            sleeping = true
        )
    }
}

@Composable
fun BlinkingFace(
    modifier: Modifier = Modifier,
    faceColor: Color = MaterialTheme.colorScheme.secondaryContainer,
    blushColor: Color = MaterialTheme.colorScheme.onSecondaryContainer,
    eyeColor: Color = MaterialTheme.colorScheme.tertiary,
    blink: Boolean = false
) {
    Canvas(
        modifier = modifier
    ) {
        drawBlinkingFace(faceColor, blushColor, eyeColor, blink)
    }
}

/**
 * Three overlapping circles and a rounded base rectangle form a lumpy outline. When blink is true,
 * the eyes become arcs and two small circles appear above and to the right of the body.
 */
private fun DrawScope.drawBlinkingFace(
    bodyColor: Color,
    blushColor: Color,
    eyeColor: Color,
    blink: Boolean
) {
    withDesignScale(100f) {
        drawCircle(
            color = bodyColor,
            radius = 20f,
            center = Offset(30f, 52f)
        )
        drawCircle(
            color = bodyColor,
            radius = 26f,
            center = Offset(52f, 40f)
        )
        drawCircle(
            color = bodyColor,
            radius = 17f,
            center = Offset(74f, 54f)
        )
        // The corner radius of 13 is half the height of 26, so both ends of the base are fully
        // round.
        drawRoundRect(
            color = bodyColor,
            topLeft = Offset(14f, 50f),
            size = Size(74f, 26f),
            cornerRadius = CornerRadius(13f, 13f)
        )
        drawFaceFeatures(
            center = Offset(50f, 60f),
            spread = 11f,
            eyeRadius = 2.6f,
            faceColor = blushColor,
            blushColor = eyeColor,
            sleeping = blink
        )
        if (blink) {
            val blushTint = blushColor.copy(alpha = 0.45f)
            drawCircle(
                color = blushTint,
                radius = 2.4f,
                center = Offset(80f, 30f)
            )
            drawCircle(
                color = blushTint,
                radius = 3.4f,
                center = Offset(88f, 19f)
            )
        }
    }
}

/**
 * The eyes sit at center.x plus or minus spread, 2 units above center. With center (50, 64) and
 * spread 10, they are at (40, 62) and (60, 62). The mouth and cheeks are placed relative to
 * center.
 */
fun DrawScope.drawFaceFeatures(
    center: Offset,
    spread: Float,
    eyeRadius: Float,
    faceColor: Color,
    blushColor: Color,
    sleeping: Boolean
) {
    val faceY = center.y - 2f
    // The stroke width scales with eye size: an eyeRadius of 2.4 gives a width of 1.92.
    val eyeStroke = Stroke(width = eyeRadius * 0.8f, cap = StrokeCap.Round)
    // An arc from 0 to 180 degrees runs clockwise from the right, so it traces the lower half of a
    // circle centered on the eye. With radius 2.4 its bounding box is 7.68 units wide.
    if (sleeping) {
        // Closed eyes drawn as arcs
        listOf(center.x - spread, center.x + spread).forEach { eyeX ->
            drawArc(
                color = faceColor,
                startAngle = 0f,
                sweepAngle = 180f,
                useCenter = false,
                topLeft = Offset(x = eyeX - eyeRadius * 1.6f, y = faceY - eyeRadius * 1.6f),
                size = Size(eyeRadius * 3.2f, eyeRadius * 3.2f),
                style = eyeStroke
            )
        }
    } else {
        drawCircle(
            color = faceColor,
            radius = eyeRadius,
            center = Offset(x = center.x - spread, y = faceY)
        )
        drawCircle(
            color = faceColor,
            radius = eyeRadius,
            center = Offset(x = center.x + spread, y = faceY)
        )
    }
    // Mouth
    drawArc(
        color = faceColor,
        startAngle = 0f,
        sweepAngle = 180f,
        useCenter = false,
        topLeft = Offset(x = center.x - 5f, y = center.y - 1f),
        size = Size(10f, 8f),
        style = Stroke(width = eyeRadius * 0.7f, cap = StrokeCap.Round)
    )
    // The left cheek spans x from center.x - spread - 7 to center.x - spread - 0.5, and the right
    // cheek spans the mirrored range, so the two are symmetric about center.x.
    val blush = blushColor.copy(alpha = 0.45f)
    drawOval(
        color = blush,
        topLeft = Offset(x = center.x - spread - 7f, y = center.y + 1f),
        size = Size(6.5f, 3.6f)
    )
    drawOval(
        color = blush,
        topLeft = Offset(x = center.x + spread + 0.5f, y = center.y + 1f),
        size = Size(6.5f, 3.6f)
    )
}

// Draws block in a centered square coordinate space of designSize x designSize
inline fun DrawScope.withDesignScale(designSize: Float, block: DrawScope.() -> Unit) {
    // One design unit equals the shorter canvas side divided by designSize. For a 300 by 200
    // canvas and a designSize of 100, unit is 2, offsetX is 50 and offsetY is 0.
    val unit = size.minDimension / designSize
    val offsetX = (size.width - unit * designSize) / 2f
    val offsetY = (size.height - unit * designSize) / 2f
    translate(offsetX, offsetY) {
        // Scaling about Offset.Zero keeps the translated origin fixed. The default center pivot
        // would shift the design square away from center.
        scale(unit, unit, pivot = Offset.Zero) {
            block()
        }
    }
}

// Closed polygon whose corners are rounded by quadratic curves that start and end
// at cornerFraction of the way towards the neighbouring points
fun roundedPolygonPath(points: List<Offset>, cornerFraction: Float): Path {
    val path = Path()
    // Fewer than three points cannot enclose an area, so an empty path is returned.
    if (points.size < 3) {
        return path
    }
    // Each vertex becomes an entry point toward its previous neighbour, the vertex itself as
    // control point, and an exit point toward its next neighbour. For (26, 46) with previous (40,
    // 46), next (12, 32) and fraction 0.25, the entry is (29.5, 46) and the exit is (22.5, 42.5).
    val roundedCorners = points.mapIndexed { index, point ->
        val previous = points[(index - 1 + points.size) % points.size]
        val next = points[(index + 1) % points.size]
        val corner = Offset(
            (previous.x - point.x) * cornerFraction + point.x,
            (previous.y - point.y) * cornerFraction + point.y
        )
        val exit = Offset(
            (next.x - point.x) * cornerFraction + point.x,
            (next.y - point.y) * cornerFraction + point.y
        )
        Triple(corner, point, exit)
    }
    // The path starts at the first entry point, so the first lineTo has zero length. Each later
    // lineTo draws the straight edge from one corner's exit to the next corner's entry.
    path.moveTo(roundedCorners.first().first.x, roundedCorners.first().first.y)
    roundedCorners.forEach { corner ->
        path.lineTo(corner.first.x, corner.first.y)
        path.quadraticTo(corner.second.x, corner.second.y, corner.third.x, corner.third.y)
    }
    // close adds the last straight edge, from the final corner's exit back to the starting entry
    // point.
    path.close()
    return path
}
