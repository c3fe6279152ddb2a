/*
 * Stand-in for the maker's panel: the licence server that validates each installation (and can
 * block it) and receives the crash reports. It is NOT the panel and grants nothing: every
 * POST <base>/ping is refused (403, no body), so the app stores no validation; every
 * POST <base>/error is kept as one JSON file in the given folder and answered 204, so the app
 * deletes its copy. Anything else gets 404 or 405. Binds 127.0.0.1 only; any base path works.
 *
 *   java stubs/PanelStub.java PORT FOLDER      (then run the app with -Dpanel.url=http://127.0.0.1:PORT/api)
 *
 * From tests: PanelStub.start(0, folder) (0 = any free port); its toString() is the base URL.
 */
package com.example.pospy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

public final class PanelStub {

    private final HttpServer server;
    private final AtomicInteger pings = new AtomicInteger();

    private PanelStub(HttpServer server) {
        this.server = server;
    }

    public static PanelStub start(int port, String folder) throws IOException {
        Path reports = Files.createDirectories(Paths.get(folder));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        PanelStub stub = new PanelStub(server);
        server.createContext("/", ex -> {
            byte[] body = body(ex);
            String path = ex.getRequestURI().getPath();
            int status;
            if (!"POST".equals(ex.getRequestMethod())) {
                status = 405;
            } else if (path.endsWith("/ping")) {
                stub.pings.incrementAndGet();
                status = 403;
            } else if (path.endsWith("/error")) {
                Files.write(Files.createTempFile(reports, "error-", ".json"), body);
                status = 204;
            } else {
                status = 404;
            }
            System.out.println(ex.getRequestMethod() + " " + path + " -> " + status);
            ex.sendResponseHeaders(status, -1);
            ex.close();
        });
        server.start();
        return stub;
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    /** Pings received so far. */
    public int pings() {
        return pings.get();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL, e.g. http://127.0.0.1:PORT (panel.url takes it with any path after). */
    @Override
    public String toString() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Panel stand-in on " + start(Integer.parseInt(args[0]), args[1])
                + " (crash reports kept in " + args[1] + ")");
    }
}
