package app.http;

import app.httpcore.Header;
import app.httpcore.HttpEntity;
import app.httpcore.HttpEntityRequest;

public abstract class AbstractRequest extends RequestBase implements HttpEntityRequest {
    public HttpEntity entity;

    @Override
    public final HttpEntity getEntity() {
        return entity;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        final AbstractRequest clone = (AbstractRequest)super.clone();
        // Only a non-null entity is replaced in the clone; a null entity stays null there.
        if (entity != null) {
            clone.entity = (HttpEntity) com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze.e_2.g(entity);
        }
        return clone;
    }

    @Override
    public final boolean expectsContinue() {
        // True only when an Expect header exists and its value is 100-continue, ignoring case; no
        // header gives false.
        final Header header = findHeader("Expect");
        return header != null && "100-continue".equalsIgnoreCase(header.getValue());
    }
}
