// Stands in for the minified graphics-shapes names that the compiled morphing code calls:
// r04 = RoundedPolygon and gv2 = Morph (the real androidx.graphics.shapes classes), and qn0 = one
// cubic of their outline with its points (PolygonCubic, Geometry.kt).
package unnamed

import androidx.graphics.shapes.Morph
import androidx.graphics.shapes.RoundedPolygon

typealias r04 = RoundedPolygon
typealias gv2 = Morph
typealias qn0 = PolygonCubic

/** normalized() */
fun RoundedPolygon.b(): RoundedPolygon = normalized()

/** cubics */
val RoundedPolygon.d: List<PolygonCubic> get() = cubics.map(::PolygonCubic)

/** asCubics(progress) */
fun Morph.a(progress: Float): List<PolygonCubic> = asCubics(progress).map(::PolygonCubic)

/** points */
val PolygonCubic.a: FloatArray get() = points

/** endX() */
fun PolygonCubic.a(): Float = endX()

/** endY() */
fun PolygonCubic.b(): Float = endY()
