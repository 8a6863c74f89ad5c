/*
 * Stand-in for the app's HTTP server (accounts, SMS codes, user info, feedback, fault reports,
 * app version, dance library, firmware info and file downloads). The real server cannot be had;
 * this one is written from the app's callers (http/ApiService, http/ApiClient and the screens that
 * use them). Plain HTTP on 127.0.0.1, JDK only, all state in memory.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApiStandIn {

    // Status values the app's callers test for (1 = ok; 110 is one of UserSession.isLoginErrorCode).
    public static final int OK = 1;
    public static final int REGISTERED = 202;      // sign/getPhoneStatus, sign
    public static final int WRONG_CODE = 203;      // verifyCode / verifyPassCode: "other = wrong"
    public static final int FAIL = 204;            // bad request, code not sent, step out of order
    public static final int CODE_EXPIRED = 205;
    public static final int NOT_REGISTERED = 210;  // sign/login, sign/getpasswd
    public static final int WRONG_PASSWORD = 211;  // sign/login: "other = wrong"
    public static final int TOO_FREQUENT = 223;
    public static final int SESSION_EXPIRED = 110; // makes the app sign out

    /** A fault report as received on `repair`. */
    public static class Repair {
        public final String phone;
        public final Map<String, String> fields;
        public final String fileName;
        public final String contentType;
        public final byte[] file;

        Repair(String phone, Map<String, String> fields, String fileName, String contentType, byte[] file) {
            this.phone = phone;
            this.fields = fields;
            this.fileName = fileName;
            this.contentType = contentType;
            this.file = file;
        }
    }

    private static class User {
        String uid, phone, password, nickname;
        int userAuth;
    }

    private static class Session {
        final String purpose; // "sign", "reset" or "login"
        final String phone;
        boolean verified;

        Session(String purpose, String phone) {
            this.purpose = purpose;
            this.phone = phone;
        }
    }

    private static class Code {
        final String code, purpose;
        final long issued = System.currentTimeMillis();
        boolean used, expired;

        Code(String code, String purpose) {
            this.code = code;
            this.purpose = purpose;
        }
    }

    private final int port;
    private final File dataDir;
    private HttpServer server;
    private ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> users = new HashMap<>();          // by phone
    private final Map<String, Session> sessions = new HashMap<>();    // by token
    private final Map<String, Code> codes = new HashMap<>();          // latest code by phone
    private final List<Map<String, String>> comments = new ArrayList<>();
    private final List<Repair> repairs = new ArrayList<>();
    private final List<Map<String, Object>> dances = new ArrayList<>();
    private final Map<String, Map<String, Object>> firmware = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();       // served under /download/
    private final Set<String> corrupt = new HashSet<>();
    private Map<String, Object> app = version("1", "1.0.0", null, 0, "");
    private Integer forcedStatus;
    private long codeInterval = 60000;
    private long codeLifetime = 10 * 60000;
    private int nextUid = 10001;

    public ApiStandIn(int port, File dataDir) {
        this.port = port;
        this.dataDir = dataDir;
    }

    // ---------------------------------------------------------------- life cycle

    public synchronized void start() throws IOException {
        loadDances(new File(dataDir, "dances"));
        loadFirmware(new File(dataDir, "firmware"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---------------------------------------------------------------- test hooks

    /** The last SMS code sent to this phone (sign-up or reset), or null. */
    public synchronized String codeFor(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    /** Makes the phone's current code answer 205 (expired). */
    public synchronized void expireCode(String phone) {
        Code c = codes.get(phone);
        if (c != null) c.expired = true;
    }

    /** Minimum time between two codes of the same kind for one phone (default 60 s). */
    public synchronized void setCodeInterval(long ms) {
        codeInterval = ms;
    }

    /** Registers an account directly; returns its uid. */
    public synchronized String addUser(String phone, String password) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.phone = phone;
        u.password = password;
        u.nickname = "user" + u.uid;
        users.put(phone, u);
        return u.uid;
    }

    /** Sets the account's membership level (userAuth: 0 = member, other = senior member). */
    public synchronized void setUserAuth(String phone, int auth) {
        users.get(phone).userAuth = auth;
    }

    public synchronized boolean hasUser(String phone) {
        return users.containsKey(phone);
    }

    public synchronized boolean checkPassword(String phone, String password) {
        User u = users.get(phone);
        return u != null && u.password.equals(password);
    }

    /** Issues a login session for a registered phone, as `sign/login` would. */
    public synchronized String openSession(String phone) {
        return users.containsKey(phone) ? newSession("login", phone) : null;
    }

    /** Drops every login session: the next call that needs one answers 110. */
    public synchronized void endSessions() {
        sessions.values().removeIf(s -> s.purpose.equals("login"));
    }

    /** The next JSON reply (any route) carries this status and nothing else. */
    public synchronized void forceNextStatus(int status) {
        forcedStatus = status;
    }

    public synchronized List<Map<String, String>> comments() {
        return new ArrayList<>(comments);
    }

    public synchronized List<Repair> repairs() {
        return new ArrayList<>(repairs);
    }

    /** While on, the dance's zip is served with one byte changed, so its MD5 no longer matches. */
    public synchronized void setCorrupt(String fileId, boolean on) {
        if (on) corrupt.add("dances/" + fileId + ".zip");
        else corrupt.remove("dances/" + fileId + ".zip");
    }

    /** Moves a dance to another tab of `user/danceTypelist` (bookType 1..3). */
    public synchronized void setBookType(String fileId, int bookType) {
        for (Map<String, Object> d : dances) {
            if (fileId.equals(d.get("fileId"))) d.put("bookType", bookType);
        }
    }

    /** The zip built for a dance, as listed (null if unknown). */
    public synchronized byte[] danceZip(String fileId) {
        return files.get("dances/" + fileId + ".zip");
    }

    /** Sets what `Apps/version` reports; apk may be null (no download then). */
    public synchronized void setLatestApp(String versionCode, String versionName, byte[] apk, int force, String records) {
        app = version(versionCode, versionName, apk, force, records);
    }

    // ---------------------------------------------------------------- data from the folder

    private void loadDances(File dir) throws IOException {
        dances.clear();
        File[] subs = dir.listFiles(File::isDirectory);
        if (subs == null) return;
        Arrays.sort(subs);
        for (File d : subs) {
            String fileId = d.getName();
            Properties p = props(new File(d, "dance.properties"));
            File[] parts = d.listFiles(f -> f.isFile() && !f.getName().equals("dance.properties"));
            Arrays.sort(parts);
            int steps = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ZipOutputStream zos = new ZipOutputStream(bos)) {
                for (File f : parts) {
                    ZipEntry e = new ZipEntry(f.getName());
                    e.setTime(946684800000L); // fixed, so the zip and its MD5 are the same every run
                    zos.putNextEntry(e);
                    zos.write(readFile(f));
                    zos.closeEntry();
                    if (f.getName().matches("dancestep\\d+\\.dac")) steps++;
                }
            }
            byte[] zip = bos.toByteArray();
            String key = "dances/" + fileId + ".zip";
            files.put(key, zip);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", Integer.parseInt(p.getProperty("id", "0")));
            m.put("fileId", fileId);
            m.put("bookType", Integer.parseInt(p.getProperty("bookType", "1")));
            m.put("danceType", Integer.parseInt(p.getProperty("danceType", "1")));
            m.put("dronenum", steps);
            m.put("duration", Integer.parseInt(p.getProperty("duration", "0")));
            m.put("max_height", Double.parseDouble(p.getProperty("max_height", "0")));
            m.put("width", Integer.parseInt(p.getProperty("width", "0")));
            m.put("versionCode", p.getProperty("versionCode", "1"));
            for (String k : new String[]{"name", "nameEn", "nameKr", "nameTw", "nameVn",
                    "musicName", "musicNameEn", "musicNameKr", "musicNameTw", "musicNameVn"}) {
                m.put(k, p.getProperty(k, p.getProperty(k.startsWith("name") ? "name" : "musicName", "")));
            }
            m.put("md5", md5(zip));
            m.put("@file", key);
            dances.add(m);
        }
    }

    private void loadFirmware(File dir) throws IOException {
        firmware.clear();
        Properties p = props(new File(dir, "firmware.properties"));
        for (String kind : new String[]{"firm.9", "firm.10", "firm.12", "uwb", "wifi"}) {
            String name = p.getProperty(kind + ".file");
            if (name == null) continue;
            byte[] bytes = readFile(new File(dir, name));
            String key = "firmware/" + name;
            files.put(key, bytes);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("otypeId", Integer.parseInt(p.getProperty(kind + ".otypeId", "0")));
            m.put("type", kind.replaceFirst("\\..*", ""));
            m.put("filename", name);
            m.put("records", p.getProperty(kind + ".records", ""));
            m.put("versionCode", Integer.parseInt(p.getProperty(kind + ".versionCode", "0")));
            m.put("versionName", p.getProperty(kind + ".versionName", ""));
            m.put("version", p.getProperty(kind + ".versionName", ""));
            m.put("forceVname", p.getProperty(kind + ".forceVname", ""));
            m.put("filesize", bytes.length);
            m.put("fullsize", bytes.length);
            m.put("md5", md5(bytes));
            m.put("force", Integer.parseInt(p.getProperty(kind + ".force", "0")));
            m.put("@file", key);
            firmware.put(kind, m);
        }
    }

    private Map<String, Object> version(String code, String name, byte[] apk, int force, String records) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("otypeId", 0);
        m.put("type", "app");
        m.put("filename", apk == null ? "" : "app-" + name + ".apk");
        m.put("records", records == null ? "" : records);
        m.put("versionCode", code);
        m.put("versionName", name);
        m.put("version", name);
        m.put("forceVname", "");
        m.put("filesize", apk == null ? 0 : apk.length);
        m.put("fullsize", apk == null ? 0 : apk.length);
        m.put("md5", apk == null ? "" : md5(apk));
        m.put("force", force);
        if (apk != null) {
            files.put("app/app-" + name + ".apk", apk);
            m.put("@file", "app/app-" + name + ".apk");
        }
        return m;
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/download/")) {
                download(ex, URLDecoder.decode(path.substring("/download/".length()), "UTF-8"));
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String token = ex.getRequestHeaders().getFirst("sendsessid");
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, Object> reply;
            synchronized (this) {
                String want = method(path);
                if (want == null) {
                    send(ex, 404, "text/plain", "no such route".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (!want.equals(method)) {
                    send(ex, 405, "text/plain", ("use " + want).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (forcedStatus != null) {
                    reply = status(forcedStatus, "forced");
                    forcedStatus = null;
                } else {
                    reply = route(ex, path, q, token, body);
                }
            }
            send(ex, 200, "application/json;charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String method(String path) {
        switch (path) {
            case "/sign/reg": case "/sign/login": case "/sign/setPasswd": case "/comment": case "/repair":
                return "POST";
            case "/sign": case "/sign/getPhoneStatus": case "/sign/verifyPassCode": case "/sign/verifyCode":
            case "/sign/getpasswd": case "/usernew/getUInfo": case "/user/getuser": case "/user/danceTypelist":
            case "/Apps/Firmware": case "/Apps/version":
                return "GET";
            default:
                return null;
        }
    }

    private Map<String, Object> route(HttpExchange ex, String path, Map<String, String> q, String token, byte[] body) {
        Session s = token == null ? null : sessions.get(token);
        switch (path) {
            case "/sign/getPhoneStatus":
                if (empty(q.get("phone"))) return status(FAIL, "phone missing");
                return users.containsKey(q.get("phone")) ? status(REGISTERED, "registered") : status(OK, "free");
            case "/sign":
                return sendCode(ex, q.get("phone"), "sign");
            case "/sign/getpasswd":
                return sendCode(ex, q.get("phone"), "reset");
            case "/sign/verifyCode":
                return verify(s, "sign", q.get("account"), q.get("code"));
            case "/sign/verifyPassCode":
                return verify(s, "reset", q.get("account"), q.get("passcode"));
            case "/sign/reg": {
                if (s == null || !s.purpose.equals("sign") || !s.verified) return status(FAIL, "code not verified");
                if (users.containsKey(s.phone)) return status(REGISTERED, "registered");
                String pwd = q.get("password");
                if (pwd == null || pwd.length() < 6 || pwd.length() > 16) return status(FAIL, "bad password");
                addUser(s.phone, pwd);
                sessions.remove(token);
                return status(OK, "registered");
            }
            case "/sign/setPasswd": {
                if (s == null || !s.purpose.equals("reset") || !s.verified) return status(FAIL, "code not verified");
                User u = users.get(s.phone);
                String pwd = q.get("password");
                if (u == null) return status(NOT_REGISTERED, "not registered");
                if (pwd == null || pwd.length() < 6 || pwd.length() > 16) return status(FAIL, "bad password");
                u.password = pwd;
                sessions.remove(token);
                return status(OK, "password set");
            }
            case "/sign/login": {
                User u = users.get(q.get("phone"));
                if (u == null) return status(NOT_REGISTERED, "not registered");
                if (!u.password.equals(q.get("password"))) return status(WRONG_PASSWORD, "wrong password");
                giveToken(ex, newSession("login", u.phone));
                return status(OK, "logged in");
            }
            case "/Apps/Firmware": {
                // The drone type comes as hpver, the 5th field of the v header (9, 10 or 12).
                String[] v = String.valueOf(ex.getRequestHeaders().getFirst("v")).split("-");
                String firm = "firm." + (v.length > 4 ? v[4] : "");
                Map<String, Object> data = new LinkedHashMap<>();
                for (Map.Entry<String, Map<String, Object>> e : firmware.entrySet()) {
                    if (e.getKey().equals(firm) || !e.getKey().startsWith("firm.")) {
                        data.put(e.getKey().equals(firm) ? "firm" : e.getKey(), withUrl(e.getValue(), "storeurl"));
                    }
                }
                return status(OK, "ok", data);
            }
            case "/Apps/version":
                return status(OK, "ok", withUrl(app, "storeurl"));
        }
        // everything below needs a signed-in user
        User u = s != null && s.purpose.equals("login") ? users.get(s.phone) : null;
        if (u == null) return status(SESSION_EXPIRED, "please sign in");
        switch (path) {
            case "/user/getuser": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("uid", u.uid);
                d.put("nickname", u.nickname);
                d.put("introduce", "");
                d.put("photoFullName", "");
                d.put("totaltime", "0");
                d.put("photoId", "");
                d.put("thumb_path", "");
                d.put("photopath", "");
                return status(OK, "ok", d);
            }
            case "/usernew/getUInfo": {
                if (!u.uid.equals(q.get("uid"))) return status(FAIL, "no such user");
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("uid", u.uid);
                d.put("email", "");
                d.put("sex", 0);
                d.put("rname", "");
                d.put("nname", u.nickname);
                d.put("mobile", u.phone);
                d.put("address", "");
                d.put("avatar", "");
                d.put("bg_url", "");
                d.put("userAuth", u.userAuth);
                d.put("photoId", "");
                d.put("photoFullName", "");
                d.put("backgroundImageId", "");
                d.put("bkFullName", "");
                return status(OK, "ok", d);
            }
            case "/user/danceTypelist": {
                String bookType = q.get("bookType");
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> d : dances) {
                    if (String.valueOf(d.get("bookType")).equals(bookType)) list.add(withUrl(d, "fileUrl", "fileFullPath"));
                }
                return status(OK, "ok", Collections.singletonMap("dancestep", list));
            }
            case "/comment": {
                if (empty(q.get("name")) || empty(q.get("content")) || empty(q.get("contact"))) return status(FAIL, "missing field");
                Map<String, String> c = new LinkedHashMap<>();
                c.put("phone", u.phone);
                c.put("name", q.get("name"));
                c.put("content", q.get("content"));
                c.put("contact", q.get("contact"));
                comments.add(c);
                return status(OK, "thank you");
            }
            case "/repair": {
                Map<String, String> fields = new TreeMap<>(q);
                Object[] file = multipartFile(ex.getRequestHeaders().getFirst("Content-Type"), body, fields);
                if (file == null) return status(FAIL, "file missing");
                repairs.add(new Repair(u.phone, fields, (String) file[0], (String) file[1], (byte[]) file[2]));
                return status(OK, "received");
            }
            default:
                return status(FAIL, "unknown");
        }
    }

    private Map<String, Object> sendCode(HttpExchange ex, String phone, String purpose) {
        if (empty(phone)) return status(FAIL, "phone missing");
        boolean registered = users.containsKey(phone);
        if (purpose.equals("sign") && registered) return status(REGISTERED, "registered");
        if (purpose.equals("reset") && !registered) return status(NOT_REGISTERED, "not registered");
        Code last = codes.get(phone);
        if (last != null && last.purpose.equals(purpose) && System.currentTimeMillis() - last.issued < codeInterval) {
            return status(TOO_FREQUENT, "too frequent");
        }
        codes.put(phone, new Code(String.format("%06d", random.nextInt(1000000)), purpose));
        giveToken(ex, newSession(purpose, phone));
        return status(OK, "code sent");
    }

    private Map<String, Object> verify(Session s, String purpose, String account, String code) {
        if (s == null || !s.purpose.equals(purpose) || !s.phone.equals(account)) return status(FAIL, "no code requested");
        Code c = codes.get(account);
        if (c == null || !c.purpose.equals(purpose) || c.used || !c.code.equals(code)) return status(WRONG_CODE, "wrong code");
        if (c.expired || System.currentTimeMillis() - c.issued > codeLifetime) return status(CODE_EXPIRED, "code expired");
        c.used = true;
        s.verified = true;
        return status(OK, "code ok");
    }

    private String newSession(String purpose, String phone) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String token = hex(b);
        sessions.put(token, new Session(purpose, phone));
        return token;
    }

    private static void giveToken(HttpExchange ex, String token) {
        ex.getResponseHeaders().set("sessid", "{\"sessid\":\"" + token + "\"}");
    }

    /** Copy without "@file", with the given fields set to the file's download URL. */
    private Map<String, Object> withUrl(Map<String, Object> m, String... urlFields) {
        Map<String, Object> out = new LinkedHashMap<>(m);
        Object key = out.remove("@file");
        for (String f : urlFields) out.put(f, key == null ? "" : baseUrl() + "/download/" + key);
        return out;
    }

    private void download(HttpExchange ex, String key) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(key);
            if (bytes != null && corrupt.contains(key)) {
                bytes = bytes.clone();
                bytes[bytes.length / 2] ^= 0x5A;
            }
        }
        if (bytes == null || !"GET".equals(ex.getRequestMethod())) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, key.endsWith(".zip") ? "application/zip" : "application/octet-stream", bytes);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> status(int status, String tips) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("tips", tips);
        return m;
    }

    private static Map<String, Object> status(int status, String tips, Object data) {
        Map<String, Object> m = status(status, tips);
        m.put("data", data);
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length); // sets Content-Length
        if (bytes.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                q.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // a malformed pair is dropped
            }
        }
        return q;
    }

    /**
     * Reads a multipart/form-data body: plain parts go into fields, the first part with a filename
     * comes back as {fileName, contentType, bytes}; null if there is none.
     */
    private static Object[] multipartFile(String contentType, byte[] body, Map<String, String> fields) {
        if (contentType == null || !contentType.startsWith("multipart/")) return null;
        int b = contentType.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Object[] file = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2; // CRLF after the delimiter
            int end = indexOf(body, next, start);
            if (end < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
            String name = param(head, "name"), fileName = param(head, "filename");
            if (fileName != null) {
                if (file == null) {
                    String type = "application/octet-stream";
                    for (String line : head.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
                    }
                    file = new Object[]{fileName, type, content};
                }
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
        return file;
    }

    private static String param(String head, String key) {
        String disposition = "";
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-disposition:")) disposition = line;
        }
        for (String part : disposition.split(";")) {
            String t = part.trim();
            if (t.startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        json(o, sb);
        return sb.toString();
    }

    private static void json(Object o, StringBuilder sb) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                json(String.valueOf(e.getKey()), sb);
                sb.append(':');
                json(e.getValue(), sb);
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object e : (List<?>) o) {
                if (!first) sb.append(',');
                first = false;
                json(e, sb);
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Properties props(File f) throws IOException {
        Properties p = new Properties();
        if (f.isFile()) {
            try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                p.load(r);
            }
        }
        return p;
    }

    private static byte[] readFile(File f) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    static String md5(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xFF));
        return sb.toString();
    }
}
