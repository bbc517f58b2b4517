/*
 * Request without a body whose method comes from an int code: 0 gives GET and any other value
 * gives HEAD.
 */
package app.http;

import java.net.URI;

public final class GetOrHeadRequest extends RequestBase {
    public final int methodCode;

    /**
     * The no-argument form uses code 1, so getMethod returns HEAD.
     */
    public GetOrHeadRequest() {
        this.methodCode = 1;
    }

    @Override
    public final String getMethod() {
        switch (this.methodCode) {
            case 0:
                return "GET";
            default:
                return "HEAD";
        }
    }

    public GetOrHeadRequest(final URI uri, final int methodCode) {
        this.methodCode = methodCode;
        // Both branches store the URI the same way; the code only matters to getMethod.
        switch (methodCode) {
            case 1:
                this.uri = uri;
                break;
            default:
                this.uri = uri;
                break;
        }
    }
}
