/*
 * Feeds accessories in through setup-wizard and cover broadcasts, or by starting AccessoryService
 * directly, then runs the accessory job against ServerStandIn. Rows in the Accessories table carry
 * a status: 0 while waiting, 1 once sent, and 2 after a failure. A finished job clears itself, and
 * a run with work left keeps the job pending.
 */
package com.sec.android.soagent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import host.AgentTest;
import host.Device;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import server.ServerStandIn;
import unnamed.AgreementSettings;

/**
 * Accessories taken in from broadcasts (which the other version's receivers take
 * too), then sent by the accessory job.
 */
public class AccessoryTest extends AgentTest {
    static Intent setupWizard(int eula, String serial) {
        return new Intent("com.samsung.android.intent.action.ACCESSORY_SETUPWIZARD_COMPLETE")
                .putExtra("eula_agree", eula).putExtra("type", "EARBUDS").putExtra("serialNumber", serial);
    }

    static Intent cover(String serial) {
        return new Intent("com.samsung.android.intent.action.COVER_ATTACHED").putExtra("serialNumber", serial);
    }

    /** AccessoryService as the main version's receivers start it. */
    static void intake(String type, String serial) {
        // No eula_agree extra is sent here, yet the tests still expect the rows to be stored.
        Device.app().startService(new Intent(Device.app(), AccessoryService.class)
                .setAction("com.samsung.android.intent.action.ACCESSORY_SETUPWIZARD_COMPLETE")
                .putExtra("type", type).putExtra("serialNumber", serial));
        Device.runStartedServices();
    }

    @Before
    public void agree() {
        // Both settings must be on for accessories to be taken in and sent.
        Settings.Global.putInt(Device.app().getContentResolver(), "device_provisioned", 1);
        Settings.System.putInt(Device.app().getContentResolver(), "samsung_eula_agree", 1);
    }

    @Test
    public void newAccessoriesAreStoredOnceAndScheduled() {
        Device.broadcast(setupWizard(1, "ab12cd34"));
        Device.broadcast(cover("cv998877"));
        // The repeated cover is stored only once. Serials are upper-cased, and the accessory job
        // is scheduled.
        Device.broadcast(cover("cv998877"));

        List<String> rows = Device.rows("Accessories");
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).contains("acctype=EARBUDS | accsn=AB12CD34"));
        assertTrue(rows.get(1).contains("acctype=PHONE COVER | accsn=CV998877"));
        assertNotNull(Device.jobs().getPendingJob(AgreementSettings.ACCESSORY_JOB_ID));
    }

    @Test
    public void emptyOrBareSerialOrNoEulaIsRefused() {
        // A blank serial, a bare TWID: prefix, no EULA agreement and an empty cover serial are all
        // refused, so no row is stored and no job is scheduled.
        Device.broadcast(setupWizard(1, "   "));
        Device.broadcast(setupWizard(1, "TWID:"));
        Device.broadcast(setupWizard(0, "ab12cd34"));
        Device.broadcast(cover(""));

        assertTrue(Device.rows("Accessories").isEmpty());
        assertNull(Device.jobs().getPendingJob(AgreementSettings.ACCESSORY_JOB_ID));
    }

    @Test
    public void pendingAccessoriesAreSentAndWrittenBack() {
        ServerStandIn server = Device.server();
        intake("EARBUDS", "ab12cd35");
        intake("PHONE COVER", "cv998878");
        // Surrounding spaces are trimmed before comparing, so this serial matches the previous
        // cover and the table keeps two rows.
        intake("PHONE COVER", " cv998878 ");
        assertEquals(2, Device.rows("Accessories").size());

        // Every row is sent, so runJob returns false and the job is no longer pending afterwards.
        assertFalse(Device.runJob(AgreementSettings.ACCESSORY_JOB_ID));

        // The server keys accessories by the serial with the TWID: prefix.
        assertTrue(server.accessories().containsKey("TWID:AB12CD35"));
        assertTrue(server.accessories().containsKey("TWID:CV998878"));
        for (String row : Device.rows("Accessories")) {
            assertTrue(row, row.contains("accstatus=1"));
        }
        assertTrue(Device.rows("Accessories").get(0).endsWith("acctoken=" + server.tokenOf("TWID:AB12CD35")));
        assertNull(Device.jobs().getPendingJob(AgreementSettings.ACCESSORY_JOB_ID));
    }

    @Test
    public void coverWaitsForSetupAndFailureIsRetried() {
        ServerStandIn server = Device.server();
        intake("PHONE COVER", "cv998879");
        intake("EARBUDS", "ab12cd36");
        // Provisioning is switched off after intake. The cover is not sent and stays at status 0,
        // while the earbuds are sent, hit DIR_2001 and become status 2.
        Settings.Global.putInt(Device.app().getContentResolver(), "device_provisioned", 0);
        server.queueError("DIR_2001");

        // With rows left to send, runJob returns true and the job stays pending, and the failing
        // code is stored in ERROR_CODE.
        assertTrue(Device.runJob(AgreementSettings.ACCESSORY_JOB_ID));

        assertFalse(server.accessories().containsKey("TWID:CV998879"));
        assertTrue(Device.rows("Accessories").get(0).contains("accstatus=0"));
        assertTrue(Device.rows("Accessories").get(1).contains("accstatus=2"));
        assertEquals("DIR_2001", Device.prefs().getString("ERROR_CODE", ""));
        assertNotNull(Device.jobs().getPendingJob(AgreementSettings.ACCESSORY_JOB_ID));
    }
}
