package app.http;

import org.apache.http.HttpRequest;

import java.net.URI;

/**
 * Client-side HTTP request with a method name and a target {@link URI}.
 */
public interface Request2 extends HttpRequest {


    /**
     * For NamedRequest and CustomMethodRequest, this is the constructor's string, unchanged.
     */
    String getMethod();

    /**
     * Returns the {@link URI} to be used for this request.
     */
    URI getUri();

    /**
     * Returns {@code true} if the request has been aborted.
     */
    boolean isAborted();

}
