package com.valravan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** A loopback HTTP server for the tests: records each path and answers with the given bytes. */
public class LocalServer implements AutoCloseable {
    /**
     * The handler thread adds paths while the test thread reads them.
     */
    public final List<String> paths = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public LocalServer(Function<String, byte[]> answer) throws Exception {
        // Port 0 lets the system pick a free port, and url() reads back the one that was bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            paths.add(path);
            // The request body is read in full before the answer is sent.
            exchange.getRequestBody().readAllBytes();
            byte[] body = answer.apply(path);
            // For sendResponseHeaders, -1 means no body while 0 would mean a chunked body, so an
            // empty answer is sent as -1.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // Stops at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    /**
     * Runs the main looper until the condition holds (at most thirty seconds); the looper is run
     * before each check, so what was posted to it before the condition held has run too.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 1500 rounds of 20 ms make the thirty seconds. On timeout it returns without failing, so
        // callers assert afterwards.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
    }
}
