/*
 * Stand-in for the app's backend, which can't be had: a small working server on this machine.
 * It keeps real state in memory (users, OTP requests, disputes and their files, comments, tracked
 * GSTINs, sub-users, support chat), seeded from seed.json beside this file (a register of made-up
 * GSTINs, combos, policy text, associations). Every reply is {responseCode, responseMessage,
 * responseData}; it routes on the endpoint name (the last path segment) and ignores host and prefix.
 * Uploaded files are served back from /files/. New comments and support replies are published to the
 * MQTT broker given with setMqttBroker. OTPs, which a real backend sends by SMS, are printed and kept;
 * calls past sign-in are answered for the user whose usercode and password (the verified OTP) match.
 *
 * Run: java -cp ... stubserver.StubServer [port] [mqttBrokerUri]
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StubServer {
    private static final String TIME = "dd-MM-yy HH:mm";

    private final HttpServer http;
    private final JsonObject seed;
    private final File fileDir;
    private final Random random = new Random();
    private String mqttBroker;
    private MqttClient mqtt;

    private final Map<String, JsonObject> users = new LinkedHashMap<>();       // by mobile
    private final Map<String, JsonObject> otpRequests = new LinkedHashMap<>();       // by request id
    private final Map<String, JsonObject> gstins = new LinkedHashMap<>();      // GST register
    private final List<JsonObject> disputes = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> supportChat = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> associationRequests = new ArrayList<>();
    private int nextId = 1;

    public StubServer(int port) throws IOException {
        seed = new JsonParser().parse(new String(Files.readAllBytes(seedFile().toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement g : seed.getAsJsonArray("gstins")) {
            gstins.put(g.getAsJsonObject().get("gstno").getAsString(), g.getAsJsonObject());
        }
        fileDir = Files.createTempDirectory("stubserver-files").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    private static File seedFile() {
        String dir = System.getProperty("stubserver.dir", "stubs/server");
        return new File(dir, "stubserver/seed.json");
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        try {
            if (mqtt != null && mqtt.isConnected()) mqtt.disconnect();
        } catch (Exception ignored) {
        }
    }

    /** scheme://host:port of this server, e.g. http://127.0.0.1:40123 */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void setMqttBroker(String uri) {
        mqttBroker = uri;
    }

    // ----- state, for whoever runs the server (tests, the console) -----

    public synchronized String lastOtp(String mobile) {
        String otp = null;
        for (JsonObject r : otpRequests.values()) {
            if (r.get("mobile").getAsString().equals(mobile)) otp = r.get("otp").getAsString();
        }
        return otp;
    }

    public synchronized JsonObject user(String mobile) {
        return users.get(mobile);
    }

    public synchronized List<JsonObject> disputes() {
        return new ArrayList<>(disputes);
    }

    public synchronized List<JsonObject> comments() {
        return new ArrayList<>(comments);
    }

    public synchronized List<JsonObject> supportChat() {
        return new ArrayList<>(supportChat);
    }

    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<JsonObject> associationRequests() {
        return new ArrayList<>(associationRequests);
    }

    public File fileDir() {
        return fileDir;
    }

    // ----- HTTP -----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = readAll(ex.getRequestBody());
            JsonObject req;
            Map<String, Part> parts = new HashMap<>();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parts = Part.parse(body, type);
                Part form = parts.get("formData");
                req = form == null ? new JsonObject() : parseLenient(new String(form.data, StandardCharsets.UTF_8));
            } else {
                req = parseLenient(new String(body, StandardCharsets.UTF_8));
            }
            JsonObject reply;
            synchronized (this) {
                JsonObject me = userByCode(ex.getRequestHeaders().getFirst("usercode"));
                // the password the app sends is the OTP verified at sign-in; none verified, none accepted
                if (me != null && (str(me, "password").isEmpty()
                        || !str(me, "password").equals(ex.getRequestHeaders().getFirst("password")))) me = null;
                reply = route(name, req, parts, me);
            }
            send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", envelope("500", "Server error: " + e, new JsonArray())
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject parseLenient(String text) {
        try {
            JsonElement e = new JsonParser().parse(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(fileDir, new File(name).getName());
        if (!f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ----- routing -----

    private JsonObject route(String name, JsonObject req, Map<String, Part> parts, JsonObject me) throws Exception {
        switch (name) {
            case "applog":       // the app's error reports: printed for whoever runs the server
                System.out.println("App log: " + req);
                return ok(new JsonArray());
            case "ChkLogin":
                return chkLogin(req);
            case "signin":
                return signin(req);
            case "CheckOTP":
                return checkOtp(req);
            case "resendOTP":
                return resendOtp(req);
            case "getPolicyRead":
                return ok(seed.getAsJsonObject("policy"));
            case "getCombo":
                return ok(seed.getAsJsonObject("combo"));
            case "verifyGST":
                return ok(gstCard(str(req, "gstno"), "bnid", "btypeid"));
            case "changeNumber":
                return changeNumber(req, me);
            case "CheckCNOTP":
                return checkChangeOtp(req);
            case "getAssociation":
                return ok(seed.getAsJsonArray("associations"));
            case "addAssociation":
                return addAssociation(req);
        }
        if (me == null) {
            return envelope("401", "Session expired, please sign in again", new JsonArray());
        }
        switch (name) {
            case "signup":
                return signup(req, me);
            case "getProfile":
                return profile(me);
            case "updateProfile":
                copy(req, me, "email", "interestarea");
                me.addProperty("btypeid", str(req, "btype"));
                me.addProperty("bnid", str(req, "bnid"));
                return ok("Profile updated");
            case "updateNDStatus":
                me.addProperty("ndispute", str(req, "ndispute"));
                return ok("Updated");
            case "updateNCStatus":
                me.addProperty("ncomment", str(req, "ncomment"));
                return ok("Updated");
            case "getSubUser":
                return subUsers(me);
            case "addSubUser":
                return addSubUser(req, me);
            case "removeSubUser":
                return removeSubUser(req, me);
            case "getHomeDispute":
                return ok(page(disputeRows(disputes), req, 20));
            case "getSubmittedDispute":
                return ok(page(disputeRows(disputesWhere("creator", str(me, "usercode"))), req, 20));
            case "getMyDispute":
                return ok(page(disputeRows(disputesWhere("gstno", str(me, "gstno"))), req, 20));
            case "searchQry":
                return search(str(req, "search"), me);
            case "getFileStatus":
                return ok(gstins.containsKey(str(req, "gstno"))
                        ? gstins.get(str(req, "gstno")).getAsJsonArray("filings") : new JsonArray());
            case "TrackGST":
                return track(str(req, "gstno"), me, null);
            case "addTrackGST":
                return track(str(req, "gstno"), me, req);
            case "getTrackGST":
                return ok(me.getAsJsonArray("tracked"));
            case "unTrackGST":
                return untrack(str(req, "gstid"), me);
            case "getDisputeDetail":
                return disputeDetail(str(req, "did"), me);
            case "addDispute":
                return addDispute(req, parts, me);
            case "editDispute":
                return editDispute(req, parts, me);
            case "doReport":
                return report(req, me);
            case "updateDisputeStatus":
                return resolve(req, me);
            case "doReply":
                return reply(req, me);
            case "getComment":
                return getComments(req, me);
            case "addCommentFile":
                return addComment(req, parts, me, true);
            case "addComment":
                return addComment(req, parts, me, false);
            case "mDelete":
                return deleteComment(str(req, "cid"), me);
            case "getSupportChat":
                return ok(page(supportRows(me), req, 50));
            case "insertSupportChat":
                return insertSupport(req, me);
        }
        return envelope("404", "Unknown endpoint " + name, new JsonArray());
    }

    // ----- session -----

    private JsonObject chkLogin(JsonObject req) {
        JsonObject user = userByCode(str(req, "usercode"));
        JsonObject reply;
        if (user != null && str(user, "password").equals(str(req, "password"))
                && str(user, "deviceid").equals(str(req, "deviceid"))) {
            user.addProperty("fcmid", str(req, "fcmid"));
            reply = ok(policyFlag(user));
        } else {
            reply = envelope("401", "Session not found, please sign in", new JsonArray());
        }
        reply.add("extra", seed.getAsJsonObject("extra"));
        return reply;
    }

    /** pFlage "1" with the policy while the user has not been given this version of it (its pid). */
    private JsonObject policyFlag(JsonObject user) {
        JsonObject policy = seed.getAsJsonObject("policy");
        JsonObject data = new JsonObject();
        boolean given = str(policy, "pid").equals(str(user, "pid"));
        data.addProperty("pFlage", given ? "0" : "1");
        if (!given) data.add("policy", policy);
        user.addProperty("pid", str(policy, "pid"));
        return data;
    }

    private JsonObject signin(JsonObject req) {
        String mobile = str(req, "mobile");
        if (!mobile.matches("\\d{10}")) {
            return envelope("400", "Enter a valid 10 digit mobile number", "");
        }
        String requestId = "R" + (nextId++);
        newOtp(requestId, mobile);
        return envelope("200", "OTP sent", requestId);
    }

    private void newOtp(String requestId, String mobile) {
        JsonObject r = new JsonObject();
        r.addProperty("mobile", mobile);
        r.addProperty("otp", String.format("%06d", random.nextInt(1000000)));
        otpRequests.remove(requestId);
        otpRequests.put(requestId, r);
        System.out.println("OTP for " + mobile + ": " + r.get("otp").getAsString());
    }

    private JsonObject resendOtp(JsonObject req) {
        JsonObject r = otpRequests.get(str(req, "requestid"));
        if (r == null) return envelope("400", "Request not found, sign in again", "");
        newOtp(str(req, "requestid"), r.get("mobile").getAsString());
        return envelope("200", "OTP sent again", "");
    }

    private JsonObject checkOtp(JsonObject req) {
        JsonObject r = otpRequests.get(str(req, "requestid"));
        if (r == null || !r.get("otp").getAsString().equals(str(req, "otp"))) {
            return envelope("400", "Wrong OTP", new JsonArray());
        }
        otpRequests.remove(str(req, "requestid"));
        String mobile = r.get("mobile").getAsString();
        JsonObject user = users.get(mobile);
        if (user == null) user = newUser(mobile, "-1", "M");
        user.addProperty("password", str(req, "otp"));
        user.addProperty("deviceid", str(req, "deviceid"));
        user.addProperty("fcmid", str(req, "fcmid"));
        JsonObject data = policyFlag(user);
        data.addProperty("usercode", str(user, "usercode"));
        data.addProperty("to", str(user, "to"));
        JsonObject reply = ok(data);
        JsonObject extra = seed.getAsJsonObject("extra").deepCopy();
        extra.remove("version");
        reply.add("extra", extra);
        return reply;
    }

    /** A new account (to: "-1" until it is registered, "1" after; utype: M main user, S sub-user). */
    private JsonObject newUser(String mobile, String to, String utype) {
        JsonObject u = new JsonObject();
        u.addProperty("mobile", mobile);
        u.addProperty("usercode", "U" + (nextId++) + String.format("%04d", random.nextInt(10000)));
        u.addProperty("to", to);
        u.addProperty("utype", utype);
        u.addProperty("ndispute", "1");
        u.addProperty("ncomment", "1");
        u.add("tracked", new JsonArray());
        u.add("subusers", new JsonArray());
        users.put(mobile, u);
        return u;
    }

    private JsonObject signup(JsonObject req, JsonObject me) {
        JsonObject g = gstins.get(str(req, "gstno"));
        if (g == null) return envelope("400", "GSTIN not found", "");
        for (JsonObject u : users.values()) {
            if (u != me && str(u, "gstno").equals(str(req, "gstno")) && "M".equals(str(u, "utype"))) {
                return envelope("400", "This GSTIN is already registered", "");
            }
        }
        copy(req, me, "gstno", "email", "interestarea");
        for (String k : new String[]{"companyname", "personname", "address", "city", "state"}) {
            me.addProperty(k, str(req, k).isEmpty() ? str(g, k) : str(req, k));
        }
        me.addProperty("btypeid", str(req, "btype"));
        me.addProperty("bnid", str(req, "bnid"));
        me.addProperty("contactno", str(g, "contactno"));
        me.addProperty("to", "1");
        return ok("Registered");
    }

    private JsonObject changeNumber(JsonObject req, JsonObject me) {
        String newNo = str(req, "newno");
        if (!newNo.matches("\\d{10}")) return envelope("400", "Enter a valid 10 digit mobile number", "");
        if (users.containsKey(newNo)) return envelope("400", "This number is already registered", "");
        String rid;
        if (me != null) {
            if (!str(me, "mobile").equals(str(req, "oldno"))) return envelope("400", "Current mobile number does not match", "");
            rid = "C" + (nextId++);
            JsonObject r = new JsonObject();
            otpRequests.put(rid, r);
            r.addProperty("old", str(me, "mobile"));
        } else {
            rid = null;
            for (Map.Entry<String, JsonObject> e : otpRequests.entrySet()) {
                if (e.getValue().has("old") && str(e.getValue(), "old").equals(str(req, "oldno"))) rid = e.getKey();
            }
            if (rid == null) return envelope("400", "Request not found", "");
        }
        newOtp(rid, newNo);
        otpRequests.get(rid).addProperty("old", str(req, "oldno"));
        JsonObject data = new JsonObject();
        data.addProperty("rid", rid);
        return ok(data);
    }

    private JsonObject checkChangeOtp(JsonObject req) {
        JsonObject r = otpRequests.get(str(req, "rid"));
        if (r == null || !r.has("old") || !str(r, "otp").equals(str(req, "otp"))) {
            return envelope("400", "Wrong OTP", "");
        }
        otpRequests.remove(str(req, "rid"));
        JsonObject user = users.remove(str(r, "old"));
        if (user == null) return envelope("400", "User not found", "");
        user.addProperty("mobile", str(r, "mobile"));
        user.addProperty("password", "");
        users.put(str(r, "mobile"), user);
        for (JsonObject u : users.values()) {       // the main user's sub-user list and its sub-users' owner follow
            if (str(u, "owner").equals(str(r, "old"))) u.addProperty("owner", str(r, "mobile"));
            JsonArray subs = u.getAsJsonArray("subusers");
            for (int i = 0; i < subs.size(); i++) {
                if (subs.get(i).getAsString().equals(str(r, "old"))) subs.set(i, new JsonPrimitive(str(r, "mobile")));
            }
        }
        return ok("Mobile number changed");
    }

    // ----- profile, sub-users -----

    private JsonObject profile(JsonObject me) {
        JsonObject p = new JsonObject();
        copy(me, p, "gstno", "companyname", "personname", "address", "city", "state", "contactno", "email", "bnid",
                "btypeid", "interestarea", "utype");
        p.addProperty("notification", str(me, "ndispute"));
        JsonObject data = new JsonObject();
        data.addProperty("editable", "M".equals(str(me, "utype")) ? "1" : "0");
        data.add("profile", p);
        data.add("btype", seed.getAsJsonObject("combo").get("btype"));
        data.add("bnature", seed.getAsJsonObject("combo").get("bnature"));
        return ok(data);
    }

    private JsonObject subUsers(JsonObject me) {
        JsonObject owner = owner(me);
        JsonArray rows = new JsonArray();
        rows.add(subUserRow(owner, "admin"));
        for (JsonElement m : owner.getAsJsonArray("subusers")) rows.add(subUserRow(users.get(m.getAsString()), "member"));
        return ok(rows);
    }

    private static JsonObject subUserRow(JsonObject u, String type) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", str(u, "usercode"));
        row.addProperty("mobileno", str(u, "mobile"));
        row.addProperty("utype", type);
        return row;
    }

    private JsonObject addSubUser(JsonObject req, JsonObject me) {
        if (!"M".equals(str(me, "utype"))) return envelope("403", "Only the main user can add users", "");
        List<String> added = new ArrayList<>();
        for (String m : str(req, "subuser").split(",")) {
            String mobile = m.replaceAll("\\D", "");
            if (mobile.length() > 10) mobile = mobile.substring(mobile.length() - 10);
            if (mobile.length() != 10) return envelope("400", "Enter a valid 10 digit mobile number", "");
            if (users.containsKey(mobile)) return envelope("400", mobile + " is already registered", "");
            added.add(mobile);
        }
        for (String mobile : added) {
            JsonObject u = newUser(mobile, "1", "S");
            u.addProperty("owner", str(me, "mobile"));
            copy(me, u, "gstno", "companyname", "personname", "address", "city", "state", "contactno", "email",
                    "bnid", "btypeid", "interestarea");
            me.getAsJsonArray("subusers").add(mobile);
        }
        return ok("User added");
    }

    private JsonObject removeSubUser(JsonObject req, JsonObject me) {
        String mobile = str(req, "subuser");
        JsonArray subs = me.getAsJsonArray("subusers");
        for (int i = 0; i < subs.size(); i++) {
            if (subs.get(i).getAsString().equals(mobile)) {
                subs.remove(i);
                users.remove(mobile);
                return ok("User removed");
            }
        }
        return envelope("400", "User not found", "");
    }

    private JsonObject owner(JsonObject me) {
        return me.has("owner") && users.containsKey(str(me, "owner")) ? users.get(str(me, "owner")) : me;
    }

    // ----- GSTINs -----

    /** The register's card of a GSTIN with these fields besides the address ones, or its "gsterror". */
    private JsonObject gstCard(String gstno, String... keys) {
        JsonObject g = gstins.get(gstno);
        JsonObject data = new JsonObject();
        if (g == null) {
            data.addProperty("gsterror", "GSTIN " + gstno + " not found");
            return data;
        }
        copy(g, data, "gstno", "companyname", "personname", "address", "city", "state", "contactno", "email");
        copy(g, data, keys);
        return data;
    }

    /** The fields that the search card and the dispute detail show besides the stored ones. */
    private void addBusiness(JsonObject data, String btypeid, String gstno, JsonObject me) {
        data.addProperty("btypename", comboName("btype", "btypeid", btypeid, "btypename"));
        data.addProperty("add1", "");
        data.addProperty("add2", "");
        data.addProperty("add3", "");
        data.addProperty("isgsttrack", trackedId(me, gstno) == null ? "0" : "1");
    }

    private JsonObject search(String query, JsonObject me) {
        if (query.length() >= 15) {
            JsonObject data = gstCard(query, "gststatus", "btypeid");
            if (data.has("gsterror")) return ok(data);
            addBusiness(data, str(data, "btypeid"), query, me);
            data.add("records", disputeRows(disputesWhere("gstno", query)));
            JsonArray related = new JsonArray();
            for (JsonObject o : gstins.values()) {
                if (!str(o, "gstno").equals(query) && pan(str(o, "gstno")).equals(pan(query))) {
                    JsonObject r = new JsonObject();
                    copy(o, r, "gstno", "companyname", "personname");
                    related.add(r);
                }
            }
            data.add("related", related);
            return ok(data);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject o : gstins.values()) {
            if (pan(str(o, "gstno")).equalsIgnoreCase(query)) {
                JsonObject r = new JsonObject();
                copy(o, r, "gstno", "companyname");
                rows.add(r);
            }
        }
        return ok(rows);
    }

    private static String pan(String gstno) {
        return gstno.length() >= 12 ? gstno.substring(2, 12) : "";
    }

    private String comboName(String list, String idKey, String id, String nameKey) {
        for (JsonElement e : seed.getAsJsonObject("combo").getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), idKey).equals(id)) return str(e.getAsJsonObject(), nameKey);
        }
        return "";
    }

    private String trackedId(JsonObject me, String gstno) {
        for (JsonElement e : me.getAsJsonArray("tracked")) {
            if (str(e.getAsJsonObject(), "gstno").equals(gstno)) return str(e.getAsJsonObject(), "gstid");
        }
        return null;
    }

    private JsonObject track(String gstno, JsonObject me, JsonObject details) {
        if (gstno.length() != 15) return envelope("400", "Enter a valid 15 character GSTIN", "");
        if (trackedId(me, gstno) != null) return envelope("400", "This GSTIN is tracked already", "");
        JsonObject from = details != null ? details : gstins.containsKey(gstno) ? gstins.get(gstno) : new JsonObject();
        JsonObject row = new JsonObject();
        row.addProperty("gstid", String.valueOf(nextId++));
        row.addProperty("gstno", gstno);
        copy(from, row, "companyname", "personname");
        me.getAsJsonArray("tracked").add(row);
        return ok("GSTIN tracked");
    }

    private JsonObject untrack(String gstid, JsonObject me) {
        JsonArray tracked = me.getAsJsonArray("tracked");
        for (int i = 0; i < tracked.size(); i++) {
            if (str(tracked.get(i).getAsJsonObject(), "gstid").equals(gstid)) {
                tracked.remove(i);
                return ok("GSTIN removed");
            }
        }
        return envelope("400", "GSTIN not found", "");
    }

    // ----- disputes -----

    /** The disputes whose field has this value (a dispute's gstno is never empty). */
    private List<JsonObject> disputesWhere(String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : disputes) if (str(d, key).equals(value)) out.add(d);
        return out;
    }

    /** List rows, newest first. */
    private JsonArray disputeRows(List<JsonObject> list) {
        JsonArray rows = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject d = list.get(i);
            JsonObject r = new JsonObject();
            copy(d, r, "did", "gstno", "companyname", "personname", "dtypename", "damount", "addtime", "status",
                    "dispute");
            r.addProperty("createby", str(d, "creatormobile"));
            r.addProperty("mobileno", str(d, "creatormobile"));
            r.addProperty("source", str(d, "creatormobile"));
            r.addProperty("commentcount", String.valueOf(commentCount(str(d, "did"))));
            r.addProperty("viewcount", String.valueOf(d.getAsJsonArray("viewers").size()));
            rows.add(r);
        }
        return rows;
    }

    private static JsonArray page(JsonArray rows, JsonObject req, int size) {
        int page = req.has("iPage") ? Math.max(1, req.get("iPage").getAsInt()) : 1;
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) out.add(rows.get(i));
        return out;
    }

    private JsonObject dispute(String did) {
        for (JsonObject d : disputes) if (str(d, "did").equals(did)) return d;
        return null;
    }

    private JsonObject disputeDetail(String did, JsonObject me) {
        JsonObject d = dispute(did);
        if (d == null) return envelope("404", "Dispute not found", new JsonArray());
        JsonArray viewers = d.getAsJsonArray("viewers");
        boolean seen = false;
        for (JsonElement v : viewers) seen |= v.getAsString().equals(str(me, "usercode"));
        if (!seen) viewers.add(str(me, "usercode"));
        JsonObject data = new JsonObject();
        copy(d, data, "gstno", "dtypename", "dtypeid", "companyname", "contactno", "personname", "address", "city",
                "state", "email", "dispute", "agentdetail", "agentnumber", "damount", "addtime", "status", "rdetail",
                "rtime", "policecomplain", "policestation", "advocate", "reply", "replytime", "contactno2");
        addBusiness(data, str(d, "btypeid"), str(d, "gstno"), me);
        data.addProperty("createdby", str(d, "creatormobile"));
        JsonObject g = gstins.get(str(d, "gstno"));
        data.addProperty("gststatus", g == null ? "" : str(g, "gststatus"));
        data.add("File", d.getAsJsonArray("File"));
        return ok(data);
    }

    private static final String[] DISPUTE_FIELDS = {"gstno", "adharno", "companyname", "personname", "address",
            "city", "state", "contactno", "contactno2", "email", "agentnumber", "policecomplain", "policestation",
            "advocate", "damount", "bnid"};

    private JsonObject addDispute(JsonObject req, Map<String, Part> parts, JsonObject me) throws IOException {
        String refused = checkDispute(req, me);
        if (refused != null) return envelope("400", refused, "");
        JsonObject d = new JsonObject();
        d.addProperty("did", String.valueOf(nextId++));
        d.addProperty("creator", str(me, "usercode"));
        d.addProperty("creatormobile", str(me, "mobile"));
        d.addProperty("addtime", now());
        d.addProperty("status", "open");
        for (String k : new String[]{"rdetail", "rtime", "reply", "replytime"}) d.addProperty(k, "");
        d.add("viewers", new JsonArray());
        d.add("File", new JsonArray());
        fillDispute(d, req);
        storeFiles(d, parts);
        disputes.add(d);
        return ok("Dispute submitted");
    }

    private JsonObject editDispute(JsonObject req, Map<String, Part> parts, JsonObject me) throws IOException {
        JsonObject d = dispute(str(req, "did"));
        if (d == null) return envelope("404", "Dispute not found", "");
        if (!str(d, "creator").equals(str(me, "usercode"))) return envelope("403", "Only the creator can edit", "");
        String refused = checkDispute(req, me);
        if (refused != null) return envelope("400", refused, "");
        fillDispute(d, req);
        if (req.has("dfList") && req.get("dfList").isJsonArray()) {
            JsonArray files = d.getAsJsonArray("File");
            for (JsonElement id : req.getAsJsonArray("dfList")) {
                for (int i = files.size() - 1; i >= 0; i--) {
                    if (str(files.get(i).getAsJsonObject(), "daid").equals(id.getAsString())) files.remove(i);
                }
            }
        }
        storeFiles(d, parts);
        if ("rejected".equals(str(d, "status"))) d.addProperty("status", "open");
        return ok("Dispute updated");
    }

    private String checkDispute(JsonObject req, JsonObject me) {
        if (str(req, "gstno").length() != 15) return "Enter a valid 15 character GSTIN";
        if (str(req, "gstno").equals(str(me, "gstno"))) return "You can't raise a dispute against your own GSTIN";
        if (comboName("dtype", "dtypeid", str(req, "dtype"), "dtypename").isEmpty()) return "Select the dispute type";
        if (decode(str(req, "dispute")).trim().isEmpty()) return "Describe the dispute";
        return null;
    }

    private void fillDispute(JsonObject d, JsonObject req) {
        copy(req, d, DISPUTE_FIELDS);
        d.addProperty("dtypeid", str(req, "dtype"));
        d.addProperty("dtypename", comboName("dtype", "dtypeid", str(req, "dtype"), "dtypename"));
        d.addProperty("btypeid", str(req, "btype"));
        d.addProperty("dispute", decode(str(req, "dispute")));
        d.addProperty("agentdetail", decode(str(req, "agentdetail")));
    }

    private void storeFiles(JsonObject d, Map<String, Part> parts) throws IOException {
        Map<String, String> thumbs = new HashMap<>();
        for (Part p : parts.values()) {
            if (p.name.startsWith("thumb") && p.filename != null) thumbs.put(decode(p.filename), save(p));
        }
        for (Part p : parts.values()) {
            if (!p.name.startsWith("imagePath") || p.filename == null) continue;
            String name = decode(p.filename);
            String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            JsonObject f = new JsonObject();
            f.addProperty("daid", String.valueOf(nextId++));
            f.addProperty("dfilepath", save(p));
            String thumb = thumbs.get("thumb_" + base + ".jpg");
            f.addProperty("dthumb", thumb == null ? "" : thumb);
            d.getAsJsonArray("File").add(f);
        }
    }

    /** Stores an uploaded part under a unique name and gives its URL. */
    private String save(Part p) throws IOException {
        String name = new File(decode(p.filename)).getName().replaceAll("[^A-Za-z0-9._-]", "_");
        String stored = (nextId++) + "_" + name;
        Files.write(new File(fileDir, stored).toPath(), p.data);
        return baseUrl() + "/files/" + stored;
    }

    private JsonObject report(JsonObject req, JsonObject me) {
        if (dispute(str(req, "did")) == null) return envelope("404", "Dispute not found", "");
        if (decode(str(req, "rdetail")).trim().isEmpty()) return envelope("400", "Describe the report", "");
        JsonObject r = new JsonObject();
        copy(req, r, "did", "remail");
        r.addProperty("rdetail", decode(str(req, "rdetail")));
        r.addProperty("by", str(me, "usercode"));
        reports.add(r);
        return ok("Report received");
    }

    private JsonObject resolve(JsonObject req, JsonObject me) {
        JsonObject d = dispute(str(req, "did"));
        if (d == null) return envelope("404", "Dispute not found", "");
        if (!str(d, "creator").equals(str(me, "usercode"))) return envelope("403", "Only the creator can resolve", "");
        if (!"open".equals(str(d, "status"))) return envelope("400", "The dispute is not open", "");
        d.addProperty("status", "resolved");
        d.addProperty("rdetail", decode(str(req, "rdetail")));
        d.addProperty("rtime", now());
        return ok("Dispute resolved");
    }

    private JsonObject reply(JsonObject req, JsonObject me) {
        JsonObject d = dispute(str(req, "did"));
        if (d == null) return envelope("404", "Dispute not found", "");
        if (!str(d, "gstno").equals(str(me, "gstno"))) return envelope("403", "Only the other party can reply", "");
        if (decode(str(req, "rdetail")).trim().isEmpty()) return envelope("400", "Write a reply", "");
        d.addProperty("reply", decode(str(req, "rdetail")));
        d.addProperty("replytime", now());
        JsonObject data = new JsonObject();
        copy(d, data, "reply", "replytime");
        return ok(data);
    }

    // ----- comments -----

    private int commentCount(String did) {
        int n = 0;
        for (JsonObject c : comments) if (str(c, "did").equals(did)) n++;
        return n;
    }

    private JsonObject commentRow(JsonObject c, JsonObject me) {
        JsonObject r = new JsonObject();
        copy(c, r, "cid", "mobileno", "cdetail", "addtime", "redstatus", "dfilepath", "dthumb", "dtime", "sourcetype",
                "usercode");
        r.addProperty("self", str(c, "usercode").equals(str(me, "usercode")) ? "1" : "0");
        JsonObject tag = null;
        for (JsonObject o : comments) if (str(o, "cid").equals(str(c, "tagid"))) tag = o;
        r.addProperty("tagid", str(c, "tagid"));
        for (String k : new String[]{"mobileno", "cdetail", "dfilepath", "dthumb", "dtime", "sourcetype", "redstatus"}) {
            r.addProperty("tag" + k, tag == null ? "" : str(tag, k));
        }
        r.addProperty("tagself", tag == null ? "" : str(tag, "usercode").equals(str(me, "usercode")) ? "1" : "0");
        return r;
    }

    private JsonObject getComments(JsonObject req, JsonObject me) {
        String did = str(req, "did");
        String before = str(req, "cid");
        JsonArray records = new JsonArray();
        for (int i = comments.size() - 1; i >= 0 && records.size() < 50; i--) {
            JsonObject c = comments.get(i);
            if (!str(c, "did").equals(did)) continue;
            if (!before.isEmpty() && Integer.parseInt(str(c, "cid")) >= Integer.parseInt(before)) continue;
            records.add(commentRow(c, me));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(commentCount(did)));
        data.add("records", records);
        return ok(data);
    }

    private JsonObject addComment(JsonObject req, Map<String, Part> parts, JsonObject me, boolean multipart)
            throws IOException {
        JsonObject d = dispute(str(req, "did"));
        if (d == null) return envelope("404", "Dispute not found", "");
        Part file = parts.get("imagePath0");
        String text = file == null ? decode(str(req, "cdetail")) : str(req, "cdetail");
        if (file == null && text.trim().isEmpty()) return envelope("400", "Write a comment", "");
        JsonObject c = new JsonObject();
        c.addProperty("cid", String.valueOf(nextId++));
        c.addProperty("did", str(d, "did"));
        c.addProperty("usercode", str(me, "usercode"));
        c.addProperty("mobileno", str(me, "mobile"));
        c.addProperty("cdetail", text);
        c.addProperty("addtime", now());
        c.addProperty("redstatus", "0");
        c.addProperty("sourcetype", str(d, "creator").equals(str(me, "usercode")) ? "C"
                : str(d, "gstno").equals(str(me, "gstno")) ? "A" : "T");
        c.addProperty("tagid", str(req, "tagid"));
        c.addProperty("dfilepath", file == null ? "" : save(file));
        Part thumb = parts.get("thumb0");
        c.addProperty("dthumb", thumb == null || thumb.filename == null ? "" : save(thumb));
        String dtime = "";
        if (file != null && req.has("dtime") && req.get("dtime").isJsonObject()) {
            JsonElement t = req.getAsJsonObject("dtime").get(file.filename);
            if (t != null) dtime = t.getAsString();
        }
        c.addProperty("dtime", dtime);
        comments.add(c);
        JsonObject row = commentRow(c, me);
        JsonObject mqttRow = row.deepCopy();
        mqttRow.addProperty("cdetail", encode(text));
        publish("DGST-" + str(d, "gstno"), mqttRow);
        return multipart ? ok(row) : ok("Comment added");
    }

    private JsonObject deleteComment(String cid, JsonObject me) {
        for (int i = 0; i < comments.size(); i++) {
            JsonObject c = comments.get(i);
            if (str(c, "cid").equals(cid)) {
                if (!str(c, "usercode").equals(str(me, "usercode"))) {
                    return envelope("403", "Only your own comment can be deleted", "");
                }
                comments.remove(i);
                return ok("Comment deleted");
            }
        }
        return envelope("404", "Comment not found", "");
    }

    // ----- associations -----

    private JsonObject addAssociation(JsonObject req) {
        if (str(req, "name").trim().isEmpty()) return envelope("400", "Enter the organisation name", "");
        if (str(req, "contactno").trim().length() < 10) return envelope("400", "Enter a 10 digit contact number", "");
        if (!str(req, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return envelope("400", "Enter a valid email", "");
        JsonObject r = new JsonObject();
        copy(req, r, "name", "contactno", "email");
        r.addProperty("addtime", now());
        associationRequests.add(r);
        return ok("Request received");
    }

    // ----- support chat -----

    private JsonArray supportRows(JsonObject me) {
        JsonArray rows = new JsonArray();
        for (int i = supportChat.size() - 1; i >= 0; i--) {
            JsonObject m = supportChat.get(i);
            if (!str(m, "usercode").equals(str(me, "usercode")) && !str(m, "to").equals(str(me, "usercode"))) continue;
            JsonObject r = new JsonObject();
            copy(m, r, "scid", "mobileno", "cdetail", "addtime");
            r.addProperty("self", str(m, "usercode").equals(str(me, "usercode")) ? "1" : "0");
            rows.add(r);
        }
        return rows;
    }

    private JsonObject insertSupport(JsonObject req, JsonObject me) {
        String text = decode(str(req, "cdetail"));
        if (text.trim().isEmpty()) return envelope("400", "Write a message", "");
        supportMessage(str(me, "usercode"), "", str(me, "mobile"), text);
        return ok("Message sent");
    }

    /** Stores a chat message from usercode (to: the user a staff reply is for). */
    private JsonObject supportMessage(String usercode, String to, String mobileno, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("scid", String.valueOf(nextId++));
        m.addProperty("usercode", usercode);
        m.addProperty("to", to);
        m.addProperty("mobileno", mobileno);
        m.addProperty("cdetail", text);
        m.addProperty("addtime", now());
        supportChat.add(m);
        return m;
    }

    /** A support staff reply to a user: stored for the user and published on HELP. */
    public synchronized void supportReply(String mobile, String text) {
        JsonObject user = users.get(mobile);
        JsonObject m = supportMessage("support", user == null ? "" : str(user, "usercode"), "support team", text);
        JsonObject msg = new JsonObject();
        copy(m, msg, "scid", "mobileno", "addtime", "usercode");
        msg.addProperty("cdetail", encode(text));
        msg.addProperty("self", "0");
        publish("HELP", msg);
    }

    // ----- helpers -----

    private void publish(String topic, JsonObject payload) {
        if (mqttBroker == null) return;
        try {
            if (mqtt == null) {
                mqtt = new MqttClient(mqttBroker, "stubserver-" + random.nextInt(1000000), new MemoryPersistence());
            }
            if (!mqtt.isConnected()) {
                MqttConnectOptions o = new MqttConnectOptions();
                o.setCleanSession(true);
                mqtt.connect(o);
            }
            mqtt.publish(topic, payload.toString().getBytes(StandardCharsets.UTF_8), 2, false);
        } catch (Exception e) {
            System.err.println("MQTT publish to " + topic + " failed: " + e);
        }
    }

    private JsonObject userByCode(String usercode) {
        if (usercode == null || usercode.isEmpty()) return null;
        for (JsonObject u : users.values()) if (str(u, "usercode").equals(usercode)) return u;
        return null;
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) to.addProperty(k, str(from, k));
    }

    private static JsonObject envelope(String code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", code);
        o.addProperty("responseMessage", message);
        if (data instanceof JsonElement) o.add("responseData", (JsonElement) data);
        else o.addProperty("responseData", String.valueOf(data));
        return o;
    }

    private static JsonObject ok(Object data) {
        return envelope("200", "Success", data);
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String name;
        String filename;
        byte[] data;

        static Map<String, Part> parse(byte[] body, String contentType) {
            Map<String, Part> parts = new LinkedHashMap<>();
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2;
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                Part p = new Part();
                p.name = attr(headers, "name");
                p.filename = attr(headers, "filename");
                int dataStart = headerEnd + 4;
                int dataEnd = next - 2;
                p.data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, p.data, 0, p.data.length);
                parts.put(p.name, p);
                pos = next;
            }
            return parts;
        }

        private static String attr(String headers, String key) {
            int i = headers.indexOf("; " + key + "=\"");
            if (i < 0) return null;
            int s = i + key.length() + 4;
            return headers.substring(s, headers.indexOf('"', s));
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        if (args.length > 1) server.setMqttBroker(args[1]);
        System.out.println("Stub server on " + server.baseUrl());
    }
}
