/*
 * Lists one directory, sorts it newest first by modification time, and keeps regular files until
 * maxFiles paths are taken.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Collects the absolute paths of at most maxFiles existing files in baseDir/subDir, newest first.
 * Without a baseDir (no external storage) the app's files dir is used.
 */
public final class LogFileCollector {
    private LogFileCollector() {
    }

    public static List<String> collectFiles(Context context, String subDir, File baseDir, int maxFiles) {
        List<String> paths = new ArrayList<String>();
        File dir = new File(baseDir != null ? baseDir : context.getFilesDir(), subDir);
        File[] files = dir.listFiles();
        // listFiles gives null when the directory is missing or unreadable, and the result is then
        // an empty list.
        if (files == null) {
            return paths;
        }
        // reversed turns the ascending time order into newest first.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        for (File file : files) {
            // A maxFiles of zero or less gives an empty list. Subdirectories do not count toward
            // the limit, so max 2 over [dirA, f1, f2, f3] gives f1 and f2.
            if (paths.size() >= maxFiles) {
                break;
            }
            if (file.isFile()) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }
}
