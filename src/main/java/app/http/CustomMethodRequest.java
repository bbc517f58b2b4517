/*
 * Request that carries a body and whose method name is the exact string given to the constructor.
 */
package app.http;

public final class CustomMethodRequest extends AbstractRequest {
    public final String method;

    public CustomMethodRequest(final String method) {
        this.method = method;
    }

    @Override
    public final String getMethod() {
        return method;
    }
}
