/*
 * Sends one JSON request to a device server and applies what comes back. send opens a connection
 * to the base URL plus path, writes the body as UTF-8 and routes the response: 200 goes to
 * saveAccessToken then processResponse, 403 throws, and any other code goes to saveAccessToken
 * then handleErrorResponse. The mode field gates the auth, token and error hooks. getAuthToken
 * builds a signed header from the consumer id, the server credentials, the access token, the path
 * and the body. processResponse schedules the next heartbeat and stores the service URL,
 * thresholds and firmware version in the DEVICE_PREFERENCE shared preferences.
 */
package unnamed;

import android.content.Context;
import android.security.KeyStoreException;
import android.text.TextUtils;

import com.sec.android.soagent.client.RestfulClient;
import com.sec.android.soagent.client.key.KeyHelper;
import com.sec.android.soagent.utils.NativeHelper;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeviceJsonRequest extends BaseApiClient {
   // selects the behaviour of the response and auth hooks; 0 does the full handling, 1 skips it
   public int mode;
   /**
    * Serialized with toString both as the written payload and inside the signature, so the two
    * match only if the object is unchanged between getAuthToken and the write in send.
    */
   public final JSONObject body;

   public DeviceJsonRequest(Context context, String path, String method, JSONObject body, String consumerId) {
      this(context, path, method, body, consumerId, (byte) 0);
      // Assigned after the delegated constructor runs; a caller of the six-argument constructor
      // gets mode left at the int default 0.
      this.mode = 0;
   }

   public DeviceJsonRequest(Context context, String path, JSONObject body) {
      // Posts with an empty consumer id and mode 1, so the auth header, the token storage and the
      // error parsing are all skipped.
      this(context, path, "POST", body, "", (byte) 0);
      this.mode = 1;
   }

   // the byte parameter only tells this constructor apart from the public five-argument one
   public DeviceJsonRequest(Context context, String path, String method, JSONObject body, String consumerId, byte marker) {
      super(context, path, method, consumerId);
      this.body = body;
   }

   private void onPostConnect(HttpURLConnection postConnection) {
   }

   private void onPreConnect(HttpURLConnection preConnection) {
   }

   @Override
   public final void handleErrorResponse(HttpURLConnection urlConnection) throws RestfulClient.DIRException, IOException {
      switch (this.mode) {
         case 0:
            // A null result means there is nothing to schedule or throw, so the method returns
            // normally.
            ErrorResponse error = parseErrorResponse(urlConnection);
            if (error != null) {
               // retryPeriod is in hours from now. For example "2" becomes 7,200,000 ms.
               String durationStr = error.retryPeriod;
               if (!TextUtils.isEmpty(durationStr)) {
                  try {
                     long durationHour = Long.parseLong(durationStr);
                     AgreementSettings.scheduleHeartbeat(this.context, System.currentTimeMillis() + durationHour * 3600000L);
                  } catch (NumberFormatException e) {
                     Logger.error("IIIIlllIIIIIlllIIlll", "Failed to parse retryPeriod : " + e);
                  }
               }

               String errorCode = error.code;
               // The heartbeat was rescheduled before this check, so it takes effect even when the
               // DIRException is thrown; an error with an empty code or an empty message returns
               // normally instead.
               if (!TextUtils.isEmpty(errorCode)) {
                  String errorMsg = error.message;
                  if (!TextUtils.isEmpty(errorMsg)) {
                     throw new RestfulClient.DIRException(errorCode, errorMsg);
                  }
               }
            }
            return;
         // Mode 1 ignores the error body, so send returns without an exception for any non-200
         // code other than 403.
         default:
      }
   }

   /**
    * Called up to three times per header build; it must return the same value each time, or the
    * access_token in the header and the signed value will differ.
    */
   public abstract String getAccessToken();

   @Override
   public String getAuthToken() throws KeyStoreException {
      switch (this.mode) {
         case 0:
            // The consumer id must be non-empty and not the bare "TWID:" prefix, or no header is
            // built and null is returned.
            String cId = this.consumerId;
            String authToken;
            if (!TextUtils.isEmpty(cId) && !"TWID:".equals(cId)) {
               StringBuilder header = new StringBuilder("consumer_id=\"");
               header.append(cId);
               StringBuilder signatureBase = new StringBuilder();
               // The signed text is sha256Base64(serverId:serverPassword:cid:consumerKey), then
               // ":", then the token and ":" if there is a token, then sha256Base64(path:body);
               // the signature is sha256Base64 of that whole string.
               signatureBase.append(sha256Base64(String.copyValueOf(NativeHelper.getServerID())
                     + ":" + String.copyValueOf(NativeHelper.getServerPassword()) + ":"
                     + cId + ":"
                     + AgreementSettings.consumerKeyFor(cId)));
               signatureBase.append(':');
               if (!TextUtils.isEmpty(this.getAccessToken())) {
                  signatureBase.append(this.getAccessToken());
                  signatureBase.append(':');
                  header.append("\",access_token=\"");
                  header.append(this.getAccessToken());
               }

               signatureBase.append(sha256Base64(this.path + ":" + this.body.toString()));
               // With token T the result reads
               // consumer_id="C",access_token="T",signature="S",auth_type="sha-256_v2"; without a
               // token the access_token pair is absent.
               authToken = header.append("\",signature=\"")
                     .append(sha256Base64(signatureBase.toString()))
                     .append("\",auth_type=\"sha-256_v2\"").toString();
            } else {
               Logger.debug("IIIIlllIIIIIlllIIlll", "Consumer id is empty");
               authToken = null;
            }

            return authToken;
         default:
            // Mode 1 returns an empty string, unlike the null that mode 0 returns for an unusable
            // consumer id.
            return "";
      }
   }

   @Override
   public void processResponse(HttpURLConnection urlConnection) throws IOException {
      String responseBody = readResponseBody(urlConnection);
      HeartbeatConfig config = new HeartbeatConfig();

      JSONObject jobjBody;
      try {
         jobjBody = new JSONObject(responseBody);
         // processResponse runs in every mode. Fields absent from the JSON fall back to these
         // defaults: a 14-day cycle, the default service URL and thresholds of "3".
         config.cycle = jobjBody.optInt("cycle", 14);
         config.timeRangeFrom = jobjBody.optString("timeRangeFrom");
         config.timeRangeTo = jobjBody.optString("timeRangeTo");
         Logger.info("IIIlllIIIlIllIlIIIlI", "cycle:" + config.cycle + " from:" + config.timeRangeFrom + " to:" + config.timeRangeTo);
         config.serviceUrl = jobjBody.optString("serviceURL", AgreementSettings.DEFAULT_SERVICE_URL);
         Logger.debug("IIIlllIIIlIllIlIIIlI", "serviceURL:" + config.serviceUrl);
         config.secuRetryThreshold = jobjBody.optString("secuRetryThreshold", "3");
         config.pollingThreshold = jobjBody.optString("pollingThreshold", "3");
      } catch (JSONException e) {
         // On a parse failure config keeps whatever HeartbeatConfig starts with, and the
         // scheduling and storing below still run.
         Logger.error("IIIlllIIIlIllIlIIIlI", "Failed to parse response data");
      }

      // The base time is now plus cycle days; the window below only replaces the clock time on
      // that date.
      LocalDateTime time = LocalDateTime.now().plusDays(config.cycle);
      String from = config.timeRangeFrom;
      if (!TextUtils.isEmpty(from)) {
         String to = config.timeRangeTo;
         if (!TextUtils.isEmpty(to)) {
            try {
               Logger.info("IlllIIllIllIllIlIlll", "Distribute range: " + from + "~" + to);
               int fromHour = Integer.parseInt(from.substring(0, from.indexOf(':')));
               int fromMinute = Integer.parseInt(from.substring(from.indexOf(':') + 1));
               // range is the window length in minutes. For "22:30" to "23:10" it is 23*60+10 -
               // (22*60+30) = 40, so the offset is 0 to 40 and the time lands between 22:30 and
               // 23:10.
               int range = Integer.parseInt(to.substring(0, to.indexOf(':'))) * 60
                     + Integer.parseInt(to.substring(to.indexOf(':') + 1))
                     - (fromHour * 60 + fromMinute);
               // A negative range, such as a window crossing midnight like "23:00" to "01:00",
               // leaves the base time unchanged.
               if (range >= 0) {
                  // pick a random minute inside the configured time range
                  int offset = ((SecureRandom) DeviceInfoResult.getInstance().random).nextInt(range + 1);
                  // Seconds and nanoseconds become zero; the year, month and day stay those of now
                  // plus cycle.
                  time = LocalDateTime.of(time.getYear(), time.getMonth(), time.getDayOfMonth(), fromHour, fromMinute, 0).plusMinutes(offset);
               }
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
               Logger.error("IlllIIllIllIllIlIlll", "Failed to parse distributed time: " + e);
            }
         }
      }

      // Interpreted in the device's current time zone, so the scheduled time follows local
      // wall-clock hours.
      long nextTime = time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
      Context context = this.context;
      AgreementSettings.scheduleHeartbeat(context, nextTime);
      String serviceUrl = config.serviceUrl;

      try {
         // only stored when it parses as a URL
         new URL(serviceUrl);
         context.getSharedPreferences("DEVICE_PREFERENCE", 0).edit().putString("DEVICE_HEARTBEAT_URL", serviceUrl).apply();
      } catch (MalformedURLException e) {
         // A rejected URL leaves any previously stored heartbeat URL in place.
         Logger.warn("IlllllIIIIIIIIllIIIl", "Wrong URL: " + serviceUrl);
      }

      String threshold = config.secuRetryThreshold;
      // An empty threshold skips the write and keeps the stored value.
      if (!TextUtils.isEmpty(threshold)) {
         int value = Integer.parseInt(threshold);
         context.getSharedPreferences("DEVICE_PREFERENCE", 0).edit().putInt("SECU_RETRY_THRESHOLD", value).apply();
      }

      threshold = config.pollingThreshold;
      if (!TextUtils.isEmpty(threshold)) {
         int value = Integer.parseInt(threshold);
         context.getSharedPreferences("DEVICE_PREFERENCE", 0).edit().putInt("POLLING_THRESHOLD", value).apply();
      }

      // The three parts are joined with no separator and trimmed only at the ends.
      String fwVersion = (DeviceProperties.getPdaVersion()
            + DeviceProperties.getCscVersion(DeviceProperties.getInstance(context))
            + DeviceProperties.getPhoneVersion()).trim();
      Logger.info("IlllllIIIIIIIIllIIIl", "Set FW version: " + fwVersion);
      context.getSharedPreferences("DEVICE_PREFERENCE", 0).edit().putString("DEVICE_FWVERSION", fwVersion).apply();
   }

   public void saveAccessToken(HttpURLConnection urlConnection) {
      switch (this.mode) {
         case 0:
            // A missing header reads as null and, like an empty one, stores "" so an old token is
            // cleared.
            String token = urlConnection.getHeaderField("access_token");
            if (TextUtils.isEmpty(token)) {
               Logger.debug("IIIIlllIIIIIlllIIlll", "Access token is empty, reset token");
               token = "";
            }

            this.context.getSharedPreferences("DEVICE_PREFERENCE", 0).edit().putString("ACCESS_TOKEN", token).apply();
            break;
         // Mode 1 never touches the stored token.
         default:
      }

   }

   public final void send(String baseUrl) throws KeyStoreException, RestfulClient.DIRException,
         RestfulClient.ForbiddenException, RestfulClient.RestException {
      assignTrafficTag();
      HttpURLConnection connection = null;

      try {
         // The base URL and the path are joined by plain concatenation, so any separating slash
         // must be in one of them.
         HttpURLConnection opened = (HttpURLConnection) new URL(baseUrl + this.path).openConnection();
         opened.setRequestMethod(this.method);
         setRequestHeaders(opened);
         opened.setConnectTimeout(10000);
         opened.setReadTimeout(10000);
         // from here on the connection is disconnected on every exit
         connection = opened;
         connection.setDoOutput(true);

         // The writer and the stream close only after the response is handled, because the
         // response code and body reads happen inside this block.
         try (OutputStream outputStream = connection.getOutputStream();
              BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8))) {
            writer.write(this.body.toString());
            writer.flush();
            int responseCode = connection.getResponseCode();
            Logger.info("IIIIlllIIIIIlllIIlll", "Response code is " + responseCode);
            if (responseCode != HttpURLConnection.HTTP_OK) {
               if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                  // 403 throws before saveAccessToken, so the stored token is kept as it was.
                  throw new RestfulClient.ForbiddenException();
               }

               // The token is saved before error handling, so it is stored even when
               // handleErrorResponse throws.
               this.saveAccessToken(connection);
               this.handleErrorResponse(connection);
            } else {
               this.saveAccessToken(connection);
               this.processResponse(connection);
            }
         }
      } catch (MalformedURLException e) {
         // Only a malformed URL records an error before rethrowing.
         AgreementSettings.recordError(this.context, "HTTP_BAD_REQUEST");
         throw new RestfulClient.RestException(e.getMessage(), e.getCause());
      } catch (IOException e) {
         // Only the IOException's message and cause are carried over, not the IOException itself.
         throw new RestfulClient.RestException(e.getMessage(), e.getCause());
      } catch (KeyHelper.CertificateChainException e) {
         throw new RestfulClient.DIRException("-1", "CertificateChainException");
      } finally {
         // connection is still null when the failure came before the assignment above, and then
         // nothing is disconnected.
         if (connection != null) {
            connection.disconnect();
         }
      }
   }
}
