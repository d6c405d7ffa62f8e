// Stand-in for the app's back-end servers (dash API, legacy API, sync authorizer and sync
// collector), which cannot be had here. This file: the legacy API routes that the app's jobs call
// (SoldeTiaApiService: the older one-time-code sign-in, the update check, the data files and the
// profile image), answering in the ApiResult envelope {success, result, message, totalRecords}.
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class StsApi {
    private final Store s;
    private final BackendStub server;
    private final Random random = new Random();

    StsApi(Store store, BackendStub server) {
        this.s = store;
        this.server = server;
    }

    void handle(Call c) throws IOException {
        String[] m;
        if (c.match("POST", "register") != null) register(c);
        else if (c.match("POST", "forgot") != null) forgot(c);
        else if (c.match("POST", "login") != null) login(c);
        else if ((m = c.match("POST", "Version/{}")) != null) version(c, m[0]);
        else if ((m = c.match("GET", "carsfafile/{}")) != null) dataFile(c, "carsfa", m[0]);
        else if ((m = c.match("GET", "carsenfile/{}")) != null) dataFile(c, "carsen", m[0]);
        else if ((m = c.match("GET", "autosearchfile/{}")) != null) dataFile(c, "autosearch", m[0]);
        else if ((m = c.match("GET", "parametersfile/{}")) != null) dataFile(c, "parameters", m[0]);
        else if ((m = c.match("GET", "stringsfile/{}")) != null) dataFile(c, "strings", m[0]);
        else if (c.match("POST", "userProfileImage") != null) profileImage(c);
    }

    static Map<String, Object> envelope(boolean success, Object result, String message) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("success", success);
        envelope.put("result", result);
        envelope.put("message", message);
        envelope.put("totalRecords", 0);
        return envelope;
    }

    /** A new user (name is the phone); a one-time code goes to the phone, as for forgot. */
    private void register(Call c) throws IOException {
        JsonObject body = c.json().getAsJsonObject();
        String phone = DashApi.str(body, "name");
        if (phone == null || s.usersByPhone.containsKey(phone)) {
            c.json(200, envelope(false, false, "The user already exists"));
            return;
        }
        BackendStub.newUser(s, random, phone, DashApi.str(body, "password"), null, null, "User");
        sendCode(c, phone);
    }

    private void forgot(Call c) throws IOException {
        String phone = DashApi.str(c.json().getAsJsonObject(), "username");
        if (phone == null || !s.usersByPhone.containsKey(phone)) {
            c.json(200, envelope(false, false, "Unknown user"));
            return;
        }
        sendCode(c, phone);
    }

    private void sendCode(Call c, String phone) throws IOException {
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        s.lastOtpCodeByPhone.put(phone, code);
        s.legacyCodes.put(phone, code);
        // Stands in for the SMS.
        System.out.println("backend stub: code for " + phone + " is " + code);
        c.json(200, envelope(true, true, "The code was sent"));
    }

    /** The password is the one-time code last sent to the phone; it is good once. */
    private void login(Call c) throws IOException {
        JsonObject body = c.json().getAsJsonObject();
        String phone = DashApi.str(body, "username");
        String code = phone == null ? null : s.legacyCodes.get(phone);
        if (code == null || !code.equals(DashApi.str(body, "password"))) {
            c.json(200, envelope(false, null, "Wrong code"));
            return;
        }
        s.legacyCodes.remove(phone);
        Store.User user = s.usersByPhone.get(phone);
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, phone);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("token", token);
        result.put("name", user.name != null ? user.name : phone);
        result.put("referralCode", user.referralCode);
        result.put("currentUsageCounter", 0);
        c.json(200, envelope(true, result, null));
    }

    /** Success, with the latest version, only when it is newer than the version in the path. */
    private void version(Call c, String currentVersion) throws IOException {
        int current;
        try {
            current = Integer.parseInt(currentVersion);
        } catch (NumberFormatException e) {
            c.json(400, envelope(false, null, "Invalid version"));
            return;
        }
        Map<String, Object> latest = new LinkedHashMap<>();
        latest.put("lastVersionCode", s.latestVersionCode);
        latest.put("lastVersionName", s.latestVersionName);
        latest.put("updateUrl", s.latestVersionUrl);
        boolean newer = s.latestVersionCode > current;
        c.json(200, envelope(newer, latest, newer ? null : "No newer version"));
    }

    /**
     * The stored file with its version in the File-Version header when that version is newer than
     * the one asked for. Otherwise 304 with no body: the app then keeps the file it has.
     */
    private void dataFile(Call c, String name, String version) throws IOException {
        if (s.userByToken(c.bearer()) == null) {
            c.json(401, envelope(false, null, "Invalid token"));
            return;
        }
        Store.DataFile file = s.dataFiles.get(name);
        if (file == null || compareVersions(file.version, version) <= 0) {
            c.exchange.getResponseHeaders().set("File-Version", version);
            c.send(304, "application/octet-stream", new byte[0]);
            return;
        }
        c.exchange.getResponseHeaders().set("File-Version", file.version);
        c.send(200, "application/octet-stream", file.content);
    }

    static int compareVersions(String a, String b) {
        try {
            return Long.compare(Long.parseLong(a.trim()), Long.parseLong(b.trim()));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /** Keeps the "file" part for the user; the message carries the stored image's address. */
    private void profileImage(Call c) throws IOException {
        Store.User u = s.userByToken(c.bearer());
        if (u == null) {
            c.json(401, envelope(false, null, "Invalid token"));
            return;
        }
        Map<String, byte[]> parts = c.multipart();
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) {
            c.json(200, envelope(false, false, "No file"));
            return;
        }
        byte[] name = parts.containsKey("name") ? parts.get("name") : parts.get("file.filename");
        u.profileImage = file;
        u.profileImageName = name == null ? "profile" : new String(name, StandardCharsets.UTF_8);
        c.json(200, envelope(true, true, server.baseUrl() + "/sts/api/userProfileImage/" + u.id + "/" + u.profileImageName));
    }
}
