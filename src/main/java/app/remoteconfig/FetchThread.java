/*
 * Runs one of several background jobs on its own thread, chosen by kind. Kind 0 performs the
 * config HTTP request described by an ApsBannerRequestListener and posts either a ResponseTask or
 * a FailureTask to that request's handler. Kind 1 registers app info with a platform binder,
 * records the result in the connection's status and wakes a thread waiting on the connection's
 * lock. Kinds 2 and 3 call poll on a Worker or Poller until it returns false, and any other kind
 * calls invoke on the target.
 */
package app.remoteconfig;

import app.adapter2.CompositeHandler;

import request.BannerActionTask;

import net.UrlOpener;

import app.platform.PlatformBinderImpl;
import app.platform.PlatformConnection;

import service.ServiceHolder;

import decoding.Worker;

import polling.Poller;

import responses.ResponseTask;

import failures.FailureTask;

import com.moloco.sdk.acm.services.g_2;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public final class FetchThread extends Thread {
    /**
     * Picks the branch in run; target must be the type that branch casts to, or run ends with a
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    public FetchThread(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    /**
     * Same as the two-argument constructor, except that it gives the thread a fixed name, which
     * shows up in thread dumps and logs.
     */
    public FetchThread(Object target, int kind, boolean decoderThread) {
        super("ExoPlayer:SimpleDecoder");
        this.kind = kind;
        this.target = target;
    }

    public final void run() {
        switch(this.kind) {
            case 0:
                ApsBannerRequestListener request = (ApsBannerRequestListener)this.target;

                try {
                    // The URL comes from the request's context, params, debug flag and base url;
                    // debug requests open it with plain URL.openConnection, others through
                    // UrlOpener.open.
                    String url = BannerActionTask.buildUrl((Context)request.context, (HashMap)request.params, request.debug, (String)request.url);
                    System.currentTimeMillis();
                    URLConnection connection;
                    if (request.debug) {
                        connection = (new URL(url)).openConnection();
                    } else {
                        connection = UrlOpener.open(url);
                    }

                    // Sets a 10 second connect timeout and a 30 second read timeout, so a stalled
                    // server ends in an exception and takes the FailureTask path instead of
                    // hanging the thread.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    // The cast means a non-HTTP connection fails here and is reported through the
                    // catch block like any other error.
                    byte[] body = ApsBannerRequestListener.readBody(request, (HttpURLConnection)connection);
                    ((HttpURLConnection)connection).getResponseCode();
                    System.currentTimeMillis();
                    // Gets the handler through callback.payload, which RemoteConfig.fetch sets to
                    // this same request, so the result is posted to the main-looper handler built
                    // there; the body is decoded with the platform default charset.
                    CompositeHandler callback = (CompositeHandler)request.callback;
                    String text = new String(body);
                    ((Handler)((ApsBannerRequestListener)callback.payload).handler).post(new ResponseTask(callback, text, false, 3));
                } catch (Exception e) {
                    // Any exception, including one from buildUrl, becomes a FailureTask with code
                    // 2 on the same handler, so callers always hear back on that thread.
                    CompositeHandler callback = (CompositeHandler)request.callback;
                    ((Handler)((ApsBannerRequestListener)callback.payload).handler).post(new FailureTask(2, callback, e));
                }
                return;
            case 1:
                try {
                    ((PlatformConnection)((ServiceHolder)this.target).connection).status = !((PlatformBinderImpl)((PlatformConnection)((ServiceHolder)this.target).connection).binder).register(((PlatformConnection)((ServiceHolder)this.target).connection).appInfo) ? -2 : 0;
                    if (((PlatformConnection)((ServiceHolder)this.target).connection).status == 0) {
                        ((PlatformBinderImpl)((PlatformConnection)((ServiceHolder)this.target).connection).binder).attachCallback(((PlatformConnection)((ServiceHolder)this.target).connection).callback);
                    }

                    Log.i(">>>>", "Service Connected " + ((PlatformConnection)((ServiceHolder)this.target).connection).status);
                } catch (RemoteException e) {
                    ((PlatformConnection)((ServiceHolder)this.target).connection).status = -2;
                }

                // Notifies after status is set on every path, including RemoteException, so a
                // thread waiting on the lock can read the final status; notify wakes only one
                // waiter.
                synchronized(((PlatformConnection)((ServiceHolder)this.target).connection).lock) {
                    ((PlatformConnection)((ServiceHolder)this.target).connection).lock.notify();
                }
                return;
            case 2:
                Worker worker = (Worker)this.target;

                try {
                    // poll returning true means keep going; an interrupt is rethrown as
                    // IllegalStateException, which ends the thread with an uncaught exception.
                    while(worker.poll()) {
                    }

                    return;
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            case 3:
                Poller poller = (Poller)this.target;

                try {
                    while(poller.poll()) {
                    }

                    return;
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            // Reached for every kind other than 0 to 3.
            default:
                ((g_2)this.target).invoke();
        }
    }
}
