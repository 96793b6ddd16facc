/*
 * Stand-in for the app's update server (not in the tree): the routes that app.update.UpdateClient
 * calls, added to the local server on 127.0.0.1.
 * POST /update/check with form param versionCode: "0" when that version is the latest, else
 * {"data":[{"versionCode","content","apkUrl"}]} naming the latest version and its file.
 * GET /update/remotecare.apk: the latest version's file; "Range: bytes=N-" gives 206 with
 * Content-Range and the rest from N, no Range gives 200 and the whole file.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class UpdateRoutes {
    /** The latest version the server offers. */
    public static int latestVersion = 2;
    /** The latest version's file. */
    public static final byte[] APK = new byte[50000];
    static {
        for (int i = 0; i < APK.length; i++) APK[i] = (byte) (i * 31 + i / 256);
    }

    public static void register(HttpServer server) {
        server.createContext("/update/check", UpdateRoutes::check);
        server.createContext("/update/remotecare.apk", UpdateRoutes::download);
    }

    static void check(HttpExchange ex) throws IOException {
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int given = -1;
        try {
            given = Integer.parseInt(AppServer.decode(form).get("versionCode"));
        } catch (NumberFormatException e) {
        }
        if (given < 0) {
            send(ex, 400, new byte[0]);
        } else if (given >= latestVersion) {
            send(ex, 200, "0".getBytes(StandardCharsets.UTF_8));
        } else {
            String apkUrl = "http://" + ex.getRequestHeaders().getFirst("Host") + "/update/remotecare.apk";
            String json = "{\"data\":[{\"versionCode\":\"" + latestVersion + "\",\"content\":\"Version "
                    + latestVersion + "\",\"apkUrl\":\"" + apkUrl + "\"}]}";
            send(ex, 200, json.getBytes(StandardCharsets.UTF_8));
        }
    }

    static void download(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.matches("bytes=\\d+-")) {
            send(ex, 200, APK);
            return;
        }
        int from = Integer.parseInt(range.substring(6, range.length() - 1));
        if (from >= APK.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + APK.length);
            send(ex, 416, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (APK.length - 1) + "/" + APK.length);
        byte[] rest = new byte[APK.length - from];
        System.arraycopy(APK, from, rest, 0, rest.length);
        send(ex, 206, rest);
    }

    static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
