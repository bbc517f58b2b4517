package adsmanager.core.utils

import android.os.Build
import android.webkit.WebView

/**
 * Resolves the active system WebView version without instantiating a
 * `WebView`; never throws.
 */
internal object WebViewInfo {
    /**
     * Resolved once per process and memoized.
     */
    val version: String by lazy { readVersion() }

    /**
     * Because version is lazy, UNKNOWN from the first read is kept for the whole process.
     */
    private fun readVersion(): String =
        try {
            // API 26 or higher is required. A null package or a null versionName also yields
            // UNKNOWN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WebView.getCurrentWebViewPackage()?.versionName ?: UNKNOWN
            } else {
                UNKNOWN
            }
        } catch (
            @Suppress("TooGenericExceptionCaught", "SwallowedException") error: Throwable,
        ) {
            UNKNOWN
        }

    const val UNKNOWN = "unknown"
}
