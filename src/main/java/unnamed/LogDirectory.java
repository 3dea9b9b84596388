/*
 * A single call to getExternalFilesDir(null). LogFileCollector falls back to the internal files
 * dir when it gives null.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * The base directory of the app's logs outside its private "log" dir: the app's external files
 * dir, or null while external storage is not available.
 */
public final class LogDirectory {
    private LogDirectory() {
    }

    public static File getLogDir(Context context) {
        return context.getExternalFilesDir(null);
    }
}
