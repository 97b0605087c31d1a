// Stands in for Compose UI geometry as compiled Compose code calls it: Shape.createOutline with a
// packed Size (width float bits high, height low), Outline kinds, Rect, Path with its platform path,
// LayoutDirection, Density, RoundedCornerShape; and for the polygon the app hands to graphics-shapes'
// RoundedPolygon. Paths record their commands instead of drawing.
package unnamed

import androidx.graphics.shapes.Cubic
import androidx.graphics.shapes.RoundedPolygon

enum class LayoutDirection { Ltr, Rtl }

class Density(val density: Float)

interface Shape {
    fun createOutline(size: Long, layoutDirection: LayoutDirection, density: Density): Outline
}

data class Bounds(val left: Float, val top: Float, val right: Float, val bottom: Float)

sealed interface Outline

data class RectangleOutline(val bounds: Bounds) : Outline

data class RoundedOutline(val bounds: Bounds, val radii: List<Float>) : Outline

class PathOutline(val path: RecordingPath) : Outline

data class RoundedShape(val topStart: Float, val topEnd: Float, val bottomEnd: Float, val bottomStart: Float) : Shape {
    override fun createOutline(size: Long, layoutDirection: LayoutDirection, density: Density): Outline =
        RoundedOutline(
            Bounds(0f, 0f, Float.fromBits((size shr 32).toInt()), Float.fromBits(size.toInt())),
            listOf(topStart, topEnd, bottomEnd, bottomStart).map { it * density.density },
        )
}

object ShapeBuilder {
    fun of(radius: Float): Shape = RoundedShape(radius, radius, radius, radius)
}

object SizeMath {
    fun minDimension(size: Long): Float = minOf(Float.fromBits((size shr 32).toInt()), Float.fromBits(size.toInt()))
}

/** A path that records its commands ("M x y", "C x1 y1 x2 y2 x y", "Z"). */
class RecordingPath {
    val commands = ArrayList<String>()
    val platformPath = PlatformPath(this)

    fun moveTo(x: Float, y: Float) {
        commands.add("M $x $y")
    }

    fun cubicTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) {
        commands.add("C $x1 $y1 $x2 $y2 $x3 $y3")
    }
}

class PlatformPath(private val path: RecordingPath) {
    fun close() {
        path.commands.add("Z")
    }
}

object PathFactory {
    fun create() = RecordingPath()
}

/** A polygon by its vertices (x, y pairs, in the unit square); graphics-shapes builds its outline. */
class Polygon(private val vertices: FloatArray) {
    fun geometry() = PolygonGeometry(if (vertices.isEmpty()) emptyList() else RoundedPolygon(vertices).cubics.map(::PolygonCubic))
}

class PolygonGeometry(val cubics: List<PolygonCubic>)

/** One cubic of the outline: anchor, two controls, anchor, as x, y pairs. */
class PolygonCubic(cubic: Cubic) {
    val points = floatArrayOf(
        cubic.anchor0X, cubic.anchor0Y, cubic.control0X, cubic.control0Y,
        cubic.control1X, cubic.control1Y, cubic.anchor1X, cubic.anchor1Y,
    )

    fun endX() = points[6]

    fun endY() = points[7]
}
