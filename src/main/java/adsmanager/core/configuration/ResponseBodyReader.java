package adsmanager.core.configuration;

import Sc.C_2;

import okhttp3.Response;
import okhttp3.ResponseBody;

import sc.B_2;

/**
 * Reads the response body as a string, wrapping any failure in a result.
 */
public final class ResponseBodyReader extends zc.i_2 implements Hc.g_2 {

    public Object scope;
    public final Response response;

    public ResponseBodyReader(Response response, xc.d_2 completion) {
        super(2, completion);
        this.response = response;
    }

    @Override
    public final xc.d_2 create(Object value, xc.d_2 completion) {
        ResponseBodyReader result = new ResponseBodyReader(response, completion);
        result.scope = value;
        return result;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ResponseBodyReader) create((C_2) p1, (xc.d_2) p2))
                .invokeSuspend(B_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        C_2 scope = (C_2) this.scope;
        final yc.a_2 suspended = yc.a_2.COROUTINE_SUSPENDED;
        Bb.h_2.M(result);
        Object body;

        try {
            ResponseBody responseBody = response.body();
            // A response with no body gives a null payload rather than an error. string() consumes
            // the body, so the same response cannot be read this way twice.
            body = responseBody != null ? responseBody.string() : null;
        } catch (Throwable throwable) {
            // Any throwable from reading, an IOException included, is caught here, so the caller
            // gets the n_2 object instead of an exception.
            body = Bb.h_2.h(throwable);
        }

        return new sc.n_2(body);
    }
}
