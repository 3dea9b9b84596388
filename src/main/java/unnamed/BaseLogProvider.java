/*
 * Base of a read-only content provider; subclasses supply the log metadata through the abstract
 * getters. call and query both build their answer through getLogInfo, which asks the subclass for
 * every value on each request, so nothing is cached between calls. The file list is filtered
 * there. A listed path is reported only if the ignored list lacks it and it names an existing
 * regular file.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The provider a log collector calls. call(METHOD_GET_LOG_INFO, null, null) returns a Bundle with
 * the title, version, package name, package names, the existing log files (those listed and not
 * ignored) and the subclass's bundle; query(any uri under the authority) returns the same as one
 * row (lists joined with ',') with that Bundle as the cursor's extras. Nothing while logging is
 * off. Read only: insert, update and delete change nothing.
 */
public abstract class BaseLogProvider extends ContentProvider {
    public static final String METHOD_GET_LOG_INFO = "getLogInfo";
    public static final String KEY_TITLE = "title";
    public static final String KEY_VERSION = "version";
    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_PACKAGES = "packages";
    public static final String KEY_FILES = "files";
    public static final String KEY_BUNDLE = "bundle";

    protected abstract String getLogTitle();

    protected abstract boolean isLogEnabled();

    protected abstract String getAppVersion();

    protected abstract String getLogPackageName();

    protected abstract List<String> getLogPackages();

    /**
     * Paths are matched against getIgnoredFiles by exact string equality, so both lists must write
     * a path the same way.
     */
    protected abstract List<String> getLogFiles();

    protected abstract List<String> getIgnoredFiles();

    protected abstract Bundle getLogBundle();

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded; there is no state to set up.
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any method name other than getLogInfo gives null, and so does logging being off. arg and
        // extras are ignored.
        if (!METHOD_GET_LOG_INFO.equals(method) || !isLogEnabled()) {
            return null;
        }
        return getLogInfo();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!isLogEnabled()) {
            return null;
        }
        Bundle info = getLogInfo();
        MatrixCursor cursor = new MatrixCursor(new String[] {KEY_TITLE, KEY_VERSION, KEY_PACKAGE_NAME, KEY_PACKAGES, KEY_FILES});
        // The lists come from getLogInfo, which always puts both. An empty list joins to "", and
        // [a, b] becomes "a,b".
        cursor.addRow(new Object[] {info.getString(KEY_TITLE), info.getString(KEY_VERSION), info.getString(KEY_PACKAGE_NAME),
                TextUtils.join(",", info.getStringArrayList(KEY_PACKAGES)), TextUtils.join(",", info.getStringArrayList(KEY_FILES))});
        // The subclass bundle has no column, so it reaches the caller only through these extras.
        cursor.setExtras(info);
        return cursor;
    }

    private Bundle getLogInfo() {
        Bundle info = new Bundle();
        info.putString(KEY_TITLE, getLogTitle());
        info.putString(KEY_VERSION, getAppVersion());
        info.putString(KEY_PACKAGE_NAME, getLogPackageName());
        // Copied into an ArrayList because putStringArrayList takes that type; the subclass's own
        // list is not stored.
        info.putStringArrayList(KEY_PACKAGES, new ArrayList<String>(getLogPackages()));
        ArrayList<String> files = new ArrayList<String>();
        List<String> ignored = getIgnoredFiles();
        for (String path : getLogFiles()) {
            // Ignored paths are skipped before the file system is checked. isFile then drops
            // directories and missing paths.
            if (!ignored.contains(path) && new File(path).isFile()) {
                files.add(path);
            }
        }
        info.putStringArrayList(KEY_FILES, files);
        info.putBundle(KEY_BUNDLE, getLogBundle());
        return info;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
