// Stands in for the app's web API (AppConfiguration.ApiEndpointUrl) in tests: a small in-memory server on 127.0.0.1.
package com.quadalia.mediclinic.stubs.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's web API. Start with {@link #start()}, point AppConfiguration.ApiEndpointUrl at {@link #url()}
 * ("http://127.0.0.1:PORT/api/", trailing slash: the app appends paths directly), {@link #stop()} when done.
 *
 * <p>Accounts and each parent's records live in memory as they are posted; the server assigns ObjectIds and
 * CreateDate/ModifiedDate (yyyy-MM-dd'T'HH:mm:ss, local time) and filters lists by modifiedAfter (inclusive).
 * Reference data (Country, Region, Hospital) and the PhotoType numbers come from seed.json next to this class.
 * Photos are kept on upload and served at BlobLocation/Filename on this server ("http://127.0.0.1:PORT/blobs/PARENT").
 * Mails (verification code, new password) are printed on System.out and kept for {@link #lastMailTo(String)}; the
 * code or password is the last word of the mail. Paths are matched case-insensitively; every reply is JSON with
 * Content-Type set; success is always 200. No session header is enforced.
 */
public final class ApiStandIn {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** Per-parent entities (canonical names, as the sync GETs them) and the query key naming the record to delete. */
    private static final Map<String, String> ENTITIES = new LinkedHashMap<>();
    /** Fields a stored record always has (missing ones filled with these), so every list element carries every key. */
    private static final Map<String, Map<String, Object>> DEFAULTS = new HashMap<>();
    private static final String[] PARENT_FIELDS = {"Name", "Surname", "Email", "Mobile", "PromoFlag", "PromoViaEmail",
            "PromoViaSms", "DeviceLanguage", "Gender", "Hospital", "Country", "Region", "DateOfBirth", "Weight", "Height",
            "IdNumber"};

    static {
        ENTITIES.put("BabyDetail", "babyId");
        ENTITIES.put("BMIData", "bmiDataId");
        ENTITIES.put("CalendarEvent", "calendarEventId");
        ENTITIES.put("Milestone", "milestoneId");
        ENTITIES.put("Vaccination", "vaccinationId");
        ENTITIES.put("Photo", "photoId");
        defaults("BabyDetail", "BabyName", "", "Weight", 0.0, "Length", 0.0, "Birthdate", "", "Gender", "", "ParentId", 0L,
                "Age", 0L, "HairColor", "", "EyeColor", "", "IsBabyBorn", false, "HasPhoto", false);
        defaults("BMIData", "BmiDate", "", "ParentId", 0L, "Week", 0L, "Weight", 0.0);
        defaults("CalendarEvent", "ParentId", 0L, "Name", "", "Message", "", "ReminderInterval", 0L, "EventType", 0L,
                "IsPlayAgain", false, "StartTime", "", "EndTime", "", "Title", "", "Location", "", "ReminderTime", "",
                "IsEnabled", false, "NotificationId", 0L);
        defaults("Milestone", "BabyId", 0L, "ParentId", 0L, "Title", "", "Description", "", "MilestoneNote", "",
                "MilestoneDate", "");
        defaults("Vaccination", "BabyId", 0L, "ParentId", 0L, "CalendarEventId", 0L, "VaccinationTitle", "",
                "VaccinationNote", "", "VaccintionStatus", 0L, "VaccinationStartDate", "", "VaccinationCompletionDate", "");
    }

    private static void defaults(String entity, Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < pairs.length; k += 2) m.put((String) pairs[k], pairs[k + 1]);
        DEFAULTS.put(entity, m);
    }

    private static final class Account {
        long id;
        String password;
        boolean verified;
        String code;
        String sasKey;
        final Map<String, Object> profile = new LinkedHashMap<>();
        final Map<String, Map<Long, Map<String, Object>>> records = new HashMap<>();
        final Map<String, byte[]> blobs = new HashMap<>();
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, List<Map<String, Object>>> reference = new HashMap<>();
    private final Map<String, Long> photoTypes = new LinkedHashMap<>();
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, List<String>> mailbox = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long nextAccountId = 101;
    private long nextObjectId = 1001;

    private ApiStandIn() throws IOException {
        loadSeed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a fresh server on 127.0.0.1 and a free port. */
    public static ApiStandIn start() throws IOException {
        return new ApiStandIn();
    }

    /** Base URL in the form AppConfiguration.ApiEndpointUrl takes: "http://127.0.0.1:PORT/api/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last mail sent to this address (verification code or new password as the last word), or null. */
    public synchronized String lastMailTo(String email) {
        List<String> l = mailbox.get(key(email));
        return l == null || l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** Every mail sent to this address, oldest first. */
    public synchronized List<String> mailsTo(String email) {
        List<String> l = mailbox.get(key(email));
        return l == null ? new ArrayList<>() : new ArrayList<>(l);
    }

    /** Creates an already verified account (as if registered and verified) and returns its UserId. */
    public synchronized long createVerifiedAccount(String email, String password, String name, String surname) {
        Map<String, Object> body = new HashMap<>();
        body.put("Email", email);
        body.put("Name", name);
        body.put("Surname", surname);
        Account a = newAccount(body, password);
        a.verified = true;
        return a.id;
    }

    /** Stores a record for a parent as if another device of theirs had posted it; returns its ObjectId. */
    public synchronized long addRecord(String entity, long parentId, Map<String, Object> fields) {
        Map<String, Object> body = new LinkedHashMap<>(fields);
        body.put("ParentId", parentId);
        save(canonical(entity), body, null, false);
        return nextObjectId - 1;
    }

    /** UserId of the account with this e-mail address, or null. */
    public synchronized Long accountId(String email) {
        Account a = byEmail(email);
        return a == null ? null : a.id;
    }

    /** Copies of one parent's stored records of an entity (e.g. "BabyDetail", "Photo", "Parent"); empty if none. */
    public synchronized List<Map<String, Object>> records(String entity, long parentId) {
        List<Map<String, Object>> out = new ArrayList<>();
        Account a = accounts.get(parentId);
        String name = canonical(entity);
        if (a == null || name == null) return out;
        if (name.equals("Parent")) {
            out.add(new LinkedHashMap<>(a.profile));
        } else {
            for (Map<String, Object> r : a.records.getOrDefault(name, Collections.emptyMap()).values()) {
                out.add(new LinkedHashMap<>(r));
            }
        }
        return out;
    }

    /** The bytes of an uploaded photo, or null. */
    public synchronized byte[] blob(long parentId, String filename) {
        Account a = accounts.get(parentId);
        return a == null ? null : a.blobs.get(filename);
    }

    /** Every request seen so far as "METHOD /path?query", oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    // ---------------------------------------------------------------------------------------------------------------

    private static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, Object json) {
            this(status, Json.write(json).getBytes(StandardCharsets.US_ASCII), "application/json; charset=utf-8");
        }

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private static Reply ok(Object json) {
        return new Reply(200, json);
    }

    private static Reply fail(int status, String message) {
        return new Reply(status, obj("message", message));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            synchronized (this) {
                requests.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
                reply = route(ex, method, path, query(rawQuery), body);
            }
        } catch (IllegalArgumentException bad) {
            reply = fail(400, bad.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private Reply route(HttpExchange ex, String method, String path, Map<String, String> q, byte[] body) {
        if (path.toLowerCase(Locale.ROOT).startsWith("/blobs/")) {
            return method.equals("GET") ? getBlob(path.substring("/blobs/".length())) : fail(405, "Method not allowed");
        }
        if (!path.toLowerCase(Locale.ROOT).startsWith("/api/")) return fail(404, "Not found");
        String rest = path.substring("/api/".length()).toLowerCase(Locale.ROOT);
        while (rest.endsWith("/")) rest = rest.substring(0, rest.length() - 1);
        String session = ex.getRequestHeaders().getFirst("XSessionId");

        switch (rest) {
            case "auth/verifybypost":
                return method.equals("POST") ? login(jsonBody(body)) : fail(405, "Method not allowed");
            case "auth/forgotpassword":
                return method.equals("PUT") ? forgotPassword(q.get("emailaddress")) : fail(405, "Method not allowed");
            case "auth":
                if (!method.equals("PUT")) return fail(405, "Method not allowed");
                return q.containsKey("verifycode") ? verify(q.get("verifycode"), jsonBody(body)) : register(jsonBody(body));
            case "parent/changepassword":
                return method.equals("PUT") ? changePassword(q.get("parentid"), q.get("newpassword"))
                        : fail(405, "Method not allowed");
            case "parent":
                switch (method) {
                    case "GET": return list("Parent", q);
                    case "PUT": return updateParent(jsonBody(body), session);
                    case "DELETE": return deleteParent(q.get("parentid"));
                    default: return fail(405, "Method not allowed");
                }
            case "country":
            case "region":
            case "hospital":
                return method.equals("GET") ? listReference(canonical(rest), q) : fail(405, "Method not allowed");
            default:
                break;
        }
        String entity = canonical(rest);
        if (entity == null || !ENTITIES.containsKey(entity)) return fail(404, "Not found");
        switch (method) {
            case "GET":
                if (entity.equals("Photo") && !q.containsKey("modifiedafter")) return photoKey(q.get("parentid"));
                return list(entity, q);
            case "POST":
                if (entity.equals("Photo")) return uploadPhoto(ex, q, body, session);
                return save(entity, jsonBody(body), session, false);
            case "PUT":
                if (entity.equals("Photo")) return fail(405, "Photos are replaced by a new upload");
                return save(entity, jsonBody(body), session, true);
            case "DELETE":
                return deleteRecord(entity, q);
            default:
                return fail(405, "Method not allowed");
        }
    }

    // ---- auth -----------------------------------------------------------------------------------------------------

    private Reply login(Map<String, Object> body) {
        String email = str(body.get("emailAddress"));
        Account a = byEmail(email);
        if (a == null || !a.password.equals(str(body.get("password")))) {
            return ok(obj("UserId", 0L, "EmailAddress", email, "SessionKey", "", "Desc",
                    "Invalid email address or password."));
        }
        if (!a.verified) {
            return ok(obj("UserId", 0L, "EmailAddress", email, "SessionKey", "", "Desc",
                    "Please verify your email address before logging in."));
        }
        return ok(obj("UserId", a.id, "EmailAddress", a.profile.get("Email"), "SessionKey", newSession(a), "Desc", ""));
    }

    /** Register, re-register (unverified account, ObjectId given) and resend code all come here. */
    private Reply register(Map<String, Object> body) {
        String email = str(body.get("Email")).trim();
        String password = str(body.get("Password"));
        if (email.isEmpty() || !email.contains("@")) {
            return ok(obj("UserId", 0L, "EmailAddress", email, "SessionKey", "", "Desc", "A valid email address is required."));
        }
        Account a = byEmail(email);
        if (a == null) {
            Account previous = accounts.get(toLong(body.get("ObjectId")));
            if (previous != null && !previous.verified) a = previous;
        }
        if (a != null && a.verified) {
            return ok(obj("UserId", 0L, "EmailAddress", email, "SessionKey", "", "Desc",
                    "An account with this email address already exists."));
        }
        if (a == null) {
            if (password.isEmpty()) {
                return ok(obj("UserId", 0L, "EmailAddress", email, "SessionKey", "", "Desc", "A password is required."));
            }
            a = newAccount(body, password);
        } else {
            copyProfile(body, a.profile);
            if (!password.isEmpty()) a.password = password;
            a.profile.put("ModifiedDate", now());
        }
        a.code = String.format("%06d", random.nextInt(1_000_000));
        mail(email, "Verify your email address", "Your verification code is: " + a.code);
        return ok(obj("UserId", a.id, "EmailAddress", a.profile.get("Email"), "SessionKey", "", "Desc", ""));
    }

    private Reply verify(String code, Map<String, Object> body) {
        Account a = accounts.get(toLong(body.get("UserId")));
        if (a == null) a = byEmail(str(body.get("EmailAddress")));
        if (a == null) {
            return ok(obj("UserId", 0L, "EmailAddress", str(body.get("EmailAddress")), "Password", "", "SessionKey", "",
                    "Desc", "No registration found for this user."));
        }
        if (code == null || a.code == null || !a.code.equals(code.trim())) {
            return ok(obj("UserId", a.id, "EmailAddress", a.profile.get("Email"), "Password", str(body.get("Password")),
                    "SessionKey", "false", "Desc", "The verification code does not match."));
        }
        a.verified = true;
        return ok(obj("UserId", a.id, "EmailAddress", a.profile.get("Email"), "Password", a.password,
                "SessionKey", newSession(a), "Desc", ""));
    }

    private Reply forgotPassword(String email) {
        Account a = byEmail(email);
        if (a == null) return fail(404, "Email address not found.");
        a.password = randomPassword();
        mail(str(a.profile.get("Email")), "Your new password", "Your new password is: " + a.password);
        return ok(obj());
    }

    private Reply changePassword(String parentId, String newPassword) {
        Account a = accounts.get(toLong(parentId));
        if (a == null) return fail(404, "Parent not found.");
        if (newPassword == null || newPassword.isEmpty()) return fail(400, "A new password is required.");
        a.password = newPassword;
        return ok(obj());
    }

    // ---- records --------------------------------------------------------------------------------------------------

    private Reply listReference(String entity, Map<String, String> q) {
        LocalDateTime after = date(q.get("modifiedafter"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : reference.getOrDefault(entity, Collections.emptyList())) {
            if (modifiedFrom(r, after)) out.add(r);
        }
        return ok(out);
    }

    private Reply list(String entity, Map<String, String> q) {
        LocalDateTime after = date(q.get("modifiedafter"));
        Account a = accounts.get(toLong(q.get("parentid")));
        List<Object> out = new ArrayList<>();
        if (a != null) {
            if (entity.equals("Parent")) {
                if (modifiedFrom(a.profile, after)) out.add(a.profile);
            } else {
                for (Map<String, Object> r : a.records.getOrDefault(entity, Collections.emptyMap()).values()) {
                    if (modifiedFrom(r, after)) out.add(r);
                }
            }
        }
        return ok(out);
    }

    /** POST creates; PUT updates the record named by ObjectId, or creates it if this parent has no such record. */
    private Reply save(String entity, Map<String, Object> body, String session, boolean update) {
        Account a = owner(session, body.get("ParentId"));
        if (a == null) return fail(401, "Unknown parent.");
        Map<Long, Map<String, Object>> table = a.records.computeIfAbsent(entity, k -> new LinkedHashMap<>());
        Map<String, Object> r = update ? table.get(toLong(body.get("ObjectId"))) : null;
        String now = now();
        if (r == null) {
            r = new LinkedHashMap<>();
            r.put("ObjectId", nextObjectId++);
            r.putAll(DEFAULTS.get(entity));
            r.put("CreateDate", now);
            table.put((Long) r.get("ObjectId"), r);
        }
        for (Map.Entry<String, Object> e : body.entrySet()) {
            if (e.getKey().equals("ObjectId") || e.getKey().equals("CreateDate") || e.getKey().equals("ModifiedDate")) continue;
            r.put(e.getKey(), e.getValue() == null ? DEFAULTS.get(entity).get(e.getKey()) : e.getValue());
        }
        r.put("ParentId", a.id);
        r.put("ModifiedDate", now);
        return ok(obj("ObjectId", r.get("ObjectId"), "CreateDate", r.get("CreateDate"), "ModifiedDate", now));
    }

    private Reply deleteRecord(String entity, Map<String, String> q) {
        Account a = accounts.get(toLong(q.get("parentid")));
        if (a == null) return fail(404, "Parent not found.");
        long id = toLong(q.get(ENTITIES.get(entity).toLowerCase(Locale.ROOT)));
        Map<String, Object> removed = a.records.getOrDefault(entity, new HashMap<>()).remove(id);
        if (removed != null && entity.equals("Photo")) a.blobs.remove(str(removed.get("Filename")));
        return ok(obj("ObjectId", id));
    }

    private Reply updateParent(Map<String, Object> body, String session) {
        Account a = accounts.get(toLong(body.get("ObjectId")));
        if (a == null) a = sessions.containsKey(session) ? accounts.get(sessions.get(session)) : null;
        if (a == null) return fail(404, "Parent not found.");
        Account other = byEmail(str(body.get("Email")));
        if (other != null && other != a) return fail(409, "Email address belongs to another account.");
        copyProfile(body, a.profile);
        a.profile.put("ModifiedDate", now());
        return ok(obj("ObjectId", a.id, "CreateDate", a.profile.get("CreateDate"), "ModifiedDate", a.profile.get("ModifiedDate")));
    }

    private Reply deleteParent(String parentId) {
        Account a = accounts.remove(toLong(parentId));
        if (a == null) return fail(404, "Parent not found.");
        sessions.values().removeIf(id -> id == a.id);
        return ok(obj());
    }

    // ---- photos ---------------------------------------------------------------------------------------------------

    private Reply photoKey(String parentId) {
        Account a = accounts.get(toLong(parentId));
        if (a == null) return fail(404, "Parent not found.");
        if (a.sasKey == null) a.sasKey = "?sig=" + token(12);
        return ok(obj("Data", a.sasKey));
    }

    private Reply uploadPhoto(HttpExchange ex, Map<String, String> q, byte[] body, String session) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (b < 0) return fail(400, "multipart/form-data with a boundary expected");
        String boundary = type.substring(b + "boundary=".length()).trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        Map<String, String> fields = new HashMap<>(q);
        String[] fileName = {null};
        byte[][] file = {null};
        parseMultipart(body, boundary, fields, fileName, file);
        if (file[0] == null || file[0].length == 0) return fail(400, "No photo file in the upload");

        Account a = owner(session, fields.get("parentid"));
        if (a == null) return fail(401, "Unknown parent.");
        String typeName = fields.getOrDefault("phototype", "");
        Long typeNumber = null;
        for (Map.Entry<String, Long> e : photoTypes.entrySet()) {
            if (e.getKey().equalsIgnoreCase(typeName)) {
                typeName = e.getKey();
                typeNumber = e.getValue();
            }
        }
        if (typeNumber == null) return fail(400, "Unknown photoType " + typeName);
        long related = toLong(fields.get("relatedid"));

        String name = fileName[0].replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty() || name.indexOf('.') <= 0) name = "photo" + name + ".jpg";
        long id = nextObjectId++;
        if (a.blobs.containsKey(name)) name = id + "_" + name;
        a.blobs.put(name, file[0]);

        String now = now();
        Map<String, Object> r = obj("ObjectId", id, "ParentId", a.id,
                "BabyId", typeName.equals("BabyProfile") ? related : 0L,
                "MilestoneId", typeName.equals("Milestone") ? related : 0L,
                "Filename", name, "BlobLocation", "http://127.0.0.1:" + port() + "/blobs/" + a.id,
                "PhotoType", String.valueOf(typeNumber), "CreateDate", now, "ModifiedDate", now);
        a.records.computeIfAbsent("Photo", k -> new LinkedHashMap<>()).put(id, r);
        return ok(obj("Data", Json.write(obj("ObjectId", id, "CreateDate", now, "ModifiedDate", now))));
    }

    private Reply getBlob(String rest) {
        int slash = rest.indexOf('/');
        if (slash < 0) return fail(404, "Not found");
        Account a = accounts.get(toLong(rest.substring(0, slash)));
        byte[] bytes = a == null ? null : a.blobs.get(decode(rest.substring(slash + 1)));
        if (bytes == null) return fail(404, "Not found");
        String lower = rest.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        return new Reply(200, bytes, type);
    }

    /** Hand-written: the app's boundary "*****" is outside RFC 2046's set. Form fields go to fields (lower-case keys). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, String[] fileName,
                                       byte[][] file) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') return;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) return;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            int contentStart = headersEnd + 4;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), contentStart);
            if (next < 0) return;
            byte[] content = java.util.Arrays.copyOfRange(body, contentStart, next);
            String name = param(headers, "name");
            String filename = param(headers, "filename");
            if (filename != null) {
                if (file[0] == null) {
                    fileName[0] = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
                    file[0] = content;
                }
            } else if (name != null) {
                fields.putIfAbsent(name.toLowerCase(Locale.ROOT), new String(content, StandardCharsets.UTF_8).trim());
            }
            pos = next + 2;
        }
    }

    private static String param(String headers, String name) {
        String lower = headers.toLowerCase(Locale.ROOT);
        int from = 0;
        while (true) {
            int k = lower.indexOf(name + "=\"", from);
            if (k < 0) return null;
            char before = k == 0 ? ';' : lower.charAt(k - 1);
            if (before == ';' || before == ' ' || before == '\t') {
                int s = k + name.length() + 2;
                int e = headers.indexOf('"', s);
                return e < 0 ? null : headers.substring(s, e);
            }
            from = k + 1;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = Math.max(from, 0); k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[k + j] != needle[j]) continue outer;
            }
            return k;
        }
        return -1;
    }

    // ---- helpers --------------------------------------------------------------------------------------------------

    private Account newAccount(Map<String, Object> body, String password) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.password = password;
        a.profile.put("ObjectId", a.id);
        for (String f : PARENT_FIELDS) {
            a.profile.put(f, f.startsWith("Promo") ? (Object) Boolean.FALSE : "");
        }
        copyProfile(body, a.profile);
        String now = now();
        a.profile.put("CreateDate", now);
        a.profile.put("ModifiedDate", now);
        accounts.put(a.id, a);
        return a;
    }

    /** Copies the profile fields present in body; the flags become booleans, every other field a string. */
    private static void copyProfile(Map<String, Object> body, Map<String, Object> profile) {
        for (String f : PARENT_FIELDS) {
            if (!body.containsKey(f) || body.get(f) == null) continue;
            Object v = body.get(f);
            if (f.startsWith("Promo")) {
                profile.put(f, v instanceof Boolean ? v : Boolean.valueOf("true".equalsIgnoreCase(str(v))));
            } else {
                profile.put(f, str(v));
            }
        }
    }

    /** The account named by the session header, else by the given parent id. */
    private Account owner(String session, Object parentId) {
        if (session != null && sessions.containsKey(session)) {
            Account a = accounts.get(sessions.get(session));
            if (a != null) return a;
        }
        return accounts.get(toLong(parentId));
    }

    private Account byEmail(String email) {
        if (email == null || email.trim().isEmpty()) return null;
        for (Account a : accounts.values()) {
            if (str(a.profile.get("Email")).trim().equalsIgnoreCase(email.trim())) return a;
        }
        return null;
    }

    private String newSession(Account a) {
        String key = token(16);
        sessions.put(key, a.id);
        return key;
    }

    private void mail(String to, String subject, String text) {
        mailbox.computeIfAbsent(key(to), k -> new ArrayList<>()).add(text);
        System.out.println("[api stand-in mail] To: " + to + " | Subject: " + subject + " | " + text);
    }

    private String randomPassword() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < 10; k++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    private static String now() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DATE);
    }

    /** Parses yyyy-MM-dd'T'HH:mm:ss (also with a space, or a date alone); null or blank means "from the start". */
    private static LocalDateTime date(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        String t = s.trim().replace(' ', 'T');
        if (t.length() == 10) t = t + "T00:00:00";
        if (t.length() > 19) t = t.substring(0, 19);
        try {
            return LocalDateTime.parse(t, DATE);
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad modifiedAfter " + s);
        }
    }

    private static boolean modifiedFrom(Map<String, Object> r, LocalDateTime after) {
        return after == null || !date(str(r.get("ModifiedDate"))).isBefore(after);
    }

    private static String canonical(String name) {
        for (String e : new String[]{"Country", "Region", "Hospital", "Parent", "BabyDetail", "BMIData", "CalendarEvent",
                "Milestone", "Vaccination", "Photo"}) {
            if (e.equalsIgnoreCase(name)) return e;
        }
        return null;
    }

    private static String str(Object v) {
        return v == null ? "" : v.toString();
    }

    private static long toLong(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return v == null ? 0 : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < pairs.length; k += 2) m.put((String) pairs[k], pairs[k + 1]);
        return m;
    }

    private static Map<String, Object> jsonBody(byte[] body) {
        String text = decodeText(body).trim();
        return text.isEmpty() ? new LinkedHashMap<>() : Json.parseObject(text);
    }

    /** UTF-8, or ISO-8859-1 when the bytes are not UTF-8 (the login body goes out through StringEntity(String)). */
    private static String decodeText(byte[] body) {
        try {
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(body)).toString();
        } catch (CharacterCodingException e) {
            return new String(body, StandardCharsets.ISO_8859_1);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(decode(k).toLowerCase(Locale.ROOT), decode(v));
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private void loadSeed() throws IOException {
        try (InputStream in = ApiStandIn.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json not found next to " + ApiStandIn.class.getName());
            Map<String, Object> seed = Json.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
            for (String e : new String[]{"Country", "Region", "Hospital"}) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Object o : (List<Object>) seed.getOrDefault(e, new ArrayList<>())) rows.add((Map<String, Object>) o);
                reference.put(e, rows);
            }
            for (Map.Entry<String, Object> t : ((Map<String, Object>) seed.get("PhotoTypes")).entrySet()) {
                photoTypes.put(t.getKey(), toLong(t.getValue()));
            }
        }
    }
}
