/*
 * Wraps an Android Context to answer platform queries and to assemble the app's dependency graph.
 * Package and application info lookups, the instant-app check, display metrics and asset reading
 * all read the held context. A provider built with the no-argument constructor therefore needs
 * context assigned before any of them runs. createDependencyGraph fills a DependencyGraph in
 * dependency order, creating the context holder first and the proxy provider last. As a
 * CodecAdapterFactory it picks an asynchronous or synchronous codec adapter by SDK level and a
 * system feature, and its companion maps file names to MIME types.
 */
package app.config

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Process
import android.util.DisplayMetrics
import android.view.WindowManager
import app.adapter.ProxyHolder
import app.adapter2.CallbackAdapter
import app.codec.CodecAdapter
import app.codec.CodecAdapterFactory
import app.codec.CodecConfiguration
import app.codecasync.AsyncCodecAdapterFactory
import app.codecsync.SyncCodecAdapterFactory
import app.compat.ServiceCompat
import app.composite.CompositeFactory
import app.consent.ConsentInfoUpdate
import app.firebase.ComponentFactory
import app.functions.FunctionSet
import app.holder.ContextHolder
import app.iap.IapTracker
import app.inject.Memoizer
import app.instant.InstantAppCheck
import app.media.MediaLog
import app.media.MediaUtil
import app.metrics.MetricsFactory
import app.platform.SdkLevel
import app.provision.ContextBoundFactory
import app.token.TokenSupplier
import com.google.android.gms.internal.measurement.K1_2
import com.moloco.sdk.common_adapter_internal.c_2
import java.io.IOException
import java.net.URLConnection
import java.util.Locale

class AppContextProvider : CodecAdapterFactory {

    /**
     * Exposed to Java as a plain mutable field. The instance methods that use context!! throw
     * NullPointerException while it is null.
     */
    @JvmField
    var context: Context? = null

    constructor(context: Context) {
        this.context = context
    }

    constructor(context: Context?, copy: Boolean) {
        this.context = context
    }

    /**
     * Leaves context null, so the field must be assigned before any instance method is called.
     */
    constructor()

    /**
     * Takes flags first and the package name second, the reverse of
     * PackageManager.getApplicationInfo. Throws NameNotFoundException when no such package is
     * installed.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun applicationInfoFor(flags: Int, packageName: String): ApplicationInfo =
        context!!.packageManager.getApplicationInfo(packageName, flags)


    /**
     * Decides whether the process on the other side of the current Binder call is an instant app.
     * When the calling UID equals this process's UID, the held context is checked; this includes
     * the case of no IPC in progress, where getCallingUid returns the own UID. Otherwise the
     * caller's package name is resolved through PackageManager.
     */
    fun isCallerInstantApp(): Boolean {
        val cb = Binder.getCallingUid()
        val sb = Process.myUid()
        val cond = cb == sb
        return if (cond) {
            InstantAppCheck.isInstantApp(context)
        }else if (SdkLevel.supportsInstantApps()){
            // getNameForUid returns null for an unknown UID, and the caller is then reported as
            // not instant.
            val pkg: String = context!!
                .getPackageManager()
                .getNameForUid(Binder.getCallingUid()) ?: return false
            context!!.getPackageManager().isInstantApp(pkg)
        }else{
            // On SDK levels without instant-app support, a caller from another UID is always
            // reported as not instant.
            false
        }
    }

    /**
     * Returns pixel width and height, their density-independent sizes, densityDpi and density, in
     * that order. Example: 1080 by 2340 px at density 2.625 gives about 411.4 by 891.4 dp.
     */
    fun displayMetricsInfo(): c_2 {
        // When no WindowManager service is available, the result is all zeros instead of an
        // exception.
        val wm = ServiceCompat.getSystemService(context, WindowManager::class.java)
            ?: return c_2(0, 0, 0f, 0f, 0, 0f)

        // From API 30 the size comes from the current window bounds and the density from
        // resources, so the figures describe the app window. Earlier versions read the real
        // display size through defaultDisplay.
        val dm = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val dm = DisplayMetrics()
            dm.density = context!!.getResources().getDisplayMetrics().density
            dm.densityDpi = context!!.getResources().getDisplayMetrics().densityDpi
            dm.widthPixels = wm.currentWindowMetrics.bounds.width()
            dm.heightPixels = wm.currentWindowMetrics.bounds.height()
            dm
        } else {
            DisplayMetrics().also { wm.defaultDisplay.getRealMetrics(it) }
        }

        val wPx = dm.widthPixels
        val hPx = dm.heightPixels
        val density = dm.density

