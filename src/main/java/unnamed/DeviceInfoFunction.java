/*
 * Answers one device, consent, network or app query per instance; the kind fixed at construction
 * picks the switch branch that apply runs on the given Context. Results differ in type by kind:
 * Boolean for the consent, demo-mode and China checks, Integer for the data network type, and
 * String for the rest. Most branches end in an empty string or the no-data constant instead of
 * throwing. The generated key is kept in shared preferences, so later calls return the same value.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.iccclib.ICCCParserException;

import java.nio.charset.StandardCharsets;
import java.util.function.Function;

public final class DeviceInfoFunction implements Function {
   /**
    * Selects the branch in apply; any value outside 0 to 12 falls through to the default China
    * check.
    */
   public final int kind;

   public DeviceInfoFunction(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object apply(Object input) {
      switch (this.kind) {
         case 0: {
            Context context = (Context)input;
            // The skip check and the KR country check both return false before either agreement
            // setting is read.
            if (DeviceProperties.shouldSkipAgreement(context)) {
               return false;
            }
            if ("KR".equalsIgnoreCase(DeviceProperties.normalizeCountry(DeviceProperties.getInstance(context).countryIso))) {
               return false;
            }
            // A missing setting reads as 0, so true needs either the PP flag or, failing that, the
            // EULA flag to be non-zero.
            if (Settings.System.getInt(context.getContentResolver(), "samsung_pp_agree", 0) == 0) {
               Logger.logInfo("IlllllIIIIIIIIllIIIl", "PP is not agreed");
               if (Settings.System.getInt(context.getContentResolver(), "samsung_eula_agree", 0) == 0) {
                  Logger.logWarning("IlllllIIIIIIIIllIIIl", "EULA is not agreed");
                  return false;
               }
               Logger.logInfo("IlllllIIIIIIIIllIIIl", "EULA is agreed");
               return true;
            }
            Logger.logInfo("IlllllIIIIIIIIllIIIl", "PP is agreed");
            return true;
         }
         case 1: {
            ConnectivityManager connectivityManager = (ConnectivityManager)((Context)input).getSystemService("connectivity");
            if (connectivityManager == null) {
               Logger.logWarning("IIlllIlIIlIllIlllIll", "ConnectivityManager is null");
               return "";
            } else {
               NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
               if (capabilities == null) {
                  Logger.logWarning("IIlllIlIIlIllIlllIll", "NetworkCapabilities is null");
                  return "";
               } else {

                  // The first transport in TRANSPORT_TYPES that the active network has wins, so
                  // that array's order sets the priority; e.g. a network matching entries 2 and 4
                  // reports entry 2 as a decimal string.
                  for(int index = 0; index < 7; ++index) {
                     int transport = DeviceProperties.TRANSPORT_TYPES[index];
                     if (capabilities.hasTransport(transport)) {
                        return Integer.toString(transport);
                     }
                  }

                  return "";
               }
            }
         }
         case 2: {
            Context context = (Context)input;
            String result = "";

            try {
               // The constructed object is not kept; only the static fetch that follows supplies
               // the payload.
               new DeviceNonce(context);
               String response = DeviceNonce.fetchDeviceInfo().payload;
               result = response;
               if (!response.contains("BinaryStatus")) {
                  // only a response carrying the binary status is reported
                  result = "";
               }
            } catch (RemoteException | ICCCParserException e) {
               // On either exception result stays empty, and the finally block still logs it.
               Logger.logError("IIlllIlIIlIllIlllIll", "getICCCresponse : " + e);
            } finally {
               Logger.logDebug("IIlllIlIIlIllIlllIll", "iccc result : " + result);
            }

            return result;
         }
         case 3: {
            Context context = (Context)input;
            // Joins the two stored versions as "pp|eula"; e.g. versions 2 and 5 give "2|5".
            String agreeVersion = SamsungPrefsReader.readString(context, SamsungPrefsReader.PP_VERSION_KEY) + '|' + SamsungPrefsReader.readString(context, SamsungPrefsReader.EULA_VERSION_KEY);
            Logger.logVerbose("IIlllIlIIlIllIlllIll", "AgreeVer : " + agreeVersion);
            return agreeVersion;
         }
         case 4: {
            boolean granted = ((Context)input).checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
            // Without READ_PHONE_STATE the serial is not requested and an empty string is
            // returned.
            return granted ? Build.getSerial() : "";
         }
         case 5: {
            Context context = (Context)input;
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = null;

            try {
               packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
               Logger.logError("IIlllIlIIlIllIlllIll", "readAppVersion e : " + e);
            }

            // A missing package or an empty versionName both yield an empty string.
            return packageInfo != null && !TextUtils.isEmpty(packageInfo.versionName) ? packageInfo.versionName : "";
         }
         case 6: {
            Context context = (Context)input;
            String ssKey = context.getSharedPreferences("DEVICE_PREFERENCE", 0).getString("DEVICE_SSKEY", "");
            // Any stored value whose length is not exactly 32 is treated as absent and replaced by
            // a new key.
            if (TextUtils.isEmpty(ssKey) || ssKey.length() != 32) {
               Logger.logDebug("IlllllIIIIIIIIllIIIl", "did empty -> generate");
               StringBuilder builder = new StringBuilder("A");
               builder.append(RandomTokens.randomAlphanumeric(12));
               builder.append(System.currentTimeMillis());
               // The base is "A", 12 random alphanumerics and the epoch milliseconds; when the
               // timestamp has 13 digits the base is 26 bytes, so indices 0 to 25 below exist, and
               // the six check characters bring the key to the 32 that the length check expects.
               byte[] bytes = builder.toString().getBytes(StandardCharsets.UTF_8);
               // six check characters derived from the generated bytes
               int first = bytes[2] & 0xf;
               int second = bytes[6] & 0xff;
               int sum1 = first + second + (bytes[8] & 0xff) + (bytes[18] & 0xff) + (bytes[24] & 0xff);
               int sum2 = second + (bytes[9] & 0xff) + (bytes[13] & 0xff) + (bytes[15] & 0xff);
               int sum3 = (bytes[5] & 0xf0) + (bytes[10] & 0xff) + (bytes[11] & 0xf) + (bytes[19] & 0xff);
               int sum4 = (bytes[0] & 0xf) + (bytes[17] & 0xf) + (bytes[20] & 0xf) + (bytes[21] & 0xff);
               int sum5 = (bytes[1] & 0xf) + (bytes[3] & 0xff) + (bytes[7] & 0xf) + (bytes[12] & 0xf)
                       + (bytes[25] & 0xff);
               int sum6 = (bytes[14] & 0xff) + (bytes[16] & 0xf0) + (bytes[23] & 0xff) + (bytes[22] & 0xff);
               // Each check character comes from a sum taken modulo 20 or 10 plus an offset, so it
               // stays in a fixed letter range; e.g. sum1 % 20 + 65 gives codes 65 to 84, the
               // letters A to T.
               ssKey = builder.append(String.valueOf((char) (sum1 % 20 + 65)) + (char) (sum2 % 10 + 98)
                       + (char) (sum3 % 10 + 67) + (char) (sum4 % 10 + 65) + (char) (sum5 % 20 + 70)
                       + (char) (sum6 % 10 + 74)).toString();
               // apply writes asynchronously; the new key is returned at once and not re-read.
               context.getSharedPreferences("DEVICE_PREFERENCE", 0).edit()
                       .putString("DEVICE_SSKEY", ssKey).apply();
            }
            return ssKey;
         }
         case 7:
            // True only when the secure setting equals 1; a missing setting reads as 0 and gives
            // false.
            return Settings.Secure.getInt(((Context)input).getContentResolver(), "shopdemo", 0) == 1;
         case 8:
            return TelephonyUtils.getSimMcc(TelephonyUtils.getDefaultTelephonyManager((Context)input));
         case 9:
            return TelephonyUtils.getNetworkMnc(TelephonyUtils.getDefaultTelephonyManager((Context)input));
         case 10: {
            Context context = (Context)input;
            Integer networkType;
            try {
               // A missing permission and any exception, such as a null phone service, both yield
               // NETWORK_TYPE_UNKNOWN rather than propagating.
               if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                  networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
               } else {
                  networkType = ((TelephonyManager)context.getSystemService("phone")).getDataNetworkType();
               }
            } catch (Exception e) {
               Logger.logError("lIllllIlIllIIllllIlI", "Failed to get data network type: " + e);
               networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
            }
            return networkType;
         }
         case 11:
            return TelephonyUtils.getSimMnc(TelephonyUtils.getDefaultTelephonyManager((Context)input));
         case 12:
            return TelephonyUtils.getNetworkMcc(TelephonyUtils.getDefaultTelephonyManager((Context)input));
         default: {
            Context context = (Context)input;
            // The network MCC is checked first, then the SIM MCC, then the device country; the
            // first non-empty source decides, and "460" or "CN" gives true.
            String networkMcc = (String)TelephonyUtils.MCC_BY_NETWORK.apply(context);
            if (!TextUtils.isEmpty(networkMcc)) {
               Logger.logDebug("IlllIIllIllIllIlIlll", "TMCC : " + networkMcc);
               return networkMcc.equals("460");
            } else {
               String simMcc = (String)TelephonyUtils.MCC_BY_SIM.apply(context);
               if (!TextUtils.isEmpty(simMcc)) {
                  Logger.logDebug("IlllIIllIllIllIlIlll", "SMCC : " + simMcc);
                  return simMcc.equals("460");
               } else {
                  return "CN".equalsIgnoreCase(DeviceProperties.normalizeCountry(DeviceProperties.getInstance(context).countryIso));
               }
            }
         }
      }
   }
}
