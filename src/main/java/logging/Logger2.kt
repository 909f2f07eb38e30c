/*
 * Routes log calls either to every logger in LoggerRegistry or, for a non-zero level, formats and
 * writes them itself to Android Log and Firebase Crashlytics. A public call on a level-0 instance
 * fans out to the same method on every registered logger, which runs the matching Impl method, and
 * every Impl method funnels into prepareLog. prepareLog uses up the thread's one-shot tag, filters
 * by isLoggable, formats the arguments and appends a stack trace, then hands off to writeLogEntry.
 * writeLogEntry builds a short line such as "[W] [tag] text — Type: cause" for Crashlytics,
 * records throwables other than ConnectionException with an extra first frame carrying that line,
 * and echoes ERROR entries to Android Log.
 */
package logging

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.PrintWriter
import java.io.StringWriter
import nl.prinelia.notes.util.io.ConnectionException
import timber.log.Timber

open class Logger2(
    /**
     * 0 hands every call on to all registered loggers, any other value writes the entry itself.
     * With 1, only messages from [Log.INFO] on are written.
     */
    val level: Int
) : Timber.Tree() {
    /**
     * Set to explicitly override the tag for the next message of the calling thread only.
     */
    val tagHolder: ThreadLocal<String?> = ThreadLocal()

    /**
     * Sets a tag on every registered logger for the next message of the calling thread.
     */
    fun setTag(tag: String) {
        // Each logger has its own ThreadLocal and prepareLog reads only its own, so the tag must
        // be written into every registered logger's holder.
        for (logger in LoggerRegistry.loggers) {
            logger.tagHolder.set(tag)
        }
    }

    /**
     * This overrides Timber's generic priority-taking call, so it goes through prepareLog with its
     * format arguments, not through Timber's own formatting.
     */
    override fun log(priority: Int, message: String?, vararg args: Any?) {
        when (level) {
            0 -> for (logger in LoggerRegistry.loggers) {
                logger.log(priority, message, *args)
            }
            else -> logImpl(priority, message, *args)
        }
    }

    fun verbose(message: String?, vararg args: Any?) {
        when (level) {
            0 -> for (logger in LoggerRegistry.loggers) {
                logger.verbose(message, *args)
            }
            else -> verboseImpl(message, *args)
        }
    }

    fun debug(message: String?, vararg args: Any?) {
        when (level) {
            0 -> for (logger in LoggerRegistry.loggers) {
                logger.debug(message, *args)
            }
            else -> debugImpl(message, *args)
        }
    }

    fun info(message: String?, vararg args: Any?) {
        when (level) {
            0 -> for (logger in LoggerRegistry.loggers) {
                logger.info(message, *args)
            }
            else -> infoImpl(message, *args)
        }
    }

    fun warn(message: String?, vararg args: Any?) {
        when (level) {
            0 -> for (logger in LoggerRegistry.loggers) {
                logger.warn(message, *args)
            }
            else -> warnImpl(message, *args)
        }
    }

    fun warnCause(throwable: Exception?) {
        when (level) {
            0 -> for (logger in LoggerRegistry.loggers) {
                logger.warnCause(throwable)
            }
            else -> warnCauseImpl(throwable)
        }
    }

    /**
     * Warn about a failure when loading something.
     */
    fun warnLoadFailure(throwable: Throwable?, vararg args: Any?) {
        when (level) {
            0 -> for (logger in LoggerRegistry.loggers) {
                logger.warnLoadFailure(throwable, *args)
            }
            else -> warnLoadFailureImpl(throwable, *args)
        }
    }

    fun error(message: String?, vararg args: Any?) {
        when (level) {
            0 -> for (logger in LoggerRegistry.loggers) {
                logger.error(message, *args)
            }
            else -> errorImpl(message, *args)
        }
    }

    fun errorCause(throwable: Throwable?) {
        when (level) {
            0 -> for (logger in LoggerRegistry.loggers) {
                logger.errorCause(throwable)
            }
            else -> errorCauseImpl(throwable)
        }
    }

    fun errorWithCause(throwable: Throwable?, message: String?, vararg args: Any?) {
        when (level) {
            0 -> for (logger in LoggerRegistry.loggers) {
                logger.errorWithCause(throwable, message, *args)
            }
            else -> errorWithCauseImpl(throwable, message, *args)
        }
    }

    /**
     * Level 1 passes INFO, WARN, ERROR and ASSERT and drops VERBOSE and DEBUG. Level 0 and any
     * other level fall to isLoggableByDefault, which accepts every priority.
     */
    override fun isLoggable(priority: Int): Boolean = when (level) {
        1 -> priority >= Log.INFO
        else -> isLoggableByDefault(priority)
    }

    fun isLoggableByDefault(priority: Int): Boolean = true

    /**
     * Must only be reached on a non-zero level, because every path that writes ends in
     * writeLogEntry.
     */
    fun prepareLog(priority: Int, throwable: Throwable?, message: String?, vararg args: Any?) {
        // If true, we consumed the override and need to reset it from the global thread local.
        val tagWasSetOnce = tagHolder.get() != null

        val tag = tagHolder.get()

        // The tag is read and cleared before the isLoggable check, so even a message that is
        // filtered out uses up the tag set by setTag.
        if (tagWasSetOnce) {
            // Clear the tag.
            tagHolder.remove()
        }

        if (!isLoggable(priority)) {
            return
        }

        val outMessage: String?
        if (!message.isNullOrEmpty()) {
            // Get message string and format it.
            val outMessage1 = if (args.isEmpty()) {
                message
            } else {
                // Uses String.format rules: "id=%d" with args (7) becomes "id=7", and a specifier
                // without a matching argument throws here.
                message.format(*args)
            }

            if (throwable != null) {
                // Append stack trace.
                val trace = getStacktraceString(throwable)
                // The trace starts on its own line, so writeLogEntry finds the first "\tat" frame
                // at index 2 or later and keeps just the first line of this text.
                val msg = "$outMessage1\n$trace"
                writeLogEntry(tag, msg, priority, throwable)
                return
            } else {
                outMessage = outMessage1
            }
        } else if (throwable != null) {
            // Get stack trace.
            outMessage = getStacktraceString(throwable)
        } else {
            // With no text and no throwable, nothing is written.
            return
        }

        writeLogEntry(tag, outMessage, priority, throwable)
    }

    fun logImpl(priority: Int, message: String?, vararg args: Any?) =
        prepareLog(priority, null, message, *args)

    fun verboseImpl(message: String?, vararg args: Any?) =
        prepareLog(Log.VERBOSE, null, message, *args)

    fun debugImpl(message: String?, vararg args: Any?) =
        prepareLog(Log.DEBUG, null, message, *args)

    fun infoImpl(message: String?, vararg args: Any?) =
        prepareLog(Log.INFO, null, message, *args)

    fun warnImpl(message: String?, vararg args: Any?) =
        prepareLog(Log.WARN, null, message, *args)

    fun warnCauseImpl(throwable: Exception?) =
        prepareLog(Log.WARN, throwable, null)

    /**
     * The fixed text has no format specifiers, so any args passed here leave it unchanged.
     */
    fun warnLoadFailureImpl(throwable: Throwable?, vararg format: Any?) =
        prepareLog(Log.WARN, throwable, "Failed to load note", *format)

    fun errorImpl(message: String?, vararg args: Any?) =
        prepareLog(Log.ERROR, null, message, *args)

    fun errorCauseImpl(throwable: Throwable?) =
        prepareLog(Log.ERROR, throwable, null)

    fun errorWithCauseImpl(throwable: Throwable?, message: String?, vararg args: Any?) =
        prepareLog(Log.ERROR, throwable, message, *args)

    /**
     * What Timber hands a planted tree: written by [writeLogEntry]. Level 0 hands it on to every
     * registered logger that takes the priority.
     */
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        when (level) {
        0 -> for (logger in LoggerRegistry.loggers) {
            // Only loggers whose isLoggable accepts the priority get the entry; for example, a
            // level-1 logger skips DEBUG.
            if (logger.isLoggable(priority)) logger.writeLogEntry(tag, message, priority, t)
        }
        else -> writeLogEntry(tag, message, priority, t)
        }
    }

    fun writeLogEntry(
        @Suppress("SameParameterValue") tag: String?,
        messageRaw: String,
        priority: Int,
        throwable: Throwable?
    ) {
        // Level 0 only dispatches. Any entry must be written by a registered logger with another
        // level.
        if (level == 0) throw AssertionError()

        // With a throwable, keep only the first line, and only if lines precede the stack trace.
        val message = if (throwable != null) {
            if (messageRaw.lineSequence().indexOfFirst { line -> line.startsWith("\tat") } >= 2) {
                messageRaw.lineSequence().first()
            } else {
                null
            }
        } else {
            messageRaw
        }

        val throwableMessage = throwable?.message
        // One-letter priority marker for the prefix. ASSERT is written out, and any unknown
        // priority shows "?".
        val tagValueSuffix = when (priority) {
            Log.VERBOSE -> "V"
            Log.DEBUG -> "D"
            Log.INFO -> "I"
            Log.WARN -> "W"
            Log.ERROR -> "E"
            Log.ASSERT -> "ASSERT"
            else -> "?"
        }
        val messagePrettyBuilder = StringBuilder("[$tagValueSuffix]")

        if (tag != null) {
            messagePrettyBuilder.append(" [$tag]")
        }

        if (message != null) {
            messagePrettyBuilder.append(" $message")
        }

        if (throwable != null) {
            if (message != null) {
                // The dash only separates text from the exception, e.g. "[W] [Sync] Failed to load
                // note — IOException: timeout".
                messagePrettyBuilder.append(" \u2014")
            }

            val throwableSimpleName = throwable.javaClass.simpleName
            // Skip the class name for plain exceptions.
            if (throwableSimpleName != "Exception") {
                messagePrettyBuilder.append(" $throwableSimpleName")
                if (throwableMessage != null) {
                    messagePrettyBuilder.append(":")
                }
            }

            if (throwableMessage != null) {
                messagePrettyBuilder.append(" $throwableMessage")
            }
        }

        val messagePretty = messagePrettyBuilder.toString()

        // Only ERROR goes to Android Log, under the fixed TAG and with the raw text, including any
        // appended trace. The tag argument is not used for this output.
        if (priority == Log.ERROR) {
            Log.e(TAG, messageRaw)
        }

        FirebaseCrashlytics.getInstance().run {
            log(messagePretty)

            // Every entry is added to the Crashlytics log, but a ConnectionException is never
            // recorded as an exception.
            if (throwable != null && throwable !is ConnectionException) {
                // Add a first stack trace element that carries the message.
                val messageType = messagePretty.replace('/', '|')

                val stackTraceElements = throwable.stackTrace
                val firstStackElement = stackTraceElements.firstOrNull()
                if (firstStackElement != null) {
                    // The synthetic frame uses the pretty line (with '/' turned into '|') as its
                    // class name and copies the method, file and line of the real first frame.
                    val messageStackTraceElement = StackTraceElement(
                        messageType,
                        firstStackElement.methodName,
                        firstStackElement.fileName,
                        firstStackElement.lineNumber
                    )

                    // Insert the element as the first.
                    throwable.stackTrace = arrayOf(messageStackTraceElement)
                        .copyOf(stackTraceElements.size + 1)
                        .apply {
                            // With 3 original frames, copyOf gives a length-4 array, slot 0 holds
                            // the synthetic frame and slots 1–3 get the originals. This replaces
                            // the throwable's own trace, so logging the same instance again adds
                            // another frame.
                            System.arraycopy(stackTraceElements, 0, this, 1, stackTraceElements.size)
                        }
                }
                // This runs even when the stack trace is empty; then no frame is added.
                recordException(throwable)
            }
        }
    }

    companion object {
        private const val TAG = "Notes"

        fun log(message: String?) = Log2.info(message)

        fun logException(throwable: Throwable?) = Log2.errorCause(throwable)

        /**
         * Return the stack trace of a [Throwable] as a string.
         */
        private fun getStacktraceString(throwable: Throwable): String {
            // Convert stack trace to String.
            return StringWriter(256).apply {
                // Autoflush is off, so flush must run before the StringWriter's text is read.
                PrintWriter(this, false).run {
                    throwable.printStackTrace(this)
                    flush()
                }
            }.toString()
        }
    }
}
