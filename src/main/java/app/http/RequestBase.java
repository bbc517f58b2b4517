package app.http;

import app.body.RequestBody;
import app.helpers.AbstractMessage;
import app.httpcore.HttpRequest;
import app.httpcore.RequestParams;
import app.listeners.RequestListener;
import app.message.HeaderSet;
import app.message.RequestLine;
import app.protocol.ParamDefaults;

import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public abstract class RequestBase extends AbstractMessage implements Request2, Cloneable, HttpRequest {
    public final AtomicBoolean aborted = new AtomicBoolean(false);
    public final AtomicReference pending = new AtomicReference<>(null);
    public RequestParams params;
    public RequestListener listener;
    public URI uri;

    /**
     * Replaces any pending action, success or failure alike, unless the request is already
     * aborted; an aborted request keeps what was pending.
     */
    public final void setSuccessHandler(final app.handlers.SuccessHandler handler) {
        final PendingAction onlyWhenLive = new PendingAction(handler, 0);
        if (!aborted.get()) {
            pending.set(onlyWhenLive);
        }
    }

    /**
     * Same rule as setSuccessHandler, but kind 1 makes execute call onFailure.
     */
    public final void setFailureHandler(final app.handlers.FailureHandler handler) {
        final PendingAction onlyWhenLive = new PendingAction(handler, 1);
        if (!aborted.get()) {
            pending.set(onlyWhenLive);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Only headers and body are reassigned here; every other field keeps the value super.clone
        // gave it.
        final RequestBase clone = (RequestBase)super.clone();
        clone.headers = (HeaderSet)com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze.e_2.g((HeaderSet)headers);
        clone.body = (RequestBody)com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze.e_2.g((RequestBody)body);
        return clone;
    }

    @Override
    public final RequestParams resolveParams() {
        final RequestParams params = this.params;
        // Params set explicitly take priority; otherwise defaults are built from getParams().
        if (params != null) {
            return params;
        }
        return ParamDefaults.defaultParams(getParams());
    }

    @Override
    public final boolean isAborted() {
        return aborted.get();
    }

    @Override
    public final RequestLine buildRequestLine() {
        final String method = this.getMethod();
        final RequestParams resolveParams = this.resolveParams();
        final URI uri = this.uri;
        String s;
        if (uri != null) {
            s = uri.toASCIIString();
        }
        else {
            s = null;
        }
        // A null uri or an empty ASCII form becomes the target "/", so the request line never has
        // an empty target.
        if (s == null || s.isEmpty()) {
            s = "/";
        }
        return new RequestLine(method, s, resolveParams);
    }

    @Override
    public final URI getUri() {
        return uri;
    }

    @Override
    public abstract String getMethod();

    @Override
    public final String toString() {
        return getMethod() + " " + getUri() + " " + resolveParams();
    }

    /**
     * The argument 2 is handed to AbstractMessage as is.
     */
    public RequestBase() {
        super(2);
    }
}
