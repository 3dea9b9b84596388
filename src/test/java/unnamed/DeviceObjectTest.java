/*
 * Tests build a DeviceObject against a SIM faked through Robolectric's TelephonyManager shadow and
 * read its "deviceVO" object. They check which fields appear as the country property, slot count,
 * certificates, warranty bit and stored preferences change. The last test checks the Authorization
 * value from AddDeviceClient.getAuthToken: consumer id, a signature that follows the body, the
 * stored access token, and null for one consumer id. Every test starts from the SIM values set in
 * holdSim, and each body is built anew, so changes made earlier in a test show in later bodies.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import host.AgentTest;
import host.Device;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemProperties;

/** The device body's rules and the Authorization header that signs it. */
public class DeviceObjectTest extends AgentTest {
    /**
     * Set again before each test by holdSim, so shadow changes such as the slot count apply to the
     * next body built.
     */
    TelephonyManager telephony;

    @Before
    public void holdSim() {
        telephony = (TelephonyManager) Device.app().getSystemService(Context.TELEPHONY_SERVICE);
        // The first three digits of the operator code are the country code, so "45005" is what
        // gives mccByNetwork "450" below.
        shadowOf(telephony).setNetworkOperator("45005");
        shadowOf(telephony).setImei(0, "356789012345678");
        shadowOf(telephony).setSimSerialNumber("8982301234567890123");
    }

    /**
     * A new DeviceObject on every call, so properties and preferences changed mid-test are read
     * again. certs may be null, and the other arguments are "UN1" and 0 throughout.
     */
    JSONObject body(ArrayList certs) throws Exception {
        return new DeviceObject(Device.app(), "UN1", certs, 0).getJSONObject("deviceVO");
    }

    @Test
    public void oneSlotSendsNoSecondSlotAndNoIccIdOutsideKorea() throws Exception {
        // With the shadow's default slot count and no country override, the body carries only the
        // first IMEI, prefixed "IMEI:".
        JSONObject body = body(null);

        assertEquals("IMEI:356789012345678", body.getString("deviceID"));
        assertEquals("450", body.getString("mccByNetwork"));
        assertFalse(body.has("secondDeviceID"));
        assertFalse(body.has("iccId"));
        // Without certificates the body has secType "N" and no appCert, and with no warranty bit
        // set rooting is the empty string rather than absent.
        assertEquals("N", body.getString("secType"));
        assertFalse(body.has("appCert"));
        assertEquals("", body.getString("rooting"));
    }

    @Test
    public void koreaSendsTheFirstTenIccIdDigitsAndTwoSlotsTheSecondSlot() throws Exception {
        // The country property is read through SemSystemProperties.getCountryIso. The 19-digit
        // serial 8982301234567890123 is cut to its first ten digits, 8982301234.
        ShadowSystemProperties.override("ro.csc.countryiso_code", "KR");
        assertEquals("8982301234", body(null).getString("iccId"));

        // Two slots with a second IMEI make the body add secondDeviceID and defaultData. Their
        // values are not checked.
        shadowOf(telephony).setPhoneCount(2);
        shadowOf(telephony).setImei(1, "356789012345686");
        JSONObject body = body(null);
        assertTrue(body.has("secondDeviceID"));
        assertTrue(body.has("defaultData"));
    }

    @Test
    public void certificatesReplaceTheSecTypeAndRootingIsReported() throws Exception {
        // Warranty bit "1" is what turns rooting into "R".
        ShadowSystemProperties.override("ro.boot.warranty_bit", "1");
        // Raw byte arrays as certificates. Base64 of the single byte 1 is "AQ==" and of 3 is
        // "Aw==", so appCert is the first entry and rootCert the last, and the middle one is not
        // asserted.
        ArrayList certs = new ArrayList(Arrays.asList(new byte[] {1}, new byte[] {2}, new byte[] {3}));

        JSONObject body = body(certs);

        assertEquals("AQ==", body.getString("appCert"));
        assertEquals("Aw==", body.getString("rootCert"));
        assertFalse(body.has("secType"));
        assertEquals("R", body.getString("rooting"));

        ShadowSystemProperties.override("ro.boot.warranty_bit", "0");
        // With the bit back at "0", this TEST_DIVISION value yields "U" instead of the empty
        // string.
        Device.prefs().edit().putString("TEST_DIVISION", "ITRACKER_UT").commit();
        assertEquals("U", body(null).getString("rooting"));
    }

    @Test
    public void invalidDeviceIdIsRefusedUntilThePollingThreshold() throws Exception {
        // A null IMEI makes the device id invalid, and the DeviceObject constructor throws.
        shadowOf(telephony).setImei(0, null);
        try {
            body(null);
            // Reached only when nothing was thrown. The catch below does not take AssertionError,
            // so the test fails here.
            throw new AssertionError("no EmptyMandatoryFieldException");
        } catch (com.sec.android.soagent.device.EmptyMandatoryFieldException e) {
            assertEquals("DeviceId is invalid", e.getMessage());
        }
        // With POLLING_COUNT stored as 3, the same null IMEI is no longer refused and is sent as
        // "IMEI:null".
        Device.prefs().edit().putInt("POLLING_COUNT", 3).commit();
        assertEquals("IMEI:null", body(null).getString("deviceID"));
    }

    @Test
    public void authorizationSignsTheBodyAndCarriesTheStoredToken() throws Exception {
        JSONObject body = new JSONObject().put("deviceVO", new JSONObject().put("a", 1));
        String unsigned = new AddDeviceClient(Device.app(), "/api/v1/device", "POST", body, "UN1", 0).getAuthToken();
        // 44 Base64 characters encode 32 bytes with one '=' of padding (10 full groups plus 2
        // bytes), the length of a SHA-256 digest. Without a stored token the header holds only
        // these three parts.
        assertTrue(unsigned.matches("consumer_id=\"UN1\",signature=\"[A-Za-z0-9+/=]{44}\",auth_type=\"sha-256_v2\""));

        // The same JSONObject is changed, so the next client signs {"deviceVO":{"a":1},"b":2}. The
        // comparison starts at "signature" because consumer_id is the same in both.
        body.put("b", 2);
        String changed = new AddDeviceClient(Device.app(), "/api/v1/device", "POST", body, "UN1", 0).getAuthToken();
        assertNotEquals(unsigned.substring(unsigned.indexOf("signature")), changed.substring(changed.indexOf("signature")));

        // A stored ACCESS_TOKEN is placed between consumer_id and signature.
        Device.prefs().edit().putString("ACCESS_TOKEN", "T1").commit();
        assertTrue(new AddDeviceClient(Device.app(), "/api/v1/device", "POST", body, "UN1", 0).getAuthToken()
                .startsWith("consumer_id=\"UN1\",access_token=\"T1\",signature=\""));
        // The consumer id "TWID:" yields no header at all.
        assertNull(new AddDeviceClient(Device.app(), "/api/v1/device", "POST", body, "TWID:", 0).getAuthToken());
    }
}
