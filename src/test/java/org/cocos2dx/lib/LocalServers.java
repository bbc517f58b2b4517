/*
 * Starts loopback HTTP and HTTPS test servers on free ports and builds the key store the HTTPS
 * server presents. selfSignedKeyStore must run first for HTTPS, and its store is passed to
 * https(). Both servers go through start(), which mounts one handler on "/" and starts them.
 */
package org.cocos2dx.lib;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Test servers on 127.0.0.1: answer 200 "ok" with a Set-Cookie header a=1; the caller stops them. */
public final class LocalServers {
    /**
     * Must equal the -storepass and -keypass values given to keytool. It unlocks the loaded store
     * and initialises the key manager.
     */
    public static final char[] PASSWORD = "changeit".toCharArray();

    /** A fresh self-signed RSA key pair for 127.0.0.1, made by keytool. */
    public static KeyStore selfSignedKeyStore() throws Exception {
        // Only the unique temp path is wanted. The file is deleted so keytool creates a new store
        // at that path rather than reading an existing empty file.
        File file = File.createTempFile("local", ".p12");
        file.delete();
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "local", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        // If keytool has not finished within 60 seconds or exits non-zero, an exception is thrown
        // and no store is returned.
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) throw new IllegalStateException("keytool");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, PASSWORD);
        }
        // The key pair now lives in the in-memory store, so the temp file can go.
        file.delete();
        return keyStore;
    }

    public static HttpServer http() throws Exception {
        // Port 0 lets the system choose a free port; callers read it back with
        // getAddress().getPort(). A backlog of 0 means the system default.
        return start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
    }

    public static HttpsServer https(KeyStore keyStore) throws Exception {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        // TLS 1.2 is taken from the SunJSSE provider by name. Trust managers are null because the
        // server checks no client certificate.
        SSLContext context = SSLContext.getInstance("TLSv1.2", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        return start(server);
    }

    private static <T extends HttpServer> T start(T server) {
        server.createContext("/", exchange -> {
            // The request body is drained before replying. The reply body is "ok " plus the
            // method, so a GET gets "ok GET", 6 bytes, which is sent as the fixed length.
            exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().add("Set-Cookie", "a=1");
            byte[] body = ("ok " + exchange.getRequestMethod()).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private LocalServers() {
    }
}
