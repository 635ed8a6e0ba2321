package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * A stand-in for the app's backend, for tests and local runs: a small HTTP server on this
 * machine that answers the endpoints the app calls, with bodies of the shapes its beans read.
 * It is not the real backend. start() sets the system property "garrilix.server" (read by
 * unnamed.UrlConfig), so every backend URL of the app (API, H5 pages, speed-test file) points here.
 *
 * API endpoints are registered in Endpoints, one small handler per path. Each gets the request's
 * fields (query for GET, form for POST, as ApiParams sends them; the "sign" field is not checked)
 * and returns the "result" of the envelope {"code":200,"msg":"ok","result":...}, or throws
 * ApiError for an error code in the envelope. Answers are gzipped when the request accepts gzip,
 * as the app's GzipInterceptor expects.
 */
public final class BackendServer {

    /** The system property that unnamed.UrlConfig reads. */
    public static final String SERVER_PROPERTY = "garrilix.server";

    /** One API endpoint: the request's fields in, the envelope's result out. */
    public interface Endpoint {
        Object answer(Map<String, String> fields) throws ApiError;
    }

    /** An answer with an error code in the envelope, e.g. 11005 for a stopped app. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static BackendServer running;

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Backend backend;
    private final Gson gson = new Gson();
    /** The image of the H5 host's pictures (exchange ads, banners): a plain orange placeholder. */
    private final byte[] placeholderPng = placeholderPng();
    /** HTTP status for the next request instead of its answer; 0 drops the connection. */
    private Integer failNext;

    /**
     * Starts the server once per JVM on a free localhost port (or returns the running one) and
     * points the app at it. The app builds its API client once, so the address must not change.
     */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            running = new BackendServer(0);
        }
        return running;
    }

    /** Runs the stand-in on the given port (default: a free one) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in at " + server.baseUrl());
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
        backend = new Backend(baseUrl());
        Endpoints.register(endpoints, backend);
        System.setProperty(SERVER_PROPERTY, baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The server's state: users, config switches. */
    public Backend backend() {
        return backend;
    }

    /** Answers the next request with this HTTP status, or with a dropped connection for 0. */
    public synchronized void failNext(int httpStatus) {
        failNext = httpStatus;
    }

    private synchronized Integer takeFailure() {
        Integer status = failNext;
        failNext = null;
        return status;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Integer failure = takeFailure();
            if (failure != null) {
                if (failure == 0) {
                    // Closing without a status line is a transport failure for the client.
                    exchange.close();
                    return;
                }
                send(exchange, failure, "text/plain", ("status " + failure).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Endpoint endpoint = endpoints.get(path);
            if (endpoint != null) {
                sendJson(exchange, envelope(endpoint, fields(exchange)));
            } else if (path.equals(GameEndpoints.HBY_PAGE)) {
                send(exchange, 200, "text/html; charset=utf-8", GameEndpoints.HBY_HTML.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("sns/")) {
                // WeChat's sign-in API (WeChatBindPresenter), plain JSON without the envelope: its
                // client sets Accept-Encoding itself, so it would not unzip a gzipped answer.
                send(exchange, 200, "application/json; charset=utf-8",
                        gson.toJson(CashEndpoints.wechat(path, fields(exchange))).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("h5/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", placeholderPng);
            } else if (path.startsWith("h5/")) {
                send(exchange, 200, "text/html; charset=utf-8",
                        "<html><body><p>H5</p></body></html>".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("Uploads/cesu/test.zip")) {
                // The speed-test file: its size is what a test measures, not its content. An
                // upload (POST) is read to its end first, so that it is timed whole.
                if ("POST".equals(exchange.getRequestMethod())) {
                    readAll(exchange.getRequestBody());
                    send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/zip", new byte[1024 * 1024]);
                }
            } else if (path.equals("Index/update")) {
                // Code 300: no build newer than the request's version code (AppUpdatePresenter).
                Map<String, Object> body = new LinkedHashMap<>();
                String version = fields(exchange).get("version");
                int latest = backend.latestVersion;
                if (latest > (version == null || version.isEmpty() ? 0 : Integer.parseInt(version))) {
                    byte[] apk = apk(latest);
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("versionname", "1." + latest);
                    result.put("message", "修复已知问题，提升稳定性");
                    result.put("is_force", "0");
                    result.put("fileSize", String.valueOf(apk.length));
                    result.put("link", backend.url("apk/wifi-" + latest + ".apk"));
                    result.put("md5", md5(apk));
                    body.put("code", 200);
                    body.put("msg", "ok");
                    body.put("result", result);
                } else {
                    body.put("code", 300);
                    body.put("msg", "已是最新版本");
                }
                sendJson(exchange, body);
            } else if (path.matches("apk/wifi-\\d+\\.apk")) {
                send(exchange, 200, "application/vnd.android.package-archive", apk(Integer.parseInt(path.replaceAll("\\D", ""))));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] placeholderPng() {
        BufferedImage image = new BufferedImage(600, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xFF8C1A);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static Map<String, Object> envelope(Endpoint endpoint, Map<String, String> fields) {
        Map<String, Object> body = new LinkedHashMap<>();
        try {
            Object result = endpoint.answer(fields);
            body.put("code", 200);
            body.put("msg", "ok");
            body.put("result", result);
        } catch (ApiError e) {
            body.put("code", e.code);
            body.put("msg", e.getMessage());
        }
        return body;
    }

    /** The query fields, then the form fields of a POST body. */
    private static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), fields);
        if ("POST".equals(exchange.getRequestMethod())) {
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), fields);
        }
        return fields;
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private void sendJson(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(bytes);
            }
            bytes = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        send(exchange, 200, "application/json; charset=utf-8", bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // No kept-alive connections: a client retries a request dropped on a reused connection,
        // which would hide the transport failure of failNext(0).
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The stand-in's build of this version code: not an app, only bytes that name it. */
    private static byte[] apk(int versionCode) {
        return ("garrilix wifi update " + versionCode).getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
