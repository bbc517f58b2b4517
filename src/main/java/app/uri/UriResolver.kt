/*
 * Converts a source value into a loadable form chosen by kind. Kind 0 wraps bytes, 1 turns
 * absolute file paths into a File, 2 renders an HttpUrl as text, 3 and 4 build numeric
 * android.resource URIs, and any other kind parses a string. A null return means this kind does
 * not handle the input, and codec is used only for its context.
 */
package app.uri

import imaging.UriContext
import adsmanager.core.configuration.ViewStringUtils
import android.content.res.Resources
import android.net.Uri
import imaging.util.UriChecks
import okhttp3.HttpUrl
import java.io.File
import java.nio.ByteBuffer

class UriResolver(val kind: Int) {
    fun resolve(data: Any, codec: UriContext): Any? {
        when (kind) {
            0 -> return ByteBuffer.wrap(data as ByteArray)
            1 -> {
                val uri = data as Uri
                if (!UriChecks.isSpecialUri(uri)) {
                    val scheme = uri.scheme
                    if (scheme == null || scheme == "file") {
                        val path = uri.path
                        if ((path ?: "").startsWith('/')) {
                            val pathSegment = uri.pathSegments.firstOrNull()
                            // A path of just "/" has no segments, so it yields null.
                            if (pathSegment != null) {
                                val fileUri: Uri
                                if (uri.scheme != null) {
                                    // Dropping the scheme keeps "file:" out of the string that is
                                    // passed to File.
                                    fileUri = uri.buildUpon().scheme(null).build()
                                } else {
                                    fileUri = uri
                                }
                                return File(fileUri.toString())
                            }
                        }
                    }
                }
                return null
            }
            2 -> return (data as HttpUrl).toString()
            3 -> {
                val context = codec.context
                val intValue = (data as Number).toInt()
                try {
                    // A missing ID throws NotFoundException, which is caught below; the null check
                    // covers a null entry name.
                    if (context.resources.getResourceEntryName(intValue) == null) {
                        return null
                    }
                    return Uri.parse("android.resource://" + context.packageName + "/" + intValue)
                } catch (e: Resources.NotFoundException) {
                    return null
                }
            }
            4 -> {
                val resourceUri = data as Uri
                if (resourceUri.scheme == "android.resource") {
                    val authority = resourceUri.authority
                    if (authority != null && !authority.isBlank() &&
                        resourceUri.pathSegments.size == 2
                    ) {
                        val packageName = resourceUri.authority ?: ""
                        val resourcesForApplication = codec.context.packageManager.
                            getResourcesForApplication(packageName)
                        val pathSegments = resourceUri.pathSegments
                        val identifier = resourcesForApplication.getIdentifier(
                            pathSegments[1],
                            pathSegments[0], packageName
                        )
                        // getIdentifier returns 0 when nothing matches, so an unknown name throws
                        // instead of returning null.
                        if (identifier == 0) {
                            throw IllegalStateException(
                                ViewStringUtils.concatUriWithMessage(
                                    resourceUri, "Invalid android.resource URI: "
                                ).toString()
                            )
                        }
                        // The result uses the numeric ID, the same shape that kind 3 produces.
                        return Uri.parse("android.resource://$packageName/$identifier")
                    }
                }
                return null
            }
            else -> return Uri.parse(data as String)
        }
    }
}
