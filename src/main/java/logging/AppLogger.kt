package logging

import android.util.Log

/**
 * The app's logger: writes to [Log] under its tag. [logger] (also reachable as [instance]) logs under
 * the app's tag, and [forTag] gives a logger for another tag.
 */
class AppLogger(private val tag: String) {

    fun forTag(tag: String): AppLogger = AppLogger(tag)

    /**
     * With [args], [message] is a format string, as in String.format.
     */
    fun log(message: String, vararg args: Any?) {
        Log.d(tag, if (args.isEmpty()) message else message.format(*args))
    }

    fun logError(error: Throwable) {
        Log.e(tag, error.message, error)
    }

    companion object {
        val logger = AppLogger("Fontify")
        val instance get() = logger

        fun log(message: String, vararg args: Any?) = logger.log(message, *args)

        fun logError(error: Throwable) = logger.logError(error)

        fun e(error: Throwable) = logger.logError(error)
    }
}
