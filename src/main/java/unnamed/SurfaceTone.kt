/*
 * Four named surface tone levels, with no behaviour attached to them here.
 */
package unnamed

enum class SurfaceTone {
    Surface,
    Elevated,
    Highlighted,

    Critical
}
