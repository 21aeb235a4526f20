package com.evlevia.eurojackpot;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in servers of stubs/: one plain static file server on loopback, on the port of the
 * system property stubs.port. GET /dataset-server/meta_v1.json answers the file
 * stubs/dataset-server/meta_v1.json; a missing file answers 404.
 */
final class StubServer {

    static final Path STUBS = Paths.get("stubs").toAbsolutePath();

    /** The paths asked for since the last start. */
    static final List<String> requests = new CopyOnWriteArrayList<>();

    /** A path whose answer stops halfway for longer than the app's read timeout, or null. */
    static volatile String stalled;

    private static HttpServer server;

    private StubServer() {}

    static void start() throws IOException {
        start(STUBS);
    }

    /** Serves the files under root (stubs/ or a test's copy of it). */
    static synchronized void start(Path root) throws IOException {
        stop();
        requests.clear();
        stalled = null;
        server = HttpServer.create(new InetSocketAddress(
                InetAddress.getLoopbackAddress(), Integer.getInteger("stubs.port")), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            Path file = root.resolve(path.substring(1));
            if (!Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html")
                        ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (path.equals(stalled)) {
                        out.write(body, 0, body.length / 2);
                        out.flush();
                        try {
                            Thread.sleep(6000);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
