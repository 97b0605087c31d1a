/*
 * Two location precision levels, declared as COARSE then FINE.
 */
package unnamed

enum class LocationAccuracy {
    COARSE,
    FINE,
}
