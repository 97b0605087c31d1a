package unnamed

import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue

class SafeRegexMatcherTest {
    @Test
    fun compilesCachedPatternsPerCaseMode() {
        val insensitive = compileRegex("ab+c", ignoreCase = true)!!
        assertTrue(insensitive.matches("ABBC"))
        assertSame(insensitive, compileRegex("ab+c", ignoreCase = true))
        assertFalse(compileRegex("ab+c", ignoreCase = false)!!.matches("ABBC"))
        assertNull(compileRegex("(unclosed", ignoreCase = false))
    }

    @Test
    fun matchesWholeTextAndFailsClosed() {
        assertTrue(matchesRegex("\\d{3}-\\d{4}", "555-1234"))
        assertFalse(matchesRegex("\\d{3}", "5551"))
        assertFalse(matchesRegex("[broken", "[broken"))
        // A pattern spelled like a case-insensitive cache key still matches case-sensitively.
        compileRegex("abc", ignoreCase = true)
        assertFalse(matchesRegex("i:abc", "ABC"))
        // Catastrophic backtracking is cut off by the timeout.
        val started = System.nanoTime()
        assertFalse(matchesRegex("((a+)+)+c", "a".repeat(24)))
        assertTrue((System.nanoTime() - started) / 1_000_000 < 1_500)
        // The runaway match is stopped, so the next one is not stuck behind it.
        assertTrue(matchesRegex("a+", "aaa"))
    }
}
