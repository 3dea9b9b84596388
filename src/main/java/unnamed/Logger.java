/*
 * Routes every log call through one private write method, which picks the sink at call time:
 * before init it falls back to Android's Log.d under the SOAgent tag, and afterwards it hands the
 * line to the shared SoAgentLogger. The many public names are aliases that differ only in the
 * level prefix they pass, which is either empty or [E], and in whether the caller supplies a tag
 * or gets SOAgent. Numbered codes take a separate path that drops them until init has run.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * The app's one static log front: each line goes to {@link SoAgentLogger} once {@link #init} has
 * given it the application context, else to Log.
 */
public final class Logger {
    /**
     * Null until init. It is volatile so that a thread calling write after another thread's init
     * sees the built logger rather than a stale null.
     */
    private static volatile SoAgentLogger logger;

    private Logger() {
    }

    public static void init(Context context) {
        // Only the first call builds the logger; later calls keep it, even when they pass another
        // context.
        if (logger == null) {
            // The application context is stored rather than the passed one, so a passed Activity
            // or Service is not kept by the logger.
            logger = new SoAgentLogger(context.getApplicationContext());
        }
    }

    private static int write(String level, String tag, String message) {
        // Reads the volatile field once into a local, so the null check and the call use the same
        // instance.
        SoAgentLogger current = logger;
        if (current == null) {
            // The fallback puts the level, then the bracketed tag, then the message, with no
            // separators: write("[E]", "Net", "down") logs "[E][Net]down", always at debug
            // priority whatever the prefix.
            return Log.d("SOAgent", level + "[" + tag + "]" + message);
        }
        // The tag goes to SoAgentLogger separately and only the level prefix is glued to the
        // message, so an error arrives as "[E]down". The returned int is whatever logDebug
        // returns.
        return current.logDebug(tag, level + message);
    }

    /** Numbered progress markers; SoAgentLogger writes them only once the user has agreed. */
    public static int logCode(int code) {
        SoAgentLogger current = logger;
        // Returns -1 before init. The code is not buffered, so markers sent that early are lost.
        return current == null ? -1 : current.logInfoCode(code);
    }

    /**
     * Step and progress markers are the same numbered code and differ only in the method name.
     */
    public static int logStep(int code) {
        return logCode(code);
    }

    public static int setProgress(int code) {
        return logCode(code);
    }

    /**
     * Debug, verbose, info and start style names all pass an empty level, so their output looks
     * the same. The one-argument form of each uses the SOAgent tag.
     */
    public static int d(String tag, String message) {
        return write("", tag, message);
    }

    public static int d(String message) {
        return write("", "SOAgent", message);
    }

    public static int debug(String tag, String message) {
        return write("", tag, message);
    }

    public static int debug(String message) {
        return write("", "SOAgent", message);
    }

    public static int logDebug(String tag, String message) {
        return write("", tag, message);
    }

    public static int logDebug(String message) {
        return write("", "SOAgent", message);
    }

    public static int log(String tag, String message) {
        return write("", tag, message);
    }

    public static int log(String message) {
        return write("", "SOAgent", message);
    }

    public static int verbose(String tag, String message) {
        return write("", tag, message);
    }

    public static int verbose(String message) {
        return write("", "SOAgent", message);
    }

    public static int logVerbose(String tag, String message) {
        return write("", tag, message);
    }

    public static int logVerbose(String message) {
        return write("", "SOAgent", message);
    }

    public static int v(String tag, String message) {
        return write("", tag, message);
    }

    public static int v(String message) {
        return write("", "SOAgent", message);
    }

    public static int i(String tag, String message) {
        return write("", tag, message);
    }

    public static int i(String message) {
        return write("", "SOAgent", message);
    }

    public static int info(String tag, String message) {
        return write("", tag, message);
    }

    public static int info(String message) {
        return write("", "SOAgent", message);
    }

    public static int logInfo(String tag, String message) {
        return write("", tag, message);
    }

    public static int logInfo(String message) {
        return write("", "SOAgent", message);
    }

    public static int logStart(String tag, String message) {
        return write("", tag, message);
    }

    public static int logStart(String message) {
        return write("", "SOAgent", message);
    }

    /**
     * Error and failure style names pass the [E] prefix.
     */
    public static int e(String tag, String message) {
        return write("[E]", tag, message);
    }

    public static int e(String message) {
        return write("[E]", "SOAgent", message);
    }

    public static int error(String tag, String message) {
        return write("[E]", tag, message);
    }

    public static int error(String message) {
        return write("[E]", "SOAgent", message);
    }

    public static int logError(String tag, String message) {
        return write("[E]", tag, message);
    }

    public static int logError(String message) {
        return write("[E]", "SOAgent", message);
    }

    public static int logFailure(String tag, String message) {
        return write("[E]", tag, message);
    }

    public static int logFailure(String message) {
        return write("[E]", "SOAgent", message);
    }

    public static int fail(String tag, String message) {
        return write("[E]", tag, message);
    }

    public static int fail(String message) {
        return write("[E]", "SOAgent", message);
    }

    /**
     * Warning style names pass the same [E] prefix as errors, so a warning cannot be told apart
     * from an error in the output.
     */
    public static int w(String tag, String message) {
        return write("[E]", tag, message);
    }

    public static int w(String message) {
        return write("[E]", "SOAgent", message);
    }

    public static int warn(String tag, String message) {
        return write("[E]", tag, message);
    }

    public static int warn(String message) {
        return write("[E]", "SOAgent", message);
    }

    public static int logWarn(String tag, String message) {
        return write("[E]", tag, message);
    }

    public static int logWarn(String message) {
        return write("[E]", "SOAgent", message);
    }

    public static int logWarning(String tag, String message) {
        return write("[E]", tag, message);
    }

    public static int logWarning(String message) {
        return write("[E]", "SOAgent", message);
    }

    public static int e(Throwable e) {
        // The full stack-trace text that Log.getStackTraceString builds becomes the message, under
        // the SOAgent tag with the [E] prefix.
        return write("[E]", "SOAgent", Log.getStackTraceString(e));
    }
}
