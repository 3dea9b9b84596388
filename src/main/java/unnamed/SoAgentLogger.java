/*
 * Logs debug messages both to a size-capped file and to the platform log. The constructor attaches
 * a FileHandler to the shared "SOAgent" logger. logDebug and logDebugPlain each first write a tag
 * prefix into the shared messagePrefix field, then pass it to appendToLog and to SemLog or Log.
 * logInfoCode writes nothing and returns -1 unless AgreementSettings reports agreement.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.samsung.android.util.SemLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Dual logger: a file {@link Logger} ("SOAgent") writes timestamped
 * entries to {@code soagent0.log} in the app's "log" directory, and debug
 * messages are also sent to {@code SemLog} or {@code Log}. Engineering builds
 * additionally prefix each line with the thread id.
 */
public final class SoAgentLogger {
    public final Context context;
    public final Logger logger;
    public final Date timestamp;
    public final SimpleDateFormat timeFormat;
    public final boolean isEngBuild;
    public FileHandler fileHandler;
    public String messagePrefix;

    public SoAgentLogger(Context context) {
        this.timestamp = new Date();
        this.timeFormat = new SimpleDateFormat("MM/dd HH:mm:ss.SSS", Locale.getDefault());
        this.isEngBuild = "eng".equals(Build.TYPE);
        this.context = context;
        logger = Logger.getLogger("SOAgent");
        logger.setLevel(Level.ALL);
        // Disabling parent handlers keeps entries out of the root logger's handlers, so they reach
        // only the file handler added below.
        logger.setUseParentHandlers(false);
        File logDir = context.getDir("log", 0);
        // If the directory is missing and cannot be created, the constructor returns with no file
        // handler; appendToLog still calls logger.info, but no handler writes the entry anywhere.
        if (!logDir.exists() && !logDir.mkdir()) {
            return;
        }
        try {
            // 300000-byte limit, single file, append mode.
            fileHandler = new FileHandler(logDir.getPath() + File.separator + "soagent0.log", 300000, 1, true);
            fileHandler.setFormatter(new LogFormatter());
            logger.addHandler(fileHandler);
        } catch (IOException e) {
            // When the file cannot be opened, the failure goes to logDebugPlain, so it reaches
            // Log.d.
            logDebugPlain("SOAgent", e.getLocalizedMessage());
        }
    }

    /**
     * Synchronized because buildPrefix writes the shared messagePrefix, which is read right after,
     * and appendToLog reuses one Date and one SimpleDateFormat, which is not thread-safe.
     */
    public synchronized int logDebug(String tag, String message) {
        buildPrefix(tag);
        appendToLog("[D]", messagePrefix + message);
        return SemLog.d("SOAgent", messagePrefix + message);
    }

    /**
     * For code 7 and args ("x") the line is "[Falcon_SOA][7][x]"; arguments after the first are
     * ignored. The method touches no shared fields and is not synchronized.
     */
    public int logInfoCode(int code, Object... args) {
        if (!AgreementSettings.isAgreed(context)) {
            return -1;
        }
        String prefix = "[Falcon_SOA][" + code + "]";
        if (args.length > 0) {
            prefix = prefix + "[" + args[0] + "]";
        }
        return SemLog.i("SOAgent", prefix);
    }

    public void appendToLog(String level, String message) {
        if (logger != null) {
            // The single Date is reset to the current time on each call instead of creating a new
            // one.
            timestamp.setTime(System.currentTimeMillis());
            logger.info(level + " " + timeFormat.format(timestamp) + ":" + message);
        }
    }

    /**
     * The result is stored in messagePrefix rather than returned. For tag "Net" on thread 12, an
     * eng build gives "[12][Net] " with a trailing space, and other builds give "[Net]".
     */
    public void buildPrefix(String tag) {
        StringBuilder sb = new StringBuilder();
        if (isEngBuild) {
            try {
                StackTraceElement frame = Thread.currentThread().getStackTrace()[5];
                if (isEngBuild) {
                    sb.append("[").append(Thread.currentThread().getId()).append("]");
                }
                sb.append("[").append(tag).append("] ");
            } catch (ArrayIndexOutOfBoundsException | SecurityException e) {
                sb.append("(EXCEPTION)");
                e.printStackTrace();
            }
        } else {
            sb.append("[").append(tag).append("]");
        }
        messagePrefix = sb.toString();
    }

    /**
     * Works like logDebug, but marks file entries "[d]" and forwards to Log.d.
     */
    public synchronized int logDebugPlain(String tag, String message) {
        buildPrefix(tag);
        appendToLog("[d]", messagePrefix + message);
        return Log.d("SOAgent", messagePrefix + message);
    }
}
