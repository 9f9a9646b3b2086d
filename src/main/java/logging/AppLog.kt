package logging

import timber.log.Timber

/**
 * The app's log, written through Timber. Messages take String.format arguments.
 */
object AppLog {
    fun info(format: String, vararg args: Any?) = Timber.i(format, *args)

    @JvmStatic
    fun warn(format: String, vararg args: Any?) = Timber.w(format, *args)

    fun debug(format: String, vararg args: Any?) = Timber.d(format, *args)

    fun d(t: Throwable) = Timber.d(t)
}
