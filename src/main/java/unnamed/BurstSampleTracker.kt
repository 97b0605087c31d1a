package unnamed

/**
 * Hands out sample ids per burst and accepts only samples of the current burst
 * whose id is newer than the last delivered one.
 */
class BurstSampleTracker {
    private var generation = 0
    private var nextId = 0
    private var lastDelivered = 0

    fun nextBurst(): Int {
        generation++
        return generation
    }

    fun nextSampleId(burst: Int): Int? {
        if (burst != generation) return null
        // Ids are not reset per burst and keep rising across bursts, so comparing against
        // lastDelivered stays meaningful after nextBurst.
        nextId++
        return nextId
    }

    fun acceptSample(burst: Int, id: Int): Boolean {
        // Rejects samples from an earlier burst as well as repeated or out-of-order ids.
        if (burst != generation || id <= lastDelivered) return false
        lastDelivered = id
        return true
    }
}
