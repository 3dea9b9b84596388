package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the agent's server, which no registry serves: a small HTTP server on 127.0.0.1 that
 * does what the agent's calls ask. It registers devices (POST /api/v1/device, /api/v1/new/device)
 * and accessories (/api/v1/accessory), issues access tokens (the "access_token" response header),
 * answers heartbeats (PUT /api/v1/device/heartbeat) with the settings the agent reads (cycle,
 * timeRangeFrom/To, serviceURL, secuRetryThreshold, pollingThreshold), hands out attestation
 * challenges (/api/v1/new/challenge), hashed IMEIs (/api/v1/device/hashedimei) and pseudonyms
 * (/api/v1/device/pseudonym), and checks the Authorization signature, which it recomputes from the
 * server id and password held in the system properties soagent.server.id and
 * soagent.server.password (the same ones the native-lib stand-in returns). Errors come in the
 * agent's format {code, message, retryPeriod}; a refused device gets 403. Everything it received
 * is kept in received(). Tests steer it only through the setters below.
 */
public final class ServerStandIn {
    public static final String ID_PROPERTY = "soagent.server.id";
    public static final String PASSWORD_PROPERTY = "soagent.server.password";

    /** One request as received, with the answer given to it. */
    public static final class Exchange {
        public final String method, path, authorization, contentType, body;
        public int status;
        public String responseToken, responseBody;

        Exchange(String method, String path, String authorization, String contentType, String body) {
            this.method = method;
            this.path = path;
            this.authorization = authorization;
            this.contentType = contentType;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " -> " + status + "\n  Authorization: " + authorization
                    + "\n  Content-Type: " + contentType + "\n  body: " + body
                    + (responseToken == null ? "" : "\n  access_token: " + responseToken)
                    + "\n  answer: " + responseBody;
        }
    }

    private static final class Reply extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final JSONObject body;
        final String token;

