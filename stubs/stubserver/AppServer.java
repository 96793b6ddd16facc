/*
 * Replacement for the app's server (the routes ServerClient calls; not in the tree, not to be had):
 * an HTTP server on 127.0.0.1 that keeps devices and their auth keys, receipt numbers, friend
 * requests and inboxes, friends and support sessions in memory and answers every route from them.
 * Errors carry X-Optimal-Remote-Error-Code (hex), which ServerClient maps to its detail codes.
 * JSON is org.json: run main() with the test class path (README), where android-all holds it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppServer {
    // Error header values (hex text): ServerClient.parseErrorCode gives 3, 14, 15, 16, 17, 18, 19, 25.
    static final String AUTH_FAILED = "1001";
    static final String UNKNOWN_DEVICE = "2000";
    static final String UNKNOWN_SESSION = "2001";
    static final String NO_CONNECTION_REQUEST = "2002";
    static final String NO_FRIEND_REQUEST = "2003";
    static final String UNKNOWN_RECEIPT = "2004";
    static final String SESSION_CLOSED = "2005";
    static final String NO_FRIENDS = "2007";
    /** Session time limit handed out with the relay data, in seconds. */
    static final int SESSION_LIMIT_SECONDS = 1800;
    /** This server's sender id at the push service. */
    static final String SENDER_ID = "appserver";

    static final class Device {
        String id, key, nickName, telephone = "", vendorType, vendorUserName, receipt, registration;
        int sharable, version;
        final Set<String> friends = new LinkedHashSet<>();
        /** Inbox of getFriendRequest.do: applyUser, confirmUser, refuseUser; emptied when read. */
        final Map<String, JSONArray> inbox = new LinkedHashMap<>();
    }

    static final class FriendRequest {
        String id, requestor, target, requestorReceipt, targetReceipt, status = "request";
        /** Devices that deleted the request; it is gone for them. */
        final Set<String> closedBy = new LinkedHashSet<>();
    }

    static final class Session {
        String id, requestor, target, status = "ringing";
        int support;
        /** The request reached the target by its poll or by push: it is handed out no more. */
        boolean delivered;
        JSONObject connect;
        final JSONObject supportInfo = new JSONObject();
    }

    private final HttpServer server;
    private final Set<String> issuedKeys = new LinkedHashSet<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, String> receipts = new HashMap<>();
    private final List<FriendRequest> requests = new ArrayList<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    /** The push service (com.push.PushClient): each registration's requests not yet fetched. */
    private final Map<String, List<Session>> pushQueues = new HashMap<>();
    private long nextReceipt = 10000001L;
    private static String[] relayKeys;

    private AppServer(HttpServer server) {
        this.server = server;
    }

    public static AppServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        AppServer app = new AppServer(server);
        server.createContext("/", app::handle);
        AccountRoutes.register(server);
        UpdateRoutes.register(server);
        server.start();
        return app;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(Integer.parseInt(args[0])).getUrl());
    }

    /** An answer: HTTP status, JSON body or null, error header or null. */
    private static final class Reply {
        final int status;
        final String body, error;

        Reply(int status, String body, String error) {
            this.status = status;
            this.body = body;
            this.error = error;
        }
    }

    private static Reply ok(JSONObject body) {
        return new Reply(200, body.toString(), null);
    }

    private static Reply status(int status) {
        return new Reply(status, null, null);
    }

    private static Reply error(int status, String code) {
        return new Reply(status, null, code);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String[] path = ex.getRequestURI().getPath().substring(1).split("/");
            synchronized (this) {
                reply = route(ex.getRequestMethod(), path, decode(ex.getRequestURI().getRawQuery()), body);
            }
        } catch (JSONException | RuntimeException e) {
            reply = status(400);
        } catch (Exception e) {
            reply = status(500);
        }
        if (reply.error != null) {
            ex.getResponseHeaders().add("X-Optimal-Remote-Error-Code", reply.error);
        }
        byte[] out = reply.body == null ? null : reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(reply.status, out == null ? -1 : out.length);
        if (out != null) {
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    private Reply route(String method, String[] path, Map<String, String> query, String body) throws Exception {
        // Ids in the path become "*": "devices/*/requests/first", "sessions/*" ...
        String[] pattern = path.clone();
        if (pattern.length > 1) pattern[1] = "*";
        if (pattern.length > 3 && !pattern[3].equals("first")) pattern[3] = "*";
        switch (method + " " + String.join("/", pattern)) {
            case "GET authentication": return authentication();
            case "POST devices": return registerDevice(new JSONObject(body));
            case "PUT devices/*": return updateDevice(path[1], new JSONObject(body));
            case "GET devices/*/requests/first": return firstRequest(path[1], query.get("receiptsNumber"), query.get("auth"));
            case "DELETE devices/*/requests/*": return deleteRequest(path[1], path[3], query.get("auth"));
            case "PUT devices/*/friends/*": return answerRequest(path[1], path[3], new JSONObject(body));
            case "GET devices/*/receipts/first": return firstReceipt(path[1], query.get("auth"));
            case "GET devices/*/connectionrequests": return connectionRequest(path[1], query.get("auth"));
            case "POST receipts": return createReceipt(new JSONObject(body));
            case "DELETE receipts/*": return deleteReceipt(path[1], query.get("deviceId"), query.get("auth"));
            case "POST devicefriends": return deviceFriends(new JSONObject(body));
            case "POST sessions": return createSession(new JSONObject(body));
            case "GET sessions/*": return getSession(path[1], query.get("deviceId"), query.get("auth"));
            case "PUT sessions/*": return answerSession(path[1], new JSONObject(body));
            case "DELETE sessions/*": return endSession(path[1], query.get("deviceId"), query.get("auth"));
            case "GET survey/*": return sessions.containsKey(path[1]) ? ok(new JSONObject().put("sessionId", path[1])) : error(404, UNKNOWN_SESSION);
            case "PUT supports/*": return updateSupport(path[1], new JSONObject(body));
            case "POST friendRequest.do": return friendRequest(decode(body));
            case "POST getFriendRequest.do": return fetchInbox(decode(body));
            case "POST push": return registerPush(query.get("sender"));
            case "GET push/*": return pushed(path[1]);
            default: return status(404);
        }
    }

    // ---- devices and auth ----

    private Reply authentication() throws JSONException {
        String key = newId();
        issuedKeys.add(key);
        return ok(new JSONObject().put("deviceAuthKeyInfo", new JSONObject().put("key", key)));
    }

    /**
     * POST /devices: the first call with an issued key makes the device, later ones update it. A
     * new key under the vendor account of a known device (the app installed again) gets that device.
     */
    private Reply registerDevice(JSONObject b) throws JSONException {
        String key = b.getJSONObject("deviceAuthKeyInfo").optString("key");
        Device d = null;
        for (Device x : devices.values()) {
            if (x.key.equals(key)) d = x;
        }
        if (d == null) {
            if (!issuedKeys.remove(key)) return error(400, AUTH_FAILED);
            for (Device x : devices.values()) {
                if (b.has("vendorType") && b.getString("vendorType").equals(x.vendorType)
                        && b.getString("vendorUserName").equals(x.vendorUserName)) d = x;
            }
            if (d == null) {
                d = new Device();
                d.id = newId();
                devices.put(d.id, d);
            }
            d.key = key;
        }
        d.nickName = b.getString("nickName");
        d.version = b.getInt("version");
        d.sharable = b.optInt("sharable");
        if (b.has("vendorType")) {
            d.vendorType = b.getString("vendorType");
            d.vendorUserName = b.getString("vendorUserName");
        }
        if (b.has("telephone")) d.telephone = b.getString("telephone");
        return ok(deviceInfo(d));
    }

    private Reply updateDevice(String id, JSONObject b) throws JSONException {
        Device d = devices.get(id);
        if (d == null) return error(404, UNKNOWN_DEVICE);
        if (!authOk(d, b.getJSONObject("deviceAuthInfo").optString("auth"))) return error(400, AUTH_FAILED);
        d.sharable = b.getInt("sharable");
        d.version = b.getInt("version");
        if (b.has("nickName")) d.nickName = b.getString("nickName");
        if (b.has("registrationId") && !b.getString("registrationId").equals(d.registration)) {
            // The device's earlier registration is forgotten, so its client stops.
            pushQueues.remove(d.registration);
            d.registration = b.getString("registrationId");
        }
        return ok(deviceInfo(d));
    }

    private static JSONObject deviceInfo(Device d) throws JSONException {
        return new JSONObject().put("nickName", d.nickName).put("deviceId", d.id).put("senderId", SENDER_ID);
    }

    /** auth / token of a device, as ServerClient computes it. */
    public static String authHash(String key, String deviceId) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest((key + deviceId).getBytes())) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean authOk(Device d, String auth) {
        return d != null && authHash(d.key, d.id).equals(auth);
    }

    /** A device as the requests and the contact sync show it. */
    private static JSONObject person(Device d) throws JSONException {
        return new JSONObject().put("deviceId", d.id).put("nickName", d.nickName)
                .put("sharable", String.valueOf(d.sharable)).put("uid", d.receipt == null ? "" : d.receipt)
                .put("telephone", d.telephone).put("version", d.version);
    }

    // ---- receipts ----

    private Reply createReceipt(JSONObject b) throws JSONException {
        Device d = devices.get(b.optString("deviceId"));
        if (!authOk(d, b.getJSONObject("deviceAuthInfo").optString("auth"))) return error(400, AUTH_FAILED);
        if (d.receipt != null) receipts.remove(d.receipt);
        d.receipt = String.valueOf(nextReceipt++);
        receipts.put(d.receipt, d.id);
        if (b.has("telephone")) d.telephone = b.getString("telephone");
        return ok(new JSONObject().put("number", d.receipt));
    }

    private Reply deleteReceipt(String number, String deviceId, String auth) {
        Device d = devices.get(deviceId);
        if (!authOk(d, auth)) return error(400, AUTH_FAILED);
        if (!number.equals(d.receipt)) return error(404, UNKNOWN_RECEIPT);
        receipts.remove(number);
        d.receipt = null;
        return status(204);
    }

    /** GET /devices/{id}/receipts/first: the own receipt and its first request, for a restore. */
    private Reply firstReceipt(String id, String auth) throws JSONException {
        Device d = devices.get(id);
        if (d == null) return error(404, UNKNOWN_DEVICE);
        if (!authOk(d, auth)) return error(400, AUTH_FAILED);
        if (d.receipt == null) return status(404);
        FriendRequest fr = findRequest(d.id, d.receipt);
        return ok(new JSONObject()
                .put("redirect", new JSONObject().put("url", "/devices/" + d.id + "/requests/first"))
                .put("requestId", fr == null ? JSONObject.NULL : fr.id)
                .put("friendId", fr == null ? JSONObject.NULL : fr.target)
                .put("status", fr == null ? JSONObject.NULL : fr.status)
                .put("receipts", new JSONObject().put("number", d.receipt)));
    }

    // ---- friend requests ----

    /** The first request that the device still sees: sent to the receipt number, or from it once answered. */
    private FriendRequest findRequest(String deviceId, String receipt) {
        for (FriendRequest fr : requests) {
            if (!fr.closedBy.contains(deviceId)
                    && (fr.target.equals(deviceId) && receipt.equals(fr.targetReceipt)
                        || fr.requestor.equals(deviceId) && receipt.equals(fr.requestorReceipt)
                            && !fr.status.equals("request"))) {
                return fr;
            }
        }
        return null;
    }

    /** GET /devices/{id}/requests/first: the requestor, and the target when the caller sent it. */
    private Reply firstRequest(String id, String receipt, String auth) throws JSONException {
        Device d = devices.get(id);
        if (d == null) return error(404, UNKNOWN_DEVICE);
        if (!authOk(d, auth)) return error(400, AUTH_FAILED);
        FriendRequest fr = receipt == null ? null : findRequest(id, receipt);
        if (fr == null) return error(404, NO_FRIEND_REQUEST);
        JSONObject o = new JSONObject().put("requestId", fr.id).put("status", fr.status)
                .put("friendId", fr.target).put("requestor", person(devices.get(fr.requestor)));
        if (fr.requestor.equals(id)) o.put("target", person(devices.get(fr.target)));
        return ok(o);
    }

    /** PUT /devices/{requestor}/friends/{target}: the target answers the request. */
    private Reply answerRequest(String requestorId, String targetId, JSONObject b) throws JSONException {
        Device d = devices.get(b.optString("deviceId"));
        if (!authOk(d, b.getJSONObject("deviceAuthInfo").optString("auth")) || !d.id.equals(targetId)) {
            return error(400, AUTH_FAILED);
        }
        for (FriendRequest fr : requests) {
            if (fr.requestor.equals(requestorId) && fr.target.equals(targetId) && fr.status.equals("request")) {
                fr.status = b.getString("status");
                if (fr.status.equals("accept")) befriend(d, devices.get(requestorId));
                // The answered request leaves the target's inbox too, so it is not asked twice.
                JSONArray asks = d.inbox.remove("applyUser"), kept = new JSONArray();
                for (int i = 0; asks != null && i < asks.length(); i++) {
                    if (!asks.getJSONObject(i).getString("targetGuid").equals(requestorId)) kept.put(asks.get(i));
                }
                if (kept.length() > 0) d.inbox.put("applyUser", kept);
                return ok(new JSONObject().put("status", fr.status).put("requestId", fr.id));
            }
        }
        return error(404, NO_FRIEND_REQUEST);
    }

    private Reply deleteRequest(String id, String requestId, String auth) {
        Device d = devices.get(id);
        if (!authOk(d, auth)) return error(400, AUTH_FAILED);
        for (FriendRequest fr : requests) {
            if (fr.id.equals(requestId) && (fr.target.equals(id) || fr.requestor.equals(id)) && fr.closedBy.add(id)) {
                if (fr.closedBy.size() == 2) requests.remove(fr);
                return status(204);
            }
        }
        return error(404, NO_FRIEND_REQUEST);
    }

    private static void befriend(Device a, Device b) {
        a.friends.add(b.id);
        b.friends.add(a.id);
    }

    /** friendRequest.do: type 1 asks, 2 and -1 tell an accept and a refusal, 0 ends a friendship. */
    private Reply friendRequest(Map<String, String> f) throws JSONException {
        Device me = devices.get(receipts.get(f.get("uid")));
        if (!authOk(me, f.get("token")) || f.get("type") == null) return status(400);
        Device to = null;
        for (Device x : devices.values()) {
            if (f.containsKey("telephone") ? !x.telephone.isEmpty() && x.telephone.equals(f.get("telephone"))
                    : f.containsKey("vendorType") ? f.get("vendorType").equals(x.vendorType)
                        && f.get("vendorUserName").equals(x.vendorUserName)
                    : x.id.equals(receipts.get(f.get("receiveUid")))) {
                to = x;
            }
        }
        if (to == null) return status(404);
        if (to == me) return status(403);
        switch (f.get("type")) {
            case "1":
                if (me.friends.contains(to.id)) return status(201);
                for (FriendRequest fr : requests) {
                    if (fr.requestor.equals(me.id) && fr.target.equals(to.id) && fr.status.equals("request")) {
                        return status(202);
                    }
                }
                FriendRequest fr = new FriendRequest();
                fr.id = newId();
                fr.requestor = me.id;
                fr.target = to.id;
                fr.requestorReceipt = me.receipt;
                fr.targetReceipt = to.receipt;
                requests.add(fr);
                tell(to, "applyUser", me);
                return ok(new JSONObject());
            case "2":
            case "-1":
                boolean accept = f.get("type").equals("2");
                for (FriendRequest x : requests) {
                    if (x.requestor.equals(to.id) && x.target.equals(me.id) && x.status.equals("request")) {
                        x.status = accept ? "accept" : "reject";
                    }
                }
                if (accept) befriend(me, to);
                tell(to, accept ? "confirmUser" : "refuseUser", me);
                return ok(new JSONObject());
            case "0":
                if (!me.friends.remove(to.id)) return status(204);
                to.friends.remove(me.id);
                return ok(new JSONObject());
            default:
                return status(400);
        }
    }

    private static void tell(Device to, String box, Device from) throws JSONException {
        JSONArray list = to.inbox.get(box);
        if (list == null) to.inbox.put(box, list = new JSONArray());
        list.put(new JSONObject().put("targetUid", from.receipt).put("nickName", from.nickName)
                .put("targetGuid", from.id).put("telephone", from.telephone)
                .put("sharable", from.sharable).put("version", from.version));
    }

    /** getFriendRequest.do: hands out the inbox once; 404 while it holds nothing. */
    private Reply fetchInbox(Map<String, String> f) throws JSONException {
        Device me = devices.get(receipts.get(f.get("uid")));
        if (!authOk(me, f.get("token"))) return status(400);
        if (me.inbox.isEmpty()) return status(404);
        JSONObject o = new JSONObject();
        for (String box : new String[] { "applyUser", "confirmUser", "refuseUser" }) {
            o.put(box, me.inbox.containsKey(box) ? me.inbox.get(box) : new JSONArray());
        }
        me.inbox.clear();
        return ok(o);
    }

    private Reply deviceFriends(JSONObject b) throws JSONException {
        Device d = devices.get(b.optString("deviceId"));
        if (!authOk(d, b.getJSONObject("deviceAuthInfo").optString("auth"))) return error(400, AUTH_FAILED);
        if (d.friends.isEmpty()) return error(404, NO_FRIENDS);
        JSONArray list = new JSONArray();
        for (String id : d.friends) {
            Device x = devices.get(id);
            list.put(person(x).put("uid", x.receipt == null ? 0 : Integer.parseInt(x.receipt)));
        }
        return ok(new JSONObject().put("devices", list));
    }

    // ---- support sessions ----

    private Reply createSession(JSONObject b) throws JSONException {
        JSONObject requestor = b.getJSONObject("requestor");
        Device d = devices.get(requestor.getString("deviceId"));
        if (!authOk(d, b.getJSONObject("deviceAuthInfo").optString("auth"))) return error(400, AUTH_FAILED);
        Device target = devices.get(b.getJSONObject("target").optString("deviceId"));
        if (target == null) return error(404, UNKNOWN_DEVICE);
        Session s = new Session();
        s.id = newId();
        s.requestor = d.id;
        s.target = target.id;
        s.support = requestor.getInt("support");
        sessions.put(s.id, s);
        List<Session> queue = pushQueues.get(target.registration);
        if (queue != null) queue.add(s);
        return ok(new JSONObject().put("sessionId", s.id).put("questionnaireInfo", survey(s)));
    }

    /** Every session has a questionnaire: a page of this server (GET survey/{session id}). */
    private JSONObject survey(Session s) throws JSONException {
        return new JSONObject().put("inactive", "0").put("url", getUrl() + "/survey/" + s.id);
    }

    /** A session for one of its two devices, or null. */
    private Session party(String sessionId, String deviceId, String auth) {
        Session s = sessions.get(sessionId);
        Device d = devices.get(deviceId);
        return s != null && authOk(d, auth) && (d.id.equals(s.requestor) || d.id.equals(s.target)) ? s : null;
    }

    private Reply getSession(String id, String deviceId, String auth) throws JSONException {
        if (!sessions.containsKey(id)) return error(404, UNKNOWN_SESSION);
        Session s = party(id, deviceId, auth);
        if (s == null) return error(400, AUTH_FAILED);
        JSONObject o = new JSONObject().put("status", s.status);
        if (s.connect != null) o.put("connect", s.connect);
        return ok(o);
    }

    private Reply answerSession(String id, JSONObject b) throws Exception {
        if (!sessions.containsKey(id)) return error(404, UNKNOWN_SESSION);
        Session s = party(id, b.optString("deviceId"), b.getJSONObject("deviceAuthInfo").optString("auth"));
        if (s == null || !s.target.equals(b.getString("deviceId"))) return error(400, AUTH_FAILED);
        if (!s.status.equals("ringing")) return error(400, SESSION_CLOSED);
        s.status = b.getString("status").equals("accept") ? "accept" : "reject";
        JSONObject o = new JSONObject().put("status", s.status).put("questionnaireInfo", survey(s));
        if (s.status.equals("accept")) {
            String[] keys = relayKeys();
            s.connect = new JSONObject().put("url", "orcprs://127.0.0.1:" + server.getAddress().getPort() + "/")
                    .put("relaySessionId", newId()).put("limit", String.valueOf(SESSION_LIMIT_SECONDS))
                    .put("cert", keys[0]).put("directCert", keys[0]).put("directP12", keys[1])
                    .put("password", keys[2]);
            o.put("connect", s.connect);
        }
        return ok(o);
    }

    private Reply endSession(String id, String deviceId, String auth) {
        if (!sessions.containsKey(id)) return error(404, UNKNOWN_SESSION);
        Session s = party(id, deviceId, auth);
        if (s == null) return error(400, AUTH_FAILED);
        s.status = "cancel";
        return status(204);
    }

    /** GET /devices/{id}/connectionrequests: the first session still ringing for this device, not yet delivered. */
    private Reply connectionRequest(String id, String auth) throws JSONException {
        Device d = devices.get(id);
        if (d == null) return error(404, UNKNOWN_DEVICE);
        if (!authOk(d, auth)) return error(400, AUTH_FAILED);
        for (Session s : sessions.values()) {
            if (s.target.equals(id) && s.status.equals("ringing") && !s.delivered) {
                s.delivered = true;
                return ok(request(s));
            }
        }
        return error(404, NO_CONNECTION_REQUEST);
    }

    private JSONObject request(Session s) throws JSONException {
        return new JSONObject().put("sessionId", s.id).put("deviceId", s.requestor)
                .put("nickName", devices.get(s.requestor).nickName).put("support", s.support);
    }

    // ---- the push service ----

    /** POST /push?sender=: a new registration for the sender's messages. */
    private Reply registerPush(String sender) throws JSONException {
        if (!SENDER_ID.equals(sender)) return status(400);
        String id = newId();
        pushQueues.put(id, new ArrayList<>());
        return ok(new JSONObject().put("registrationId", id));
    }

    /** GET /push/{registration}: the queued requests still ringing and not yet delivered; 404 for a registration not known. */
    private Reply pushed(String registration) throws JSONException {
        List<Session> queue = pushQueues.get(registration);
        if (queue == null) return status(404);
        JSONArray messages = new JSONArray();
        for (Session s : queue) {
            if (s.status.equals("ringing") && !s.delivered) {
                s.delivered = true;
                messages.put(request(s));
            }
        }
        queue.clear();
        return ok(new JSONObject().put("messages", messages));
    }

    /** PUT /supports/{session id}: what a device reports about the session is kept with it. */
    private Reply updateSupport(String id, JSONObject b) throws JSONException {
        Session s = sessions.get(id);
        if (s == null) return error(404, UNKNOWN_SESSION);
        String auth = b.getJSONObject("deviceAuthInfo").optString("auth");
        if (party(id, s.requestor, auth) == null && party(id, s.target, auth) == null) return error(400, AUTH_FAILED);
        b.remove("deviceAuthInfo");
        for (Iterator<String> it = b.keys(); it.hasNext(); ) {
            String k = it.next();
            s.supportInfo.put(k, b.get(k));
        }
        return status(204);
    }

    // ---- helpers ----

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The relay's certificate (base64 PEM), its PKCS12 key store (base64) and password, made once by keytool. */
    private static synchronized String[] relayKeys() throws Exception {
        if (relayKeys == null) {
            String password = newId();
            File p12 = new File(Files.createTempDirectory("stubserver").toFile(), "relay.p12");
            String keytool = System.getProperty("java.home") + "/bin/keytool";
            String[] store = { "-keystore", p12.getPath(), "-storetype", "PKCS12", "-storepass", password, "-alias", "relay" };
            run(keytool, store, "-genkeypair", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "3650");
            byte[] pem = run(keytool, store, "-exportcert", "-rfc");
            Base64.Encoder b64 = Base64.getEncoder();
            relayKeys = new String[] { b64.encodeToString(pem), b64.encodeToString(Files.readAllBytes(p12.toPath())), password };
            p12.delete();
            p12.getParentFile().delete();
        }
        return relayKeys;
    }

    private static byte[] run(String tool, String[] store, String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(tool);
        cmd.addAll(List.of(args));
        cmd.addAll(List.of(store));
        Process p = new ProcessBuilder(cmd).start();
        byte[] out = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + new String(p.getErrorStream().readAllBytes()));
        return out;
    }

    /** Query strings and form bodies (also those of the account and update routes). */
    static Map<String, String> decode(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }
}
