// Stand-in for the app's back-end servers (dash API, legacy API, sync authorizer and sync
// collector), which cannot be had here. This file: the sync authorizer's handshake
// (AuthorizeApiService) and the sync collector's four uploads (SyncApiService).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

final class SyncApi {
    private static final long TOKEN_LIFETIME_MILLIS = 24L * 60 * 60 * 1000;

    private final Store s;
    private final BackendStub server;

    SyncApi(Store store, BackendStub server) {
        this.s = store;
        this.server = server;
    }

    /** Below /authorize/api/android/. */
    void handleAuthorize(Call c) throws IOException {
        String[] m = c.match("GET", "Handshake/{}");
        if (m != null) handshake(c, m[0]);
    }

    /** Below /sync/. */
    void handleSync(Call c) throws IOException {
        String[] m = c.match("POST", "api/DataCollection/{}");
        if (m != null && (m[0].equals("TripDetail") || m[0].equals("TripLocation")
                || m[0].equals("AlarmEvent") || m[0].equals("CarHealthItem"))) {
            upload(c, m[0]);
        }
    }

    private static String format(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    /**
     * For a device the signed-in user owns: a new sync token for its serial and where to send
     * (this server's /sync/ prefix, without a scheme, over plain HTTP).
     */
    private void handshake(Call c, String serial) throws IOException {
        Store.User u = s.userByToken(c.bearer());
        if (u == null) {
            c.json(401, StsApi.envelope(false, null, "Invalid token"));
            return;
        }
        Store.Device d = s.devicesBySerial.get(serial);
        if (d == null || !u.id.equals(d.ownerId)) {
            c.json(200, StsApi.envelope(false, null, d == null ? "Unknown device" : "Access denied"));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        s.syncTokens.put(token, d.serial);
        long now = System.currentTimeMillis();
        Map<String, Object> serverToken = new LinkedHashMap<>();
        serverToken.put("token", token);
        serverToken.put("validateUntil", format(now + TOKEN_LIFETIME_MILLIS));
        serverToken.put("serial", d.serial);
        serverToken.put("issueTime", format(now));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("serverUri", "127.0.0.1:" + server.port() + "/sync/");
        result.put("requiredSSL", false);
        result.put("serverToken", serverToken);
        c.json(200, StsApi.envelope(true, result, null));
    }

    /** Keeps every row of the posted array when the "token" header holds an issued sync token. */
    private void upload(Call c, String kind) throws IOException {
        String token = c.header("token");
        if (token == null || !s.syncTokens.containsKey(token)) {
            c.json(401, result(false, "Invalid token"));
            return;
        }
        JsonElement body = c.json();
        if (!body.isJsonArray()) {
            c.json(400, result(false, "A list is expected"));
            return;
        }
        JsonArray rows = body.getAsJsonArray();
        for (JsonElement row : rows) {
            if (row.isJsonObject()) s.uploadsOf(kind).add(row.getAsJsonObject());
        }
        c.json(200, result(true, rows.size() + " rows stored"));
    }

    private static Map<String, Object> result(boolean success, String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", success);
        result.put("message", message);
        return result;
    }
}
