/*
 * Sends JSON requests over HttpURLConnection and reads back the replies, with subclasses supplying
 * the request flow, the Authorization value and the response checks. openConfiguredConnection sets
 * the method, headers and timeouts, and calls buildAuthorization while adding headers. Success
 * bodies are read through readBody and error bodies through readErrorBody, and both use
 * readStream. The hashing helpers turn a string into a Base64 SHA-256 digest, and the nested
 * exceptions carry failures out of submit.
 */
package com.sec.android.soagent.client;

import android.content.Context;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.util.Base64;

import com.sec.android.soagent.client.key.KeyHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import unnamed.ErrorResponse;
import unnamed.Logger;
import unnamed.Response;

public abstract class RestfulClient {
    protected final Context context;
    protected final String baseUrl;
    protected final String requestMethod;
    private static final String TAG = RestfulClient.class.getSimpleName();
    /**
     * Kept as given and readable through getSecret; nothing here reads it.
     */
    protected final String secret;

    public RestfulClient(final Context context, final String baseUrl, final String requestMethod, final String secret) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.requestMethod = requestMethod;
        this.secret = secret;
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    public String getSecret() {
        return secret;
    }

    protected Response parseResponse(final HttpURLConnection urlConnection) throws IOException {
        return new Response(readBody(urlConnection));
    }

    /**
     * Returns all lines joined with their line breaks dropped and decodes the input as UTF-8.
     * Closing the reader also closes the given stream.
     */
    protected String readStream(InputStream is) throws IOException {
        final StringBuilder sb = new StringBuilder();
        try (final BufferedReader br
                     = new BufferedReader(
                new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String readLine;
            // While the BufferedReader readLine is not null
            while ((readLine = br.readLine()) != null) {
                //Collect the data
                sb.append(readLine);
            }
        }
        return sb.toString();
    }

    protected void tagTrafficStats() {
        Random rand = new Random();
        // nextInt(900000) gives 0 to 899999, so the tag always has six digits, from 100000 to
        // 999999.
        TrafficStats.setThreadStatsTag(100000 + rand.nextInt(900000));
        Logger.debug(TAG, "tag : " + TrafficStats.getThreadStatsTag());
    }

    /**
     * Returns null instead of throwing if the "sha256" digest is not available. Bytes come from
     * the platform default charset, so non-ASCII input hashes the same only where that default
     * matches.
     */
    public byte[] hashSha256(final String message) {
        try {
            final byte[] bytes = message.getBytes(Charset.defaultCharset());
            final MessageDigest md = MessageDigest.getInstance("sha256");
            md.reset();
            return md.digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, e.toString());
        }
        return null;
    }

    public abstract boolean checkResponse(final HttpURLConnection urlConnection) throws IOException;

    public abstract void submit(String query) throws DIRException, ForbiddenException, RestException;

    public abstract String buildAuthorization();

    /**
     * The method and headers are set before anything connects, because HttpURLConnection rejects
     * them once a connection exists. buildAuthorization runs on every call, so each connection
     * gets a freshly built header.
     */
    protected HttpURLConnection openConfiguredConnection(final URL serverUrl) throws KeyHelper.CertificateChainException, IOException {
        final HttpURLConnection urlConnection = openConnection(serverUrl);
        urlConnection.setRequestMethod(getRequestMethod());
        addRequestHeaders(urlConnection);
        // The connect and read timeouts are 30 seconds each, given in milliseconds.
        urlConnection.setConnectTimeout(30*1000);
        urlConnection.setReadTimeout(30*1000);
        return urlConnection;
    }

    protected String getBaseUrl() {
        return baseUrl;
    }

    public abstract void handleResponse(final HttpURLConnection urlConnection) throws DIRException, IOException;

    /**
     * getErrorStream yields null when the server sent no error body, and that null is passed
     * straight back to the caller.
     */
    protected String readErrorBody(HttpURLConnection urlConnection) throws IOException {
        try (final InputStream is = urlConnection.getErrorStream()) {
            return is == null ? null : readStream(is);
        }
    }

    protected void addRequestHeaders(HttpURLConnection urlConnection) throws KeyHelper.CertificateChainException {
        urlConnection.setRequestProperty("Content-Type", "application/json");
        urlConnection.setRequestProperty("Accept", "application/json");
        urlConnection.setRequestProperty("Authorization", buildAuthorization());
    }

    protected String readBody(HttpURLConnection urlConnection) throws IOException {
        try (final InputStream is = urlConnection.getInputStream()) {
            return readStream(is);
        }
    }

    /**
     * Returns null both when there is no error stream and when the error body is empty, so callers
     * must check for null before using the result.
     */
    protected ErrorResponse parseError(final HttpURLConnection urlConnection) throws IOException {
        final String errorBody = readErrorBody(urlConnection);
        if(!TextUtils.isEmpty(errorBody)){
            return new ErrorResponse(errorBody);
        }else{
            return null;
        }
    }

    /**
     * A SHA-256 digest is 32 bytes, which Base64 encodes as 44 characters. NO_WRAP keeps the
     * result on one line, so it can go inside a header.
     */
    protected String encodeHash(final String userData) {
        return new String(Base64.encode(hashSha256(userData), Base64.NO_WRAP), Charset.defaultCharset());
    }

    protected void disconnectQuietly(HttpURLConnection urlConnection) {
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
    }

    protected String getRequestMethod() {
        return requestMethod;
    }

    /**
     * Keeps its own code and message fields and overrides getMessage, so the message given to the
     * superclass stays unset.
     */
    public static class DIRException extends Exception {
        String code;
        String message;
        public DIRException(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Extends IOException, so callers that catch IOException also catch it.
     */
    public static class RestException extends IOException {
        public RestException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static class ForbiddenException extends Exception {

        public ForbiddenException() {
            super("Forbidden");
        }
    }

}