        return c_2(
            wPx,
            hPx,
            wPx / density,
            hPx / density,
            dm.densityDpi,
            density
        )
    }

    /**
     * Throws IllegalStateException naming Context when context is null. Members are assigned in
     * dependency order: the context holder must exist before the metrics provider, callback
     * adapter and service factory that capture it.
     */
    fun createDependencyGraph(): DependencyGraph {
        val ctx = context
        checkNotNull(ctx) { "${Context::class.java.canonicalName} must be set" }

        val graph = DependencyGraph().apply {
            sharedProvider = Memoizer.memoize(DefaultProvider.INSTANCE)
            contextHolder = ContextHolder(ctx, 2)
            metricsProvider = Memoizer.memoize(MetricsFactory(18, contextHolder, ContextBoundFactory(contextHolder, 0)))
            callbackAdapter = CallbackAdapter(contextHolder)
            val serviceFactory = Memoizer.memoize(ContextBoundFactory(contextHolder, 1))
            // serviceProvider is built from callbackAdapter and serviceFactory, so both must be
            // set first.
            serviceProvider = Memoizer.memoize(
                K1_2(21, callbackAdapter, serviceFactory)
            )
        }


        val functions = FunctionSet(10)
// init 阶段
        val composite = CompositeFactory(graph.contextHolder, graph.serviceProvider, functions, 6)
        // proxyProvider is set outside apply because it needs the composite, which reads
        // contextHolder and serviceProvider from the finished graph. The same serviceProvider
        // instance is passed for several parameters.
        graph.proxyProvider = Memoizer.memoize(
            ProxyHolder(
                TokenSupplier(graph.sharedProvider, graph.metricsProvider, composite, graph.serviceProvider, graph.serviceProvider, 6),
                IapTracker(graph.contextHolder, graph.metricsProvider, graph.serviceProvider, composite, graph.sharedProvider, graph.serviceProvider, graph.serviceProvider, 2),
                ComponentFactory(graph.sharedProvider, graph.serviceProvider, composite, graph.serviceProvider, 26),
                6
            )
        )
        return graph

    }

    @Throws(IOException::class)
    fun readAssetAsString(asset: String): String {
        // use closes the asset stream even when reading throws. The whole asset is read into
        // memory as UTF-8 text.
        context!!.assets.open(asset).bufferedReader().use {
            return it.readText()
        }
    }

    @Throws(IOException::class)
    override fun createAdapter(configuration: CodecConfiguration): CodecAdapter {
        // At API 31 or higher the || short-circuits, so the package manager is never queried. At
        // API 29 the tv_screen feature decides, and at API 27 the synchronous adapter is used.
        val sdkInt = MediaUtil.SDK_INT
        // 异步适配器用于 API 31 及以上，或带 Amazon 电视特性的 API 28-30
        if (sdkInt >= 23 && (
                    sdkInt >= 31 || sdkInt >= 28 &&
                            (context!!.packageManager.hasSystemFeature("com.amazon.hardware.tv_screen")))) {
            // The track type is derived from the format's sample MIME type and feeds both the log
            // line and the async factory.
            val trackType: Int = ConsentInfoUpdate.getTrackType(configuration.format.sampleMimeType)
            MediaLog.write("DMCodecAdapterFactory", "Creating an asynchronous MediaCodec adapter for track type " + MediaUtil.getTrackTypeString(trackType))
            return AsyncCodecAdapterFactory(trackType).createAdapter(configuration)
        }
        // A new synchronous factory is created on every call that does not qualify for the async
        // path.
        return SyncCodecAdapterFactory().createAdapter(configuration)
    }

    /**
     * Uses the same argument order as applicationInfoFor, and NameNotFoundException propagates to
     * the caller.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun packageInfoFor(flags: Int, packageName: String): PackageInfo {
        return context!!.packageManager.getPackageInfo(packageName, flags)
    }

    companion object {
        /**
         * Asks URLConnection's file-name map first and uses the extension table only when that
         * returns null; anything still unmatched becomes text/plain. Examples: "README" has no dot
         * and yields text/plain. If the map does not know "Site.MJS", the lowercased suffix "mjs"
         * gives text/javascript.
         */
        @JvmStatic
        fun getMimeType(filePath: String?): String? {
            var type: String? = URLConnection.guessContentTypeFromName(filePath)
            if (type == null) {
                // Only the text after the last dot counts, so "a.tar.gz" is looked up as "gz".
                val extensionPosition = filePath!!.lastIndexOf('.')
                if (extensionPosition != -1) {
                    val extension = filePath.substring(extensionPosition + 1).lowercase(Locale.getDefault())
                    type = when (extension) {
                        "js", "mjs" -> "text/javascript"
                        "htm", "html", "shtm", "shtml", "ehtml" -> "text/html"
                        "xht", "xhtm", "xhtml" -> "application/xhtml+xml"
                        "css" -> "text/css"
                        "xml" -> "text/xml"
                        "gif" -> "image/gif"
                        "jpeg", "jpg", "jfif", "pjpeg", "pjp" -> "image/jpeg"
                        "webp" -> "image/webp"
                        "png" -> "image/png"
                        "apng" -> "image/apng"
                        "svg", "svgz" -> "image/svg+xml"
                        "bmp" -> "image/bmp"
                        "tiff", "tif" -> "image/tiff"
                        "ico" -> "image/x-icon"
                        "mp4", "m4v" -> "video/mp4"
                        "mpeg", "mpg" -> "video/mpeg"
                        "webm" -> "video/webm"
                        "ogm", "ogv" -> "video/ogg"
                        "mp3" -> "audio/mpeg"
                        "oga", "ogg", "opus" -> "audio/ogg"
                        "flac" -> "audio/flac"
                        "wav" -> "audio/wav"
                        "m4a" -> "audio/x-m4a"
                        "gz", "tgz" -> "application/gzip"
                        "json" -> "application/json"
                        "mhtml", "mht" -> "multipart/related"
                        "zip" -> "application/zip"
                        "pdf" -> "application/pdf"
                        "woff" -> "application/font-woff"
                        "wasm" -> "application/wasm"
                        else -> null
                    }
                }
            }
            return type ?: "text/plain"
        }
    }

}
