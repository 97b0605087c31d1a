package unnamed

import java.util.LinkedHashMap
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/*
 * Timeout-protected regex matching.
 *
 * Runs regex evaluation on a dedicated daemon thread with a 200ms timeout so that
 * a pathological pattern cannot block the caller indefinitely.
 */

private const val REGEX_TIMEOUT_MS = 200L

/**
 * A single daemon thread runs the matches one at a time, so a match still running holds up later
 * ones, and the thread never keeps the process alive on exit.
 */
private val regexExecutor: ExecutorService by lazy {
    Executors.newSingleThreadExecutor { r ->
        Thread(r, "SafeRegexMatcher").apply { isDaemon = true }
    }
}

// Access-ordered cache that drops the least recently used pattern beyond 64 entries.
private class RegexCache : LinkedHashMap<String, Regex>(32, 0.75f, true) {
    /**
     * With access order on, every get moves the entry to the tail, so the entry dropped once size
     * passes 64 is the least recently used one.
     */
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Regex>?): Boolean {
        return size > 64
    }
}

private val regexCache = RegexCache()

/** Compile a regex with optional case-insensitive flag. Returns null on invalid pattern. */
fun compileRegex(pattern: String, ignoreCase: Boolean): Regex? {
    // The prefix keeps case-sensitive and case-insensitive compilations of the same pattern apart
    // in the shared cache.
    val key = if (ignoreCase) "i:$pattern" else "c:$pattern"
    // The lock is needed even for reads because a get on an access-ordered LinkedHashMap reorders
    // it.
    return synchronized(regexCache) {
        regexCache[key] ?: try {
            Regex(
                pattern,
                if (ignoreCase) setOf(RegexOption.IGNORE_CASE) else emptySet()
            )
        } catch (_: Exception) {
            // A pattern that fails to compile is not cached, so it is compiled again on every
            // call.
            null
        }?.also { regexCache[key] = it }
    }
}

/** Match text against a regex pattern with 200ms timeout. Returns false on timeout or error. */
fun matchesRegex(pattern: String, text: String): Boolean {
    return try {
        val regex = synchronized(regexCache) {
            // An invalid pattern throws here and ends up as false through the outer catch.
            regexCache["c:$pattern"] ?: Regex(pattern).also { regexCache["c:$pattern"] = it }
        }
        // matches() requires the whole text to match, not just a part of it.
        val future = regexExecutor.submit(Callable { regex.matches(InterruptibleText(text)) })
        // If no result arrives within 200 ms, get throws TimeoutException and the call returns
        // false; the match is then interrupted, so it frees the worker for later ones.
        try { future.get(REGEX_TIMEOUT_MS, TimeUnit.MILLISECONDS) } finally { future.cancel(true) }
    } catch (_: Exception) {
        false
    }
}

/** Text whose reads stop a match once its thread is interrupted, as the regex engine never checks. */
private class InterruptibleText(private val text: CharSequence) : CharSequence by text {
    override fun get(index: Int): Char {
        if (Thread.currentThread().isInterrupted) throw CancellationException()
        return text[index]
    }

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
        InterruptibleText(text.subSequence(startIndex, endIndex))
}
