/*
 * Stand-in for the cfph app's backend server (the real one can't be had).
 * A small working server on 127.0.0.1:18080 (the JDK's com.sun.net.httpserver + fastjson), started
 * in-process by the app's start command and by its tests. Its state lives in memory (see Api.java),
 * seeded from stubs/server/backend/seed.json; reset() reloads the seed.
 * Besides the app's API (form POSTs under /api/...), it serves the web pages
 * GET /buspromotion/detailInfo/{id} and small generated files GET /files/{name}.png|.wav, for the
 * names the seed holds.
 * Not the app's: POST /__reset (reset() from another class loader) and POST /__paid (see Api.paid).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class BackendServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18080;
    public static final String BASE = "http://" + HOST + ":" + PORT;
    /** JVM-wide marker: a copy of this class loaded by another class loader (e.g. a Robolectric sandbox) sees it too. */
    private static final String STARTED = "cfph.backend.started";
    private static HttpServer server;
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private BackendServer() {
    }

    /** Starts the server once per JVM (daemon threads) and loads the seed. */
    public static synchronized void start() {
        if (server != null || System.getProperty(STARTED) != null)
            return;
        Api.load();
        final Object[] made = new Object[1];
        // Threads inherit the daemon flag: the HTTP dispatcher is created from this daemon thread.
        Thread t = new Thread(() -> {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress(HOST, PORT), 50);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread w = new Thread(r, "backend-worker");
                    w.setDaemon(true);
                    return w;
                }));
                s.createContext("/", BackendServer::handle);
                s.start();
                made[0] = s;
            } catch (IOException | RuntimeException | Error e) {
                made[0] = e;
            }
        }, "backend-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (!(made[0] instanceof HttpServer))
            throw new IllegalStateException("backend: cannot listen on " + BASE, (Throwable) made[0]);
        server = (HttpServer) made[0];
        System.setProperty(STARTED, "true");
    }

    /** Reloads the seed, so each test starts from the same data. Starts the server if needed. */
    public static synchronized void reset() {
        if (server == null && System.getProperty(STARTED) == null)
            start();
        if (server != null) {
            Api.load();
            return;
        }
        // Started by a copy of this class in another class loader: ask that one over HTTP.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/__reset").openConnection();
            c.setRequestMethod("POST");
            if (c.getResponseCode() != 200)
                throw new IllegalStateException("backend reset failed: " + c.getResponseCode());
            c.getInputStream().close();
        } catch (IOException e) {
            throw new IllegalStateException("backend reset failed", e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] b = file(path.substring(7));
                if (b == null)
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else
                    send(ex, 200, path.endsWith(".wav") ? "audio/wav" : "image/png", b);
            } else if (path.startsWith("/buspromotion/detailInfo/")) {
                String html = Api.page(path.substring("/buspromotion/detailInfo/".length()));
                send(ex, html.contains("<!--404-->") ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/__reset") && "POST".equals(ex.getRequestMethod())) {
                Api.load();
                json(ex, 200, Api.ok(""));
            } else {
                Map<String, String> p = params(ex);
                Object r;
                int status = 200;
                try {
                    r = Api.call(path, p);
                    if (r == null) {
                        status = 404;
                        r = Api.fail(404, "接口不存在：" + path);
                    }
                } catch (Api.Fail f) {
                    r = Api.fail(f.code, f.getMessage());
                }
                json(ex, status, r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, Api.fail(500, "服务器错误：" + e));
        } finally {
            ex.close();
        }
    }

    private static void json(HttpExchange ex, int status, Object body) throws IOException {
        byte[] b = JSON.toJSONString(body, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
        send(ex, status, "application/json; charset=utf-8", b);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    /** Form params of the body (application/x-www-form-urlencoded, UTF-8) and of the query string. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) {
            decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void decode(String s, Map<String, String> p) {
        if (s == null || s.isEmpty())
            return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty())
                continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- generated files

    /** A {name}.png the seed holds is a small solid PNG (colour from the name; "poster*" is wide); a {name}.wav a 3 s tone. */
    private static byte[] file(String name) {
        if (!Api.seedFile(name))
            return null;
        return files.computeIfAbsent(name, n -> n.endsWith(".wav") ? wav(3) : png(n.startsWith("poster") ? 320 : 64,
                n.startsWith("poster") ? 160 : 64, (n.hashCode() & 0x7f7f7f) + 0x404040));
    }

    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + w * 3];
                for (int x = 0; x < w; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < h; y++)
                    z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            ByteArrayOutputStream hdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(hdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
            chunk(out, "IHDR", hdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** PCM WAV, 8 kHz, 8-bit mono, a 440 Hz tone. */
    static byte[] wav(int seconds) {
        int n = 8000 * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        le(out, 0x46464952, 4); // "RIFF"
        le(out, 36 + n, 4);
        le(out, 0x45564157, 4); // "WAVE"
        le(out, 0x20746d66, 4); // "fmt "
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 8000, 4);
        le(out, 8000, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        le(out, 0x61746164, 4); // "data"
        le(out, n, 4);
        for (int i = 0; i < n; i++)
            out.write(128 + (int) (40 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++)
            out.write(v >> (8 * i));
    }
}
