/*
 * Sends the device JSON to the server with a signed Authorization header. The answer goes to an
 * AddDeviceClient record, which stores the token and settings. submit keeps the body for signing,
 * opens the configured connection and writes the body as UTF-8. It then reads the status, turns
 * 403 into ForbiddenException and lets handleResponse store or reject the answer. Subclasses
 * choose the URL, method and mode.
 */
package com.sec.android.soagent.client;

import android.content.Context;
import android.text.TextUtils;

import com.sec.android.soagent.client.key.KeyHelper;
import com.sec.android.soagent.device.DeviceInfo;
import com.sec.android.soagent.utils.NativeHelper;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.AddDeviceClient;
import unnamed.AgreementSettings;
import unnamed.DeviceUtils;
import unnamed.Logger;

/**
 * The registration service's device registration: POST of the device body to the URL it is given
 * (the server's /api/v1/device), signed as the main version signs. The answer is stored through
 * the main version's add request (AddDeviceClient): the access_token header to ACCESS_TOKEN; on 200
 * the heartbeat settings (DEVICE_HEARTBEAT_TIME, DEVICE_HEARTBEAT_URL, thresholds,
 * DEVICE_FWVERSION) and, for a registration, DEVICE_ADD_COMPLETE and its date; on an error body
 * {code, message, retryPeriod} the retry period, then a DIRException.
 */
public class RegistrationClient extends RestfulClient {
    private static final String TAG = RegistrationClient.class.getSimpleName();

    protected final String consumerId;
    protected final String apiPath;
    protected final String body;
    /** The main version's request over the same path and body, which stores what the answer carries. */
    protected final AddDeviceClient record;
    /**
     * The last body given to submit; buildAuthorization signs it, so it must be set before the
     * header is built.
     */
    private String sentBody;
    /**
     * Set from each answer before the 403 check, so a 403 is also reported here.
     */
    private int responseCode = -1;

    public RegistrationClient(Context context, String urlApi, DeviceInfo deviceInfo) {
        this(context, urlApi, "POST", deviceInfo, 0);
    }

    /** mode: 0 a registration (marks the device added), 1 a heartbeat. */
    protected RegistrationClient(Context context, String url, String method, DeviceInfo deviceInfo, int mode) {
        // The secret is the key the server holds for the consumer id.
        super(context, url, method, AgreementSettings.consumerKeyFor(DeviceUtils.getConsumerId(context)));
        // Both the header and the key passed to super come from this consumer id.
        this.consumerId = DeviceUtils.getConsumerId(context);
        this.apiPath = apiPath(url);
        // The body is serialized once here, so later changes to deviceInfo are not sent.
        this.body = deviceInfo.toString();
        this.record = new AddDeviceClient(context, apiPath, method, deviceInfo, consumerId, mode);
    }

    /** The path signed is the API's, from "/api/" on, as the main version signs the path it was given. */
    static String apiPath(String url) {
        try {
            // For a URL whose path is "/x/api/v1/device" this yields "/api/v1/device". A path
            // without "/api/" is returned whole, and a malformed URL is returned unchanged.
            String path = new URL(url).getPath();
            int index = path.indexOf("/api/");
            return index >= 0 ? path.substring(index) : path;
        } catch (MalformedURLException e) {
            return url;
        }
    }

    /** The HTTP status of the last answer; -1 while none came. */
    public int getResponseCode() {
        return responseCode;
    }

    public void register() throws DIRException, ForbiddenException, RestException {
        submit(body);
    }

    /**
     * consumer_id="C"[,access_token="T"],signature="S",auth_type="sha-256_v2" with
     * S = h(h(serverId:password:C:secret) + ":" [+ T + ":"] + h(path + ":" + body)),
     * h = Base64(SHA-256), secret = h(C), T = ACCESS_TOKEN. Null without a consumer id.
     */
    @Override
    public String buildAuthorization() {
        // A bare "TWID:" carries no id, so it is treated like an empty one and no header is made.
        if (TextUtils.isEmpty(consumerId) || "TWID:".equals(consumerId)) {
            return null;
        }
        // With an empty token, neither the header nor the signature mentions it, and the base
        // becomes "H1:H2".
        String accessToken = record.getAccessToken();
        StringBuilder header = new StringBuilder("consumer_id=\"").append(consumerId);
        StringBuilder signatureBase = new StringBuilder(encodeHash(String.copyValueOf(NativeHelper.getServerID())
                + ":" + String.copyValueOf(NativeHelper.getServerPassword()) + ":" + consumerId + ":" + getSecret()));
        // This colon is always added, whether or not a token follows.
        signatureBase.append(':');
        if (!TextUtils.isEmpty(accessToken)) {
            signatureBase.append(accessToken).append(':');
            header.append("\",access_token=\"").append(accessToken);
        }
        // If submit has not run yet, sentBody is null and the text "null" is hashed.
        signatureBase.append(encodeHash(apiPath + ":" + sentBody));
        return header.append("\",signature=\"").append(encodeHash(signatureBase.toString()))
                .append("\",auth_type=\"sha-256_v2\"").toString();
    }

    @Override
    public boolean checkResponse(HttpURLConnection urlConnection) throws IOException {
        return urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK;
    }

    @Override
    public void handleResponse(HttpURLConnection urlConnection) throws DIRException, IOException {
        // The token header is saved before the status is checked, so error answers can also
        // replace it.
        record.saveAccessToken(urlConnection);
        if (checkResponse(urlConnection)) {
            record.processResponse(urlConnection);
        } else {
            record.handleErrorResponse(urlConnection);
            // An error answer without a code and message is a failure still.
            throw new RestException("Response code is " + urlConnection.getResponseCode(), null);
        }
    }

    @Override
    public void submit(String query) throws DIRException, ForbiddenException, RestException {
        // An empty id fails before any connection is opened.
        if (TextUtils.isEmpty(consumerId)) {
            throw new RestException("Consumer id is empty", null);
        }
        // The body is stored before the connection opens, so a header built while it is set up
        // signs this exact body.
        sentBody = query;
        tagTrafficStats();
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = openConfiguredConnection(new URL(getBaseUrl()));
            urlConnection.setDoOutput(true);
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), StandardCharsets.UTF_8))) {
                writer.write(query);
            }
            responseCode = urlConnection.getResponseCode();
            Logger.info(TAG, "Response code is " + responseCode);
            // On 403 the exception leaves before handleResponse, so no token or settings are
            // stored.
            if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new ForbiddenException();
            }
            handleResponse(urlConnection);
        } catch (KeyHelper.CertificateChainException e) {
            // A certificate chain failure is reported as DIRException with code "-1".
            throw new DIRException("-1", "CertificateChainException");
        } catch (RestException e) {
            throw e;
        } catch (IOException e) {
            throw new RestException(e.getMessage(), e);
        } finally {
            // The connection is always released, whether the call succeeds or throws.
            disconnectQuietly(urlConnection);
        }
    }
}
