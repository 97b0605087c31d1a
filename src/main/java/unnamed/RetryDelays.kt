/*
 * Clamps a negative delay to 0, and settle adds two later delays; for example, 100 gives 100, 450
 * and 1300.
 */
package unnamed

fun buildDelaySchedule(delayMs: Long, settle: Boolean): LongArray {
    val baseDelay = if (delayMs < 0) 0L else delayMs
    return if (settle) {
        longArrayOf(baseDelay, baseDelay + 350L, baseDelay + 1200L)
    } else {
        longArrayOf(baseDelay)
    }
}
