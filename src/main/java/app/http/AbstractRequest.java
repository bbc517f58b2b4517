/*
 * Adds a request body to RequestBase by holding one HttpEntity, copying it when the request is
 * cloned, and reporting whether the headers ask for a 100-continue handshake.
 */
package app.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.utils.CloneUtils;

public abstract class AbstractRequest extends RequestBase implements HttpEntityEnclosingRequest {
    public HttpEntity entity;

    @Override
    public final HttpEntity getEntity() {
        return entity;
    }

    @Override
    public final void setEntity(final HttpEntity entity) {
        this.entity = entity;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        final AbstractRequest clone = (AbstractRequest)super.clone();
        if (entity != null) {
            // The entity is cloned through CloneUtils so the copy and the original do not share
            // one body object; a null entity stays as super.clone left it.
            clone.entity = (HttpEntity) CloneUtils.cloneObject(entity);
        }
        return clone;
    }

    @Override
    public final boolean expectContinue() {
        // Only the first Expect header counts, matched without regard to case. For example
        // "Expect: 100-CONTINUE" gives true, and no Expect header gives false.
        final Header header = getFirstHeader("Expect");
        return header != null && "100-continue".equalsIgnoreCase(header.getValue());
    }
}
