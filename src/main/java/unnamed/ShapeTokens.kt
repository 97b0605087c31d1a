/*
 * Holds named Float values for UI shapes; Button, Control and IconPlate all share 10f.
 */
package unnamed

object ShapeTokens {
    val Pill = 999f
    val Card = 14f
    val Button = 10f
    val Control = 10f
    val IconPlate = 10f
    val Chip = 8f
    val Badge = 6f
    val Dialog = 20f
}
