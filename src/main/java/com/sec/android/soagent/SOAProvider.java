/*
 * Serves a content provider that answers one kind of request: a single-row cursor holding an ss
 * key, returned only for the ss_key URI and only to two fixed calling packages that also pass
 * isTrustedCaller. Delete, insert, update and getType change nothing. onCreate stores the provider
 * context both in this object and in AgreementSettings.appContext. query, isTrustedCaller and dump
 * all read that field, so they depend on onCreate having run first. dump prints every row of the
 * Log table from the accessory log database.
 */
package com.sec.android.soagent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AccessoryDatabase;
import unnamed.Logger;
import unnamed.AgreementSettings;
import unnamed.LogDatabaseHelper;
import unnamed.TrustedSignatures;
import unnamed.BuildFlagProvider;

public class SOAProvider extends ContentProvider {
    public Context context;
    /**
     * Maps paths under the authority com.sec.android.soagent to codes: ss_key gives 1 and
     * activation_date gives 2, and any other path gives NO_MATCH (-1). query acts only on code 1.
     */
    public static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        SOAProvider.uriMatcher.addURI("com.sec.android.soagent", "ss_key", 1);
        SOAProvider.uriMatcher.addURI("com.sec.android.soagent", "activation_date", 2);
    }

    @Override
    public final int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        // Writes are not supported, so the provider always reports zero rows changed.
        return 0;
    }

    @Override
    public final String getType(final Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(final Uri uri, final ContentValues contentValues) {
        // Returns null, so no row URI is ever handed back to the caller.
        return null;
    }

    /**
     * Decides whether packageName may read from query, in a fixed order. A nonzero warranty value
     * refuses every caller. Next, a non-user build accepts every caller. Otherwise the first APK
     * signer of the package must equal one of the entries in TrustedSignatures.signatures. On a
     * user build, a null or empty name, an uninstalled package or an unmatched signature all give
     * false.
     */
    public final boolean isTrustedCaller(final String packageName) {
        if (BuildFlagProvider.getWarrantyBit() != 0) {
            return false;
        }
        // Non-user builds trust every caller
        if (!"user".equals(Build.TYPE)) {
            return true;
        }
        final ArrayList signatures = TrustedSignatures.signatures;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // Only the first signer in the array is compared. If the package is not installed,
                // the lookup throws NameNotFoundException, which is caught below.
                final Signature signature = this.context.getPackageManager()
                        .getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
                        .getApkContentsSigners()[0];
                if (signature != null) {
                    final Iterator iterator = signatures.iterator();
                    while (iterator.hasNext()) {
                        if (((Signature) iterator.next()).equals(signature)) {
                            return true;
                        }
                    }
                } else {
                    Logger.warn("llIIlIlllIIlllIIlIIl", "packageName ( " + packageName + ") signature is null");
                }
                // Reached whenever no entry matched, including right after the null-signature
                // warning.
                Logger.info("llIIlIlllIIlllIIlIIl", "packageName ( " + packageName + ") signature is not acceptable");
            } catch (PackageManager.NameNotFoundException ex) {
                Logger.error("llIIlIlllIIlllIIlIIl", "checkSignature : " + ex);
            }
        }
        return false;
    }

    @Override
    public final boolean onCreate() {
        // Shares the context with AgreementSettings, whose ssKeyFunction is later applied to this
        // same context in query.
        AgreementSettings.appContext = this.context = this.getContext();
        return true;
    }

    @Override
    public final Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        try {
            // The name can be null. That fails the signature check on user builds, and it also
            // fails the package comparison below.
            final String callingPackage = this.getCallingPackage();
            if (!this.isTrustedCaller(callingPackage)) {
                return null;
            }
            // Both conditions must hold: the URI must be ss_key and the caller must be one of the
            // two fixed packages. activation_date and every other URI fall through to a null
            // result.
            if (SOAProvider.uriMatcher.match(uri) == 1 && ("com.sec.android.diagmonagent".equals(callingPackage) || "com.samsung.android.dqagent".equals(callingPackage))) {
                final MatrixCursor matrixCursor = new MatrixCursor(new String[]{"sskey"});
                matrixCursor.addRow(new String[]{(String) AgreementSettings.ssKeyFunction.apply(this.context)});
                return matrixCursor;
            }
        }
        catch (Exception ex) {
            // Any failure, including one from the key function, is logged and becomes a null
            // result instead of an exception reaching the caller.
            Logger.error("SOAProvider", "query exception : " + ex);
        }
        return null;
    }

    @Override
    public final int update(final Uri uri, final ContentValues contentValues, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public final void dump(final FileDescriptor fileDescriptor, final PrintWriter printWriter, final String[] array) {
        // Output is a fixed version line, then the database name, then one "time : message" line
        // per Log row.
        printWriter.println("SOAgent Version :7.5.13");
        final LogDatabaseHelper logDatabaseHelper = (LogDatabaseHelper) AccessoryDatabase.getInstance(this.context).dbHelper;
        String s = "";
        final SQLiteDatabase readableDatabase = logDatabaseHelper.getReadableDatabase();
        if (readableDatabase != null) {
            final StringBuilder sb = new StringBuilder();
            sb.append(logDatabaseHelper.getDatabaseName());
            Cursor cursor = null;
            try {
                // No selection or sort order is passed, so rows come back in whatever order the
                // table returns them.
                cursor = readableDatabase.query("Log", new String[] { "time", "message" }, null, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        final String time = cursor.getString(0);
                        final String message = cursor.getString(1);
                        sb.append("\n");
                        sb.append(time);
                        sb.append(" : ");
                        sb.append(message);
                    }
                }
            }
            finally {
                // Closes the cursor even when reading a row throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
            s = sb.toString();
        }
        // If no readable database was returned, s is still empty and a blank line is printed.
        printWriter.println(s);
        printWriter.flush();
    }
}
