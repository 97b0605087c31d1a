/*
 * Draws a polygon's cubic curves as an outline scaled to the requested size. Curve coordinates are
 * multiplied by the width (high 32 bits of size, as float bits) and height (low 32 bits), so they
 * are treated as fractions: x 0.5 on a 200-wide shape lands at 100.
 */
package unnamed

class PolygonShape(polygon: Polygon) : Shape {
    /**
     * Cubics are extracted once at construction and reused for every size.
     */
    private val cubics = polygon.geometry().cubics

    override fun createOutline(size: Long, layoutDirection: LayoutDirection, density: Density): Outline {
        // With no curves, or a zero or negative width or height, the outline falls back to a
        // rectangle covering the full size.
        if (cubics.isEmpty() || SizeMath.minDimension(size) <= 0f) {
            return RectangleOutline(Bounds(0f, 0f, Float.fromBits((size shr 32).toInt()), Float.fromBits((size and 0xFFFFFFFFL).toInt())))
        }
        val path = PathFactory.create()
        val startPoints = cubics.first().points
        // The path starts at the first cubic's first anchor; each cubicTo then uses points 2 to 5
        // as control points and endX/endY as the next anchor.
        path.moveTo(startPoints[0] * Float.fromBits((size shr 32).toInt()), startPoints[1] * Float.fromBits((size and 0xFFFFFFFFL).toInt()))
        for (cubic in cubics) {
            val points = cubic.points
            path.cubicTo(
                points[2] * Float.fromBits((size shr 32).toInt()), points[3] * Float.fromBits((size and 0xFFFFFFFFL).toInt()),
                points[4] * Float.fromBits((size shr 32).toInt()), points[5] * Float.fromBits((size and 0xFFFFFFFFL).toInt()),
                cubic.endX() * Float.fromBits((size shr 32).toInt()), cubic.endY() * Float.fromBits((size and 0xFFFFFFFFL).toInt()),
            )
        }
        // Closing joins the last anchor back to the start.
        path.platformPath.close()
        return PathOutline(path)
    }
}
