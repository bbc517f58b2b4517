/*
 * Shared base for the request classes. It keeps the target URI, an optional protocol version, an
 * abort flag and at most one pending PendingAction, the last two in atomics. The two handler
 * setters wrap a handler in a PendingAction of kind 0 or 1 and store it only while the request is
 * not aborted, replacing any earlier action. getRequestLine builds the request line from
 * getMethod, the resolved version and the URI. clone gives the copy its own atomics, headers and
 * params.
 */
package app.http;

import org.apache.http.HttpRequest;
import org.apache.http.ProtocolVersion;
import org.apache.http.RequestLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.utils.CloneUtils;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.message.BasicRequestLine;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public abstract class RequestBase extends AbstractHttpMessage implements Request2, Cloneable, HttpRequest {
    public AtomicBoolean aborted = new AtomicBoolean(false);
    public AtomicReference pending = new AtomicReference<>(null);
    public ProtocolVersion version;
    public RequestConfig config;
    public URI uri;

    public final void setSuccessHandler(final org.apache.http.conn.ClientConnectionRequest handler) {
        final PendingAction onlyWhenLive = new PendingAction(handler, 0);
        // If the request is already aborted, the new action is dropped and any earlier one stays
        // in pending.
        if (!aborted.get()) {
            pending.set(onlyWhenLive);
        }
    }

    public final void setFailureHandler(final org.apache.http.conn.ConnectionReleaseTrigger handler) {
        final PendingAction onlyWhenLive = new PendingAction(handler, 1);
        if (!aborted.get()) {
            pending.set(onlyWhenLive);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Headers, body, abort flag and pending action are reassigned here; every other field keeps
        // the value super.clone gave it.
        final RequestBase clone = (RequestBase)super.clone();
        // The copy gets fresh atomics that start from the current values, so aborting the copy or
        // setting a handler on it leaves the original unchanged.
        clone.aborted = new AtomicBoolean(aborted.get());
        clone.pending = new AtomicReference<>(pending.get());
        // Header group and params are cloned through CloneUtils so that header or parameter
        // changes on one request do not show on the other.
        clone.headergroup = (HeaderGroup) CloneUtils.cloneObject(headergroup);
        clone.params = (HttpParams) CloneUtils.cloneObject(params);
        return clone;
    }

    @Override
    public final ProtocolVersion getProtocolVersion() {
        // The field is read once into a local. A null version falls back to the version held in
        // the request's params.
        final ProtocolVersion version = this.version;
        if (version != null) {
            return version;
        }
        return HttpProtocolParams.getVersion(getParams());
    }

    @Override
    public final boolean isAborted() {
        return aborted.get();
    }

    @Override
    public final RequestLine getRequestLine() {
        final String method = this.getMethod();
        final ProtocolVersion resolveParams = this.getProtocolVersion();
        final URI uri = this.uri;
        String s;
        if (uri != null) {
            s = uri.toASCIIString();
        }
        else {
            s = null;
        }
        // A null URI and an empty ASCII form both become "/". For example, a GET with no URI and
        // HTTP/1.1 gives the line "GET / HTTP/1.1".
        if (s == null || s.isEmpty()) {
            s = "/";
        }
        return new BasicRequestLine(method, s, resolveParams);
    }

    @Override
    public final URI getUri() {
        return uri;
    }

    @Override
    public abstract String getMethod();

    @Override
    public final String toString() {
        // Uses getUri directly, so a null URI prints as "null" here, while the request line would
        // show "/".
        return getMethod() + " " + getUri() + " " + getProtocolVersion();
    }

    public RequestBase() {
        super();
    }
}
