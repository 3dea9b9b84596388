/*
 * Calls content providers as named packages through Device.query and Device.provider, covering the
 * ss_key gate, the dump output and the log provider's call method. It also round-trips two
 * parcelables through a Parcel. The key checks depend on the caller package, the URI path, a
 * system property and the build type, so each refusal test changes only one of them.
 */
package com.sec.android.soagent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import com.sec.android.diagmonagent.dma.aperf.SubOperation;
import com.sec.android.soagent.log.MasterLogProvider;

import host.AgentTest;
import host.Device;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import unnamed.AccessoryDatabase;

import vendor.samsung.hardware.keymint.SehEncryptionParam;

/** The key and log providers, and the parcelables. */
public class ProvidersTest extends AgentTest {
    static final Uri SS_KEY = Uri.parse("content://com.sec.android.soagent/ss_key");

    /**
     * A null cursor means the provider refused this caller or URI, and null is passed back as is.
     * Otherwise the first column of the first row is the key.
     */
    static String ssKey(String caller, Uri uri) {
        Cursor cursor = Device.query(uri, caller);
        if (cursor == null) {
            return null;
        }
        cursor.moveToFirst();
        return cursor.getString(0);
    }

    @Test
    public void namedCallerGetsTheSameKeyEachTime() {
        String key = ssKey("com.sec.android.diagmonagent", SS_KEY);

        // The key must start with A, then have twelve letters or digits, thirteen digits, and six
        // letters each drawn from its own fixed range.
        assertTrue(key.matches("A[0-9a-zA-Z]{12}[0-9]{13}[A-T][b-k][C-L][A-J][F-Y][J-S]"));
        // A second allowed package gets the identical key because it is kept in DEVICE_SSKEY and
        // reused rather than generated again.
        assertEquals(key, ssKey("com.samsung.android.dqagent", SS_KEY));
        assertEquals(key, Device.prefs().getString("DEVICE_SSKEY", ""));
    }

    @Test
    public void otherCallersUrisAndBuildsGetNothing() {
        // An unlisted package, or an allowed package on another path, gets no cursor.
        assertNull(ssKey("com.example.other", SS_KEY));
        assertNull(ssKey("com.sec.android.diagmonagent", Uri.parse("content://com.sec.android.soagent/activation_date")));

        // A warranty bit of 1 refuses the key even to an allowed caller.
        ShadowSystemProperties.override("ro.boot.warranty_bit", "1");
        assertNull(ssKey("com.sec.android.diagmonagent", SS_KEY));

        ShadowSystemProperties.override("ro.boot.warranty_bit", "0");
        // With the warranty bit cleared, a user build still refuses. No key is ever stored, as the
        // empty preference shows.
        ShadowBuild.setType("user");
        assertNull(ssKey("com.sec.android.diagmonagent", SS_KEY));
        assertTrue(Device.prefs().getString("DEVICE_SSKEY", "").isEmpty());
    }

    @Test
    public void dumpPrintsTheVersionAndTheLog() {
        // Setting the log tag, then inserting a line, checks that lines added after the tag still
        // appear in the dump.
        AccessoryDatabase.getInstance(Device.app()).setLogTag("x");
        AccessoryDatabase.getInstance(Device.app()).insertLog("after the tag");
        StringWriter out = new StringWriter();
        // dump prints the version line and the database name first, then log entries as " :
        // message".
        Device.provider(SS_KEY, "android").dump(null, new PrintWriter(out), null);

        assertTrue(out.toString().startsWith("SOAgent Version :7.5.13\nsoagent.db\n"));
        assertTrue(out.toString().contains(" : SOApplication - AddDevice NOT Completed"));
        assertTrue(out.toString().contains(" : after the tag"));
    }

    @Test
    public void logProviderAnswersWithItsFiles() throws java.io.IOException {
        File log = new File(Device.app().getDir("log", 0), "soagent0.log");
        // Creating the file gives the log directory one entry, so the files list has exactly this
        // path.
        log.createNewFile();
        Bundle info = Device.provider(Uri.parse("content://com.sec.android.log.gnj0zk4j42"), "com.samsung.android.logcollector")
                .call("getLogInfo", null, null);

        assertEquals("Software Update", info.getString("title"));
        assertEquals("7.5.13", info.getString("version"));
        assertEquals(java.util.Arrays.asList(log.getAbsolutePath()), info.getStringArrayList("files"));
        assertTrue(info.getBundle("bundle").containsKey("deviceAdded"));
        // The query answers with a row even for an arbitrary caller.
        assertTrue(Device.query(Uri.parse("content://com.sec.android.log.gnj0zk4j42"), "x").moveToFirst());
    }

    @Test
    public void parcelablesReadBackWhatTheyWrote() {
        SubOperation operation = new SubOperation();
        operation.name = "add";
        operation.module = "agent";
        operation.startTime = 1;
        operation.status = "ok";
        operation.duration = 2;
        operation.count = 3;
        operation.endTime = 4;
        Parcel parcel = Parcel.obtain();
        operation.writeToParcel(parcel, 0);
        // Rewinding to position 0 makes reading start where writing began.
        parcel.setDataPosition(0);
        SubOperation read = SubOperation.CREATOR.createFromParcel(parcel);
        assertEquals("add agent 1 ok 2 3 4", read.name + " " + read.module + " " + read.startTime + " " + read.status + " "
                + read.duration + " " + read.count + " " + read.endTime);

        SehEncryptionParam param = new SehEncryptionParam();
        param.cipherBlob = new byte[] {1};
        param.tagBlob = new byte[] {2};
        param.keyBlob = new byte[] {3};
        param.ivBlob = new byte[] {4};
        param.aadBlob = new byte[] {5};
        param.extraBlob = new byte[] {6, 7};
        parcel = Parcel.obtain();
        param.writeToParcel(parcel, 0);
        // Writing a trailing 42 and reading it back proves createFromParcel consumes exactly the
        // bytes writeToParcel wrote, no more and no fewer.
        parcel.writeInt(42);
        parcel.setDataPosition(0);
        SehEncryptionParam back = SehEncryptionParam.CREATOR.createFromParcel(parcel);
        assertArrayEquals(new byte[] {5}, back.aadBlob);
        assertArrayEquals(new byte[] {6, 7}, back.extraBlob);
        assertEquals(42, parcel.readInt());
        assertEquals(2, SehEncryptionParam.CREATOR.newArray(2).length);
    }
}
