package com.eldatec.libs.secnet.client;

/**
 * Receives the response of an asynchronous request, on the client's worker thread.
 */
public interface ResponseListener {
    void onResult(HttpResponse response);
}
