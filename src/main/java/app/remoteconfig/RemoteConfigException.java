/*
 * Unchecked exception used by the config code, with constructors for plain messages, causes,
 * numeric codes and HTTP results.
 */
package app.remoteconfig;

import http.HttpResult;

public class RemoteConfigException extends RuntimeException {
    public RemoteConfigException(int code) {
        super("r: " + code);
    }

    /**
     * Message reads "HTTP <code> <message>" from result.response.
     */
    public RemoteConfigException(HttpResult result) {
        super("HTTP " + result.response.code() + " " + result.response.message());
        result.response.code();
        result.response.message();
    }

    public RemoteConfigException(String message) {
        super(message);
    }

    public RemoteConfigException(String message, Throwable cause) {
        super(message, cause);
    }

    public RemoteConfigException(Throwable cause) {
        super(cause);
    }

    public RemoteConfigException() {
        super("Message was missing required fields.  (Lite runtime could not determine which fields were missing).");
    }

    /**
     * Calls the no-argument super constructor, so getMessage returns null.
     */
    public RemoteConfigException(int first, int second) {
    }

    /**
     * kind is not stored; only message is kept, and get passes the key as message.
     */
    public RemoteConfigException(String message, int kind) {
        super(message);
    }
}
