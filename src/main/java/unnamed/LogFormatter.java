/*
 * Formats each java.util.logging record as its bare message followed by a newline, adding no
 * level, time or source.
 */
package unnamed;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/** One line a record: SoAgentLogger's message already carries its level and time. */
public final class LogFormatter extends Formatter {
    @Override
    public String format(LogRecord record) {
        return record.getMessage() + "\n";
    }
}
