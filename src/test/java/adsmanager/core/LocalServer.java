/*
 * Local HTTP server for tests. It logs every request on any path, then answers with the current
 * status and body.
 */
package adsmanager.core;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** A 127.0.0.1 server answering status and body; records "METHOD uri body" per request. Closed by the test. */
public final class LocalServer implements AutoCloseable {
    public volatile int status;
    public volatile String body;
    public final List<String> requests = new ArrayList<>();
    private final HttpServer server;

    public LocalServer(int status, String body) throws Exception {
        this.status = status;
        this.body = body;
        // Port 0 lets the system pick a free port, and url() reports the port that was bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes());
            // Handler threads add under the list's lock, so a test that reads the list while
            // requests run should hold the same lock.
            synchronized (requests) { requests.add(request); }
            // Status and body are read on each request, so a test can change them between calls.
            // The length sent is body's byte count in the platform charset.
            byte[] bytes = this.body.getBytes();
            exchange.sendResponseHeaders(this.status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
        });
        server.start();
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    /**
     * stop(0) shuts down without waiting for exchanges still in progress.
     */
    @Override public void close() { server.stop(0); }
}
