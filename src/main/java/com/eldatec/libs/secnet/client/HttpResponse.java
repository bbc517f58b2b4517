package com.eldatec.libs.secnet.client;

import java.util.List;
import java.util.Map;

/**
 * Status, headers and body of a finished request. A request that failed before any answer has
 * status code 0, the error's message as status message and no body.
 */
public class HttpResponse {
    private final int statusCode;
    private final String statusMessage;
    private final Map<String, List<String>> headers;
    private final byte[] rawBody;

    HttpResponse(int statusCode, String statusMessage, Map<String, List<String>> headers, byte[] rawBody) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.headers = headers;
        this.rawBody = rawBody;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public byte[] getRawBody() {
        return rawBody;
    }
}