        Reply(int status, JSONObject body, String token) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
            this.token = token;
        }
    }

    private static final Pattern AUTH_FIELD = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private final SecureRandom random = new SecureRandom();
    private final int port;
    private HttpServer http;
    private final List<Exchange> received = new ArrayList<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();        // consumer id -> token
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();   // consumer id -> deviceVO
    private final Map<String, JSONObject> accessories = new LinkedHashMap<>(); // serial -> accessoryVO
    private final Map<String, String> challenges = new HashMap<>();          // key name -> challenge
    private final Map<String, String> hashedImeis = new HashMap<>();         // hashed IMEI -> IMEI
    private final Map<String, String> pseudonyms = new LinkedHashMap<>();    // hashed IMEI -> pseudonym
    private final Map<String, JSONObject> cellInfo = new LinkedHashMap<>();  // hashed IMEI -> deviceVO
    private final Set<String> refused = new HashSet<>();
    private final ArrayDeque<String> queuedErrors = new ArrayDeque<>();
    private String retryPeriod;
    private int cycle = 14;
    private String timeRangeFrom = "02:00", timeRangeTo = "04:00";
    private String serviceUrl;
    private String secuRetryThreshold = "3", pollingThreshold = "3";

    /** On an ephemeral port. */
    public ServerStandIn() {
        this(0);
    }

    /** On the given port (0 for an ephemeral one), e.g. the one the agent's server setting names. */
    public ServerStandIn(int port) {
        this.port = port;
    }

    public synchronized ServerStandIn start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public synchronized String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ---- the test's own steering ----
    /** Answers 403 to the device (consumer id, deviceID or uniqueNumber) or accessory serial. */
    public synchronized void refuse(String id) { refused.add(id); }
    public synchronized void allow(String id) { refused.remove(id); }
    /** The next agent call is answered with this error code (AUTH_* as 401, others as 400; "" as 500 with no body). */
    public synchronized void queueError(String code) { queuedErrors.add(code); }
    /** Hours added as retryPeriod to every error answer; null for none. */
    public synchronized void setRetryPeriod(String hours) { retryPeriod = hours; }
    public synchronized void setSchedule(int cycle, String from, String to) {
        this.cycle = cycle;
        timeRangeFrom = from;
        timeRangeTo = to;
    }
    /** The serviceURL answered (where heartbeats go); unset, this server's own base URL. */
    public synchronized void setServiceUrl(String url) { serviceUrl = url; }
    public synchronized void setThresholds(String secuRetry, String polling) {
        secuRetryThreshold = secuRetry;
        pollingThreshold = polling;
    }

    // ---- what it holds ----
    public synchronized List<Exchange> received() { return new ArrayList<>(received); }
    public synchronized String tokenOf(String consumerId) { return tokens.get(consumerId); }
    public synchronized Map<String, JSONObject> devices() { return new LinkedHashMap<>(devices); }
    public synchronized Map<String, JSONObject> accessories() { return new LinkedHashMap<>(accessories); }
    public synchronized Map<String, String> pseudonyms() { return new LinkedHashMap<>(pseudonyms); }

    /** What it received and holds, for a host program to print. */
    public synchronized String report() {
        StringBuilder out = new StringBuilder("Server stand-in received " + received.size() + " request(s)\n");
        for (Exchange e : received) out.append(e).append('\n');
        out.append("devices: ").append(devices.keySet()).append("\naccessories: ").append(accessories.keySet())
                .append("\npseudonyms: ").append(pseudonyms).append('\n');
        return out.toString();
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Exchange rec = new Exchange(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                ex.getRequestHeaders().getFirst("Authorization"), ex.getRequestHeaders().getFirst("Content-Type"), body);
        Reply reply;
        synchronized (this) {
            received.add(rec);
            try {
                reply = answer(rec);
            } catch (Reply r) {
                reply = r;
            } catch (JSONException e) {
                reply = error(400, "DIR_2001", "Malformed body: " + e.getMessage(), null);
            } catch (RuntimeException e) {
                reply = error(500, "SERVER_ERROR", String.valueOf(e), null);
            }
            rec.status = reply.status;
            rec.responseToken = reply.token;
            rec.responseBody = reply.body == null ? "" : reply.body.toString();
        }
        byte[] out = rec.responseBody.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        if (reply.token != null) ex.getResponseHeaders().set("access_token", reply.token);
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply answer(Exchange rec) throws Reply, JSONException {
        // The agent signs the path it was given; a serviceURL with a path of its own is left out.
        String path = rec.path.contains("/api/") ? rec.path.substring(rec.path.indexOf("/api/")) : rec.path;
        String m = rec.method;
        // The JDK's HttpURLConnection sends a GET that has a body as a POST.
        boolean post = m.equals("POST"), getOrPost = post || m.equals("GET");
        switch (path) {
            case "/api/v1/device": case "/api/v1/new/device": need(post); break;
            case "/api/v1/device/heartbeat": need(m.equals("PUT")); break;
            case "/api/v1/accessory": case "/api/v1/new/challenge": need(getOrPost); break;
            case "/api/v1/device/hashedimei": case "/api/v1/device/pseudonym": need(post); break;
            default: throw error(404, "NOT_FOUND", "No such API: " + path, null);
        }
        JSONObject body = new JSONObject(rec.body.isEmpty() ? "{}" : rec.body);
        if (path.endsWith("/pseudonym")) return pseudonym(body);      // sent unsigned (empty Authorization)
        String[] auth = authorize(rec.authorization, path, rec.body); // {consumer id, access token}
        String cid = auth[0], token = auth[1];
        String queued = queuedErrors.poll();
        if (queued != null) {
            if (queued.isEmpty()) throw new Reply(500, null, null);
            boolean authError = queued.startsWith("AUTH_");
            throw error(authError ? 401 : 400, queued, "Error " + queued + " as asked", authError || token.isEmpty() ? null : token);
        }
        switch (path) {
            case "/api/v1/device/heartbeat": return heartbeat(cid, token, body);
            case "/api/v1/accessory": return accessory(cid, token, body);
            case "/api/v1/new/challenge": return challenge(cid, body);
            case "/api/v1/device/hashedimei": return hashedImei(cid, body);
            default: return register(cid, token, body, path.startsWith("/api/v1/new/"));
        }
    }

    private void need(boolean methodAllowed) throws Reply {
        if (!methodAllowed) throw error(405, "METHOD_NOT_ALLOWED", "Method not allowed", null);
    }

    /**
     * Recomputes the agent's header: consumer_id="C"[,access_token="T"],signature="S",auth_type="sha-256_v2"
     * with S = h(h(id:password:C:h(C)) + ":" [+ T + ":"] + h(path:body)), h = Base64(SHA-256).
     */
    private String[] authorize(String header, String path, String body) throws Reply {
        Map<String, String> f = new HashMap<>();
        Matcher matcher = AUTH_FIELD.matcher(header == null ? "" : header);
        while (matcher.find()) f.put(matcher.group(1), matcher.group(2));
        String cid = f.getOrDefault("consumer_id", ""), token = f.getOrDefault("access_token", "");
        if (cid.isEmpty() || !"sha-256_v2".equals(f.get("auth_type")) || !f.containsKey("signature")) {
            throw error(401, "AUTH_2100", "Authorization is missing or malformed", null);
        }
        String base = h(System.getProperty(ID_PROPERTY, "") + ":" + System.getProperty(PASSWORD_PROPERTY, "")
                + ":" + cid + ":" + h(cid)) + ":" + (token.isEmpty() ? "" : token + ":") + h(path + ":" + body);
        if (!MessageDigest.isEqual(h(base).getBytes(StandardCharsets.UTF_8), f.get("signature").getBytes(StandardCharsets.UTF_8))) {
            throw error(401, "AUTH_2100", "Signature mismatch", null);
        }
        return new String[] {cid, token};
    }

    private Reply register(String cid, String token, JSONObject body, boolean attested) throws Reply {
        JSONObject vo = deviceVO(cid, body);
        if (!token.isEmpty() && !token.equals(tokens.get(cid))) {
            throw error(401, "AUTH_2001", "Access token is invalid", null);
        }
        if (attested) {
            checkAttestation(vo, cid, token);
        }
        devices.put(cid, vo);
        String issued = newToken();
        tokens.put(cid, issued);
        return settings(issued);
    }

    private Reply heartbeat(String cid, String token, JSONObject body) throws Reply {
        JSONObject vo = deviceVO(cid, body);
        if (!devices.containsKey(cid)) throw error(404, "DIR_2002", "Device is not registered", null);
        if (!token.equals(tokens.get(cid))) throw error(401, "AUTH_2001", "Access token is invalid", null);
        devices.put(cid, vo);
        return settings(token);
    }

    private JSONObject deviceVO(String cid, JSONObject body) throws Reply {
        JSONObject vo = body.optJSONObject("deviceVO");
        if (vo == null) throw error(400, "DIR_2001", "deviceVO is missing", null);
        if (refused.contains(cid) || refused.contains(vo.optString("deviceID"))) {
            throw error(403, "HTTP_FORBIDDEN", "Device is refused", null);
        }
        if (!cid.equals(vo.optString("uniqueNumber"))) {
            throw error(400, "DIR_2001", "uniqueNumber does not match consumer_id", null);
        }
        return vo;
    }

    private Reply settings(String token) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("cycle", cycle).put("timeRangeFrom", timeRangeFrom).put("timeRangeTo", timeRangeTo)
                    .put("serviceURL", serviceUrl != null ? serviceUrl : baseUrl())
                    .put("secuRetryThreshold", secuRetryThreshold).put("pollingThreshold", pollingThreshold);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, answer, token);
    }

    private Reply accessory(String cid, String token, JSONObject body) throws Reply, JSONException {
        JSONObject vo = body.optJSONObject("accessoryVO");
        String serial = vo == null ? "" : vo.optString("accessorySerialNumber");
        if (vo == null || serial.length() <= "TWID:".length() || !serial.equals(cid) || vo.optString("accessoryTypeCode").isEmpty()) {
            throw error(400, "DIR_2001", "accessoryVO is missing a field or does not match consumer_id", null);
        }
        if (refused.contains(serial) || refused.contains(serial.substring(5))) {
            throw error(403, "HTTP_FORBIDDEN", "Accessory is refused", null);
        }
        if (!token.isEmpty() && !token.equals(tokens.get(serial))) {
            throw error(401, "AUTH_2001", "Access token is invalid", null);
        }
        accessories.put(serial, vo);
        String issued = newToken();
        tokens.put(serial, issued);
        return new Reply(200, new JSONObject().put("accessorySerialNumber", serial), issued);
    }

    private Reply challenge(String cid, JSONObject body) throws Reply, JSONException {
        String keyName = body.optString("keyName");
        if (keyName.isEmpty() || keyName.length() > 40 || !keyName.equals(cid)) {
            throw error(400, "DIR_2001", "keyName must be 1 to 40 characters and match consumer_id", null);
        }
        String challenge = newToken();
        challenges.put(keyName, challenge);
        return new Reply(200, new JSONObject().put("challenge", challenge), null);
    }

    private Reply hashedImei(String cid, JSONObject body) throws Reply, JSONException {
        String imei = body.optString("imei");
        if (!imei.matches("\\d{8,20}") || !cid.equals("IMEI:" + imei)) {
            throw error(400, "DIR_2001", "imei is missing, not digits, or does not match consumer_id", null);
        }
        String hashed = h(System.getProperty(ID_PROPERTY, "") + ":" + imei);
        hashedImeis.put(hashed, imei);
        return new Reply(200, new JSONObject().put("hashedImei", hashed), null);
    }

    private Reply pseudonym(JSONObject body) throws Reply, JSONException {
        JSONObject vo = body.optJSONObject("deviceVO");
        String hashed = vo == null ? "" : vo.optString("deviceID");
        if (!hashedImeis.containsKey(hashed)) throw error(404, "DIR_2002", "Unknown hashed IMEI", null);
        checkAttestation(vo, hashed, null);
        cellInfo.put(hashed, vo);
        String pseudonym = pseudonyms.computeIfAbsent(hashed, k -> newToken());
        return new Reply(200, new JSONObject().put("pseudonym", pseudonym), null);
    }

    /** A challenge was issued for the key name (first 40 characters) and the three certificates chain. */
    private void checkAttestation(JSONObject vo, String keyName, String token) throws Reply {
        String echo = token == null || token.isEmpty() ? null : token;
        if (!challenges.containsKey(keyName.length() > 40 ? keyName.substring(0, 40) : keyName)) {
            throw error(400, "DIR_2001", "No challenge was issued for this key", echo);
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            X509Certificate[] chain = new X509Certificate[3];
            String[] names = {"appCert", "keyCert", "rootCert"};
            for (int i = 0; i < 3; i++) {
                byte[] der = Base64.getDecoder().decode(vo.optString(names[i]));
                if (der.length == 0) throw error(400, "DIR_2001", names[i] + " is missing", echo);
                chain[i] = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der));
            }
            chain[0].verify(chain[1].getPublicKey());
            chain[1].verify(chain[2].getPublicKey());
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw error(400, "DIR_2001", "Certificate chain is invalid: " + e, echo);
        }
    }

    private Reply error(int status, String code, String message, String token) {
        JSONObject body = new JSONObject();
        try {
            body.put("code", code).put("message", message);
            if (retryPeriod != null) body.put("retryPeriod", retryPeriod);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(status, body, token);
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** Base64(SHA-256) of the platform-charset bytes, as the agent's sha256Base64. */
    static String h(String input) {
        try {
            return Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(input.getBytes(Charset.defaultCharset())));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
