/*
 * Tests the cell info job and the SAK branch of the add job against ServerStandIn. Setup marks the
 * device as added, puts a cell info ticket an hour ahead and registers the phone on one LTE cell.
 * The cell info job then asks for a hashed IMEI and a challenge, and sends a pseudonym request
 * that carries the cell's CI and TAC. Setup sets no IMEI, so each test that needs one sets it
 * itself.
 */
package com.sec.android.soagent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import host.AgentTest;
import host.Device;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowSystemProperties;

import server.ServerStandIn;
import unnamed.AgreementSettings;

/** The cell info job and the SAK branch of the add job, over the attestation stand-ins. */
public class CellInfoTest extends AgentTest {
    TelephonyManager telephony;

    @Before
    public void holdDevice() throws IOException {
        // Makes sure the server is running; tests read it through Device.server() each time
        // because the SAK test stops it.
        Device.server();
        PreCheckerJobServiceTest.holdUniqueNumber();
        telephony = (TelephonyManager) Device.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperator("45005");
        // One registered LTE cell whose CI 12345 and TAC 678 appear as strings in the pseudonym
        // body.
        shadowOf(telephony).setAllCellInfo(Collections.singletonList(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(12345).setTac(678).build()).build()));
        // An added device with a ticket one hour ahead is what lets the pre-check schedule the
        // cell info job.
        Device.prefs().edit().putBoolean("DEVICE_ADD_COMPLETE", true)
                .putLong("CELLINFO_TICKET", System.currentTimeMillis() + 3600000L).commit();
    }

    @After
    public void forgetDevice() {
        PreCheckerJobServiceTest.UN_FILE.delete();
    }

    List<ServerStandIn.Exchange> cellInfo() {
        int before = Device.server().received().size();
        PreCheckerJobServiceTest.preCheck();
        Device.runJob(AgreementSettings.CELL_INFO_JOB_ID);
        // Returns only the exchanges made during this call, in the same way as
        // AddAndHeartbeatTest.add.
        return Device.server().received().subList(before, Device.server().received().size());
    }

    @Test
    public void cellInfoIsSentUnderAttestedCertificatesAndTheTicketCleared() throws Exception {
        shadowOf(telephony).setImei(0, "356789012345678");

        List<ServerStandIn.Exchange> sent = cellInfo();

        // The requests go in this order: hashed IMEI, then challenge, then pseudonym.
        assertEquals("/api/v1/device/hashedimei", sent.get(0).path);
        assertEquals("/api/v1/new/challenge", sent.get(1).path);
        ServerStandIn.Exchange pseudonym = sent.get(2);
        assertEquals("/api/v1/device/pseudonym 200", pseudonym.path + " " + pseudonym.status);
        JSONObject device = new JSONObject(pseudonym.body).getJSONObject("deviceVO");
        assertEquals(Device.prefs().getString("HASHED_IMEI", ""), device.getString("deviceID"));
        assertEquals("12345", device.getString("dataNetworkCellInfo"));
        assertEquals("678", device.getString("dataNetworkLocationAreaInfo"));
        assertFalse(device.getString("rootCert").isEmpty());
        // Success clears the ticket to 0, and the job is not rescheduled.
        assertEquals(0L, Device.prefs().getLong("CELLINFO_TICKET", -1));
        assertNull(Device.jobs().getPendingJob(AgreementSettings.CELL_INFO_JOB_ID));
    }

    @Test
    public void noImeiKeepsTheJobAndTheTicket() {
        // Without an IMEI nothing is sent, and the job asks to run again with the ticket left as
        // it was.
        assertTrue(cellInfo().isEmpty());

        assertTrue(Device.prefs().getLong("CELLINFO_TICKET", 0) > 0);
        assertNotNull(Device.jobs().getPendingJob(AgreementSettings.CELL_INFO_JOB_ID));
    }

    @Test
    public void sakKeystoreAddsWithCertificatesAndMarksAFailedAttestation() throws Exception {
        // Clearing the preferences undoes setup's DEVICE_ADD_COMPLETE, so the pre-check schedules
        // the add job instead.
        Device.prefs().edit().clear().commit();
        ShadowSystemProperties.override("ro.security.keystore.keytype", "sak");
        // On network 46001 the pre-check waits for device_provisioned, which is set just below.
        shadowOf(telephony).setNetworkOperator("46001");
        shadowOf(telephony).setImei(0, "356789012345678");
        Settings.Global.putInt(Device.app().getContentResolver(), "device_provisioned", 1);
        PreCheckerJobServiceTest.preCheck();
        int before = Device.server().received().size();

        // runJob starts the job at once, whatever latency the pre-check gave it.
        Device.runJob(AgreementSettings.ADD_JOB_ID);

        ServerStandIn.Exchange add = Device.server().received().get(Device.server().received().size() - 1);
        // The SAK branch posts to /api/v1/new/device with all three certificates in deviceVO.
        assertEquals("/api/v1/new/device 200", add.path + " " + add.status);
        JSONObject device = new JSONObject(add.body).getJSONObject("deviceVO");
        assertTrue(device.has("appCert") && device.has("keyCert") && device.has("rootCert"));
        assertTrue(Device.prefs().getBoolean("DEVICE_ADD_COMPLETE", false));
        assertTrue(Device.server().received().size() > before);

        Device.prefs().edit().clear().commit();
        PreCheckerJobServiceTest.preCheck();
        // With the server stopped no request can succeed, so the add fails; stopServer leaves the
        // next Device.server() call to start a new server.
        Device.stopServer();
        Device.runJob(AgreementSettings.ADD_JOB_ID);
        // The failure is stored as STATUS SAKFAIL and SEC_TYPE E, and the add job is kept for
        // another try.
        assertEquals("SAKFAIL", Device.prefs().getString("STATUS", ""));
        assertEquals("E", Device.prefs().getString("SEC_TYPE", ""));
        assertNotNull(Device.jobs().getPendingJob(AgreementSettings.ADD_JOB_ID));
    }
}
