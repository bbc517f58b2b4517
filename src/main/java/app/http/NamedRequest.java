/*
 * Request without a body whose method name is the exact string passed to the constructor.
 */
package app.http;

public final class NamedRequest extends RequestBase {
    public final String method;

    public NamedRequest(final String method) {
        this.method = method;
    }

    @Override
    public final String getMethod() {
        return method;
    }
}
