/*
 * Sends debug, info, warning and error messages, each with an optional throwable, to
 * android.util.Log at the matching level.
 */
package unnamed

import android.util.Log

/** The app's log, written through android.util.Log. */
object AppLog {
    fun d(tag: String, message: String, throwable: Throwable? = null) {
        Log.d(tag, message, throwable)
    }

    fun i(tag: String, message: String, throwable: Throwable? = null) {
        Log.i(tag, message, throwable)
    }

    fun w(tag: String, message: String, throwable: Throwable? = null) {
        Log.w(tag, message, throwable)
    }

    fun e(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }

    /**
     * An alias of i, so these messages land at info level, not debug.
     */
    fun log(tag: String, message: String, throwable: Throwable? = null) = i(tag, message, throwable)

    /**
     * An alias of e, logging at error level.
     */
    fun logError(tag: String, message: String, throwable: Throwable? = null) = e(tag, message, throwable)
}
