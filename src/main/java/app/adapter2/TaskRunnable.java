/*
 * Runs one of several deferred jobs chosen by an integer kind, using three untyped slots (payload,
 * target and extra) plus a request code whose meaning depends on that kind. Kind 0 delivers an
 * HTTP result to a listener and kind 1 finishes a measurement service start. Kind 2 hands work to
 * an executor, kind 3 copies text or a URI to the clipboard, and kind 4 starts a download for the
 * downloader. Any other kind asks the web view helper whether a URL may load and releases a
 * waiting thread. Callers must fill the slots with the types that kind casts to before run is
 * called, or run throws ClassCastException.
 */
package app.adapter2;

import android.app.Activity;
import com.eldatec.libs.jni.logger.Logger;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.eldatec.libs.jni.SharingManagerWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.cocos2dx.lib.Cocos2dxDownloader;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;

import adsmanager.core.configuration.ViewStringUtils;
import app.basicheader.SimpleHeader;
import app.config.SdkEnums;
import app.dispatch.DispatchRunnable;
import app.header.HttpHeader;
import app.http.GetRequest;
import app.measurement.MeasurementServiceHelper;
import app.request.HeadRequest;
import app.http.RequestBase;

/**
 * A constructor sets every slot but kind, so a TaskRunnable is reusable only by overwriting those
 * mutable fields before each run.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Fixed at construction; any value other than 0 to 4 falls through to the web view branch in
     * run.
     */
    public final int kind;
    public Object payload;
    public Object target;
    public Object extra;
    public int requestCode;

    /**
     * Leaves payload, target and extra null and requestCode zero, so the caller must assign them
     * before the runnable executes.
     */
    public TaskRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // The target is a PendingRequest whose listener receives the request code, the
            // IOException kept in extra (possibly null) and the bytes in payload.
            case 0: {
                ((ResponseListener) ((PendingRequest) this.target).listener).onResponse(this.requestCode, (IOException) this.extra, (byte[]) this.payload);
                return;
            }
            case 1: {
                final MeasurementServiceHelper helper = (MeasurementServiceHelper) this.target;
                final Service service = (Service) helper.service;
                final MeasurementServiceCallbacks callbacks = (MeasurementServiceCallbacks) service;
                int requestCode = this.requestCode;
                // Logging and completing the wakeful intent in payload happen only when
                // callStopSelfResult returns true for this request code; otherwise the branch does
                // nothing further.
                if (callbacks.callStopSelfResult(requestCode)) {
                    ((MeasurementLog) this.extra).verbose.logValue(requestCode, "Local AppMeasurementService processed last upload request. StartId");
                    helper.log().verbose.log("Completed wakeful intent.");
                    ((MeasurementServiceCallbacks) service).completeWakefulIntent((Intent) this.payload);
                }
                return;
            }
            case 2: {
                // The result is computed on the current thread and then passed with this runnable
                // to the executor held by the payload object.
                final androidx.recyclerview.widget.t_2 result = androidx.recyclerview.widget.d_2.c(new androidx.recyclerview.widget.e_2(this));
                ((androidx.recyclerview.widget.g_2) this.payload).c.execute(new androidx.recyclerview.widget.j_2(3, this, result));
                return;
            }
            case 3: {
                final int requestCode2 = this.requestCode;
                final String s = (String) this.target;
                final SharingManagerWrapper sharingManagerWrapper = (SharingManagerWrapper) this.payload;
                final ClipboardManager clipboardManager;
                final boolean empty;
                try {
                    // The clipboard service is looked up once from the wrapper's activity and
                    // cached on the wrapper for later copies.
                    if (sharingManagerWrapper.clipboardManager == null) {
                        sharingManagerWrapper.clipboardManager = (ClipboardManager) sharingManagerWrapper.activity.getSystemService("clipboard");
                    }
                    clipboardManager = sharingManagerWrapper.clipboardManager;
                    empty = TextUtils.isEmpty(s);
                }
                catch (Exception ex) {
                    // A failure before any clip is set still reports code 3 so the caller always
                    // gets a result.
                    Logger.warn("Failed to copy to clipboard", ex);
                    sharingManagerWrapper.notifySharingResults(requestCode2, 3);
                    return;
                }
                final String label = (String) this.extra;
                try {
                    // An empty URI string stores the label as both label and text; anything else
                    // is parsed as a URI and stored as a raw URI clip.
                    if (empty) {
                        clipboardManager.setPrimaryClip(ClipData.newPlainText(label, label));
                    }
                    else {
                        clipboardManager.setPrimaryClip(ClipData.newRawUri(label, Uri.parse(s)));
                    }
                    // Code 1 is reported only after setPrimaryClip returns; any exception from it
                    // leads to code 3 below.
                    sharingManagerWrapper.notifySharingResults(requestCode2, 1);
                    return;
                }
                catch (Exception ex) {
                    Logger.warn("Failed to copy to clipboard", ex);
                }
                sharingManagerWrapper.notifySharingResults(requestCode2, 3);
                return;
            }
            case 4: {
                final org.cocos2dx.lib.W_2 task = new org.cocos2dx.lib.W_2();
                // These three start null so that a failed path leaves task.a null, which triggers
                // the error report at the end.
                HttpHeader[] rangeHeaders = null;
                task.a = null;
                task.b = null;
                final String storagePath = (String) this.target;
                final int requestCode3 = this.requestCode;
                final String value = (String) this.payload;
                final Cocos2dxDownloader cocos2dxDownloader = (Cocos2dxDownloader) this.extra;
                // With no storage path the request is a plain GET whose handler receives the
                // downloader, request code and a catch-all pattern; the later block is skipped
                // because it needs a non-empty path.
                if (storagePath.length() == 0) {
                    final org.cocos2dx.lib.V_2 dataHandler = new org.cocos2dx.lib.V_2(1);
                    dataHandler.e = new String[] { ".*" };
                    dataHandler.g = cocos2dxDownloader;
                    dataHandler.f = requestCode3;
                    dataHandler.h = 0L;
                    task.b = dataHandler;
                    final AsyncHttpClient client = cocos2dxDownloader.b;
                    task.a = client.c(client.a, client.b, new GetRequest(AsyncHttpClient.b(value, client.h)), dataHandler, Cocos2dxHelper.i);
                }
                createTask: {
                    if (storagePath.length() != 0) {
                        String host;
                        try {
                            // An unparsable URL or one without a host leaves task.a null, which is
                            // reported as a failed task.
                            host = new URI(value).getHost();
                        }
                        catch (URISyntaxException ex2) {
                            break createTask;
                        }
                        if (host == null) {
                            break createTask;
                        }
                        if (host.startsWith("www.")) {
                            host = host.substring(4);
                        }
                        // hosts not yet in the map are probed with a HEAD request first
                        Boolean unknownHost = Boolean.FALSE;
                        final Boolean status;
                        if (Cocos2dxDownloader.h.containsKey(host)) {
                            status = (Boolean) Cocos2dxDownloader.h.get(host);
                        }
                        else {
                            status = Boolean.FALSE;
                            unknownHost = Boolean.TRUE;
                        }
                        if (unknownHost) {
                            // The HEAD handler is given the host, URL and storage path, which are
                            // the values a later download of the same URL needs.
                            final org.cocos2dx.lib.Y_2 headHandler = new org.cocos2dx.lib.Y_2(1);
                            headHandler.i = cocos2dxDownloader;
                            headHandler.e = requestCode3;
                            headHandler.f = host;
                            headHandler.g = value;
                            headHandler.h = storagePath;
                            task.b = headHandler;
                            final AsyncHttpClient client = cocos2dxDownloader.b;
                            final Activity activity = Cocos2dxHelper.i;
                            final String url = AsyncHttpClient.b(value, client.h);
                            final RequestBase httpHead = new HeadRequest();
                            httpHead.uri = URI.create(url);
                            task.a = client.c(client.a, client.b, httpHead, headHandler, activity);
                        }
                        else {
                            // The working file is the storage path with the downloader's c field
                            // appended; a directory at that path aborts the task.
                            final String string = ViewStringUtils.newBuilderWith(storagePath).append(cocos2dxDownloader.c).toString();
                            final File file = new File(string);
                            if (file.isDirectory()) {
                                break createTask;
                            }
                            final File parentFile = file.getParentFile();
                            // Missing parent directories are created; if mkdirs fails the task is
                            // abandoned rather than failing on write.
                            if (!parentFile.isDirectory() && !parentFile.mkdirs()) {
                                break createTask;
                            }
                            final File targetFile = new File(storagePath);
                            // The final storage path itself must not be a directory either,
                            // otherwise the download could not be placed there.
                            if (targetFile.isDirectory()) {
                                break createTask;
                            }
                            final org.cocos2dx.lib.X fileHandler = new org.cocos2dx.lib.X(file);
                            fileHandler.i = targetFile;
                            fileHandler.l = cocos2dxDownloader;
                            fileHandler.h = requestCode3;
                            fileHandler.j = fileHandler.q().length();
                            fileHandler.k = 0L;
                            task.b = fileHandler;
                            final long length = file.length();
                            // When the host's map entry is true and a partial file exists, a Range
                            // header built from its length with "bytes=" and "-" asks the server
                            // to resume after the bytes already on disk.
                            if (status && length > 0L) {
                                final ArrayList<HttpHeader> list = new ArrayList<HttpHeader>();
                                final String range = SdkEnums.concatLongWithStrings(length, "bytes=", "-");
                                list.add(new SimpleHeader("Range", range));
                                rangeHeaders = list.toArray(new HttpHeader[list.size()]);
                            }
                            else if (length > 0L) {
                                try {
                                    final PrintWriter printWriter = new PrintWriter(file);
                                    printWriter.print("");
                                    printWriter.close();
                                }
                                catch (FileNotFoundException ex3) {
                                }
                            }
                            final AsyncHttpClient client = cocos2dxDownloader.b;
                            final Activity activity = Cocos2dxHelper.i;
                            final String url = AsyncHttpClient.b(value, client.h);
                            final GetRequest httpGet = new GetRequest(url);
                            // Headers are attached only in the resume case; a fresh download sends
                            // a plain GET.
                            if (rangeHeaders != null) {
                                httpGet.setHeaders(rangeHeaders);
                            }
                            // The request is issued with whichever handler was stored in task.b,
                            // and its return value decides success below.
                            task.a = client.c(client.a, client.b, httpGet, task.b, activity);
                        }
                    }
                }

                // Failure is reported on the GL thread so the engine side is notified on the
                // thread it expects.
                if (task.a == null) {
                    final String message = SdkEnums.concatTwo("Can't create DownloadTask for ", value);
                    Cocos2dxHelper.runOnGLThread(new DispatchRunnable(19, this, message));
                    return;
                }
                // Successful tasks are stored under their request code in the downloader's e
                // field.
                cocos2dxDownloader.e.put(requestCode3, task);
                return;
            }
            // The answer is written into extra[0] before countDown, so the thread waiting on the
            // latch reads the value after it is released.
            default: {
                ((boolean[]) this.extra)[0] = Cocos2dxWebViewHelper._shouldStartLoading(this.requestCode, (String) this.payload);
                ((CountDownLatch) this.target).countDown();
            }
        }
    }

    /**
     * Argument order is requestCode, kind, then payload, target, extra, which differs from the
     * other five-argument constructor.
     */
    public TaskRunnable(final int requestCode, final int kind, final Object payload, final Object target, final Object extra) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
        this.extra = extra;
        this.requestCode = requestCode;
    }

    /**
     * Here the String is the last argument and goes into payload, while target and extra come
     * before it.
     */
    public TaskRunnable(final int requestCode, final int kind, final Object target, final Object extra, final String payload) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.requestCode = requestCode;
        this.payload = payload;
    }
}
