// Stand-in for the localisation server, which cannot be had: a small working replacement on
// 127.0.0.1 for every path in net.zallanor.common.API. It keeps every request it receives (evaluations,
// uploaded files, page-code mappings, sampling and overflow results, logs, sent-back files) and
// answers string lookups and device filters from the strings and device ids it holds. Uploaded
// files are served back under /files/. Every reply is {"code":200,"message":"ok","data":...}.
package net.zallanor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import net.zallanor.common.API;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalisationServer {

    private static final List<String> JSON_PATHS = Arrays.asList(API.FIND_STRING_BY_CODE_URL,
            API.GET_DEVICE_FILTERS, API.EVALUATE_STRING_URL,
            API.EVALUATE_ALL_STRINGS_URL, API.PAGE_CODE_MAPPING_URL, API.UPLOADING_SAMPLING_RESULT_URL,
            API.UPLOADING_OVERFLOW_RESULT_URL, API.TRACK_EXCEPTION, API.SEND_BACK);

    private final HttpServer server;
    private final Map<String, List<JSONObject>> received = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> strings = new ConcurrentHashMap<>();
    private final List<String> deviceIds = new CopyOnWriteArrayList<>();
    private final AtomicInteger failures = new AtomicInteger();

    private LocalisationServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1 at the port, 0 for any free one. */
    public static LocalisationServer start(int port) throws IOException {
        return new LocalisationServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The text of a code in the target language, as the server's source string. */
    public void putString(String code, String text) {
        strings.put(code, text);
    }

    /** A device whose cached translation file the server asks for. */
    public void addDeviceId(String deviceId) {
        deviceIds.add(deviceId);
    }

    /** The next requests fail with HTTP 500, as a busy server's do. */
    public void failNext(int count) {
        failures.set(count);
    }

    /** The bodies received at the path, in order; for uploads, the file's name and size. */
    public List<JSONObject> received(String path) {
        List<JSONObject> bodies = received.get(path);
        return bodies == null ? new ArrayList<JSONObject>() : new ArrayList<>(bodies);
    }

    /** An uploaded file's content, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
                byte[] content = files.get(path.substring("/files/".length()));
                send(exchange, content == null ? 404 : 200, content == null ? new byte[0] : content);
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (failures.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                send(exchange, 500, new byte[0]);
                return;
            }
            Object data;
            if (API.UPLOAD_URL.equals(path) || API.UPLOAD_FILE.equals(path)) {
                data = storeFile(path, exchange.getRequestHeaders().getFirst("Content-Type"), body);
            } else if (JSON_PATHS.contains(path)) {
                JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                record(path, request);
                data = answer(path, request);
            } else {
                send(exchange, 404, new byte[0]);
                return;
            }
            JSONObject reply = new JSONObject().put("code", 200).put("message", "ok").put("data", data == null ? JSONObject.NULL : data);
            send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A string lookup's or the device filters' data; the other paths only store. */
    private Object answer(String path, JSONObject request) throws Exception {
        if (API.FIND_STRING_BY_CODE_URL.equals(path)) {
            String text = strings.get(request.optString("code"));
            return text == null ? null : new JSONObject().put("stringContent", text);
        }
        if (API.GET_DEVICE_FILTERS.equals(path)) {
            return new JSONObject().put("deviceIds", new JSONArray(deviceIds));
        }
        return null;
    }

    /** Keeps the "file" part of a multipart form and answers where it is served. */
    private JSONObject storeFile(String path, String contentType, byte[] body) throws Exception {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int nameStart = text.indexOf("filename=\"");
        if (nameStart < 0) {
            throw new IllegalArgumentException("no file part");
        }
        nameStart += "filename=\"".length();
        String name = text.substring(nameStart, text.indexOf('"', nameStart));
        int start = text.indexOf("\r\n\r\n", nameStart) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        byte[] content = Arrays.copyOfRange(body, start, end);
        files.put(name, content);
        record(path, new JSONObject().put("name", name).put("size", content.length));
        return new JSONObject().put("fileUrl", url() + "/files/" + name).put("fileSize", content.length);
    }

    private void record(String path, JSONObject body) {
        received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(body);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
