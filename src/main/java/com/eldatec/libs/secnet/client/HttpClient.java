package com.eldatec.libs.secnet.client;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on its own threads. The timeout (seconds) applies to requests that set none of
 * their own.
 */
public class HttpClient {
    private final int defaultTimeoutMillis;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public HttpClient(int defaultTimeoutSeconds) {
        this.defaultTimeoutMillis = defaultTimeoutSeconds * 1000;
    }

    int getDefaultTimeoutMillis() {
        return defaultTimeoutMillis;
    }

    void execute(Runnable request) {
        executor.execute(request);
    }
}
