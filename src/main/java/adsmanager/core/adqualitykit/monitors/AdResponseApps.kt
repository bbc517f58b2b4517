package adsmanager.core.adqualitykit.monitors

import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URLDecoder
import java.util.Locale
import java.util.zip.GZIPInputStream

/**
 * Application packages named in ad response payloads, including those in
 * base64 and gzip-encoded parts.
 */
object AdResponseApps {

    /** Limits on the payload length and on the number of encoded parts inspected. */
    const val MAX_PAYLOAD_LENGTH = 1_000_000
    const val MAX_ENCODED_PARTS = 200

    private const val VALUE_EDGE = ""
    private const val VALUE_END = ""

    /** Play Store details links, capturing the `id` value. */
    private val storeLink = Regex(
        """(?:play\.google\.com/store/apps/details|market://details)\?""" +
            """(?:[^\s"'<>|]*?(?:&amp;|&|\\u0026))?""" +
            """id=([A-Za-z][A-Za-z0-9_]*(?:\.[A-Za-z][A-Za-z0-9_]*)+)"""
    )

    private val wholeDottedValue = Regex("")

    private val bundleId = Regex("")

    private val topLevelDomain = Regex("")
    private val domainSuffixes = setOf(
        "", "net", "org", "info", "mobi", "app", "shop", "online", "site",
        "", "", "", "", ""
    )

    /** JSON keys naming an app bundle or package, capturing the value. */
    private val bundleKeyValue = Regex(
        """"(?:app_?|advertiser_?|adv_?)?(?:bundle|package)(?:_?id|_?name)?"\s*:\s*""" +
            """"([A-Za-z][A-Za-z0-9_]*(?:\.[A-Za-z][A-Za-z0-9_]*)+)""""
    )

    private val encodedPart = Regex("")

    internal var decodeBase64: (String) -> ByteArray? = { standard ->
        runCatching { Base64.decode(standard, Base64.NO_WRAP) }.getOrNull()
    }

    private fun MatchResult.firstGroup(): String = groupValues[1]

    /** Decodes a URL-safe or standard base64 [part], adding missing padding. */
    private fun base64Data(part: String): ByteArray? {
        val candidate = part.replace('-', '+').replace('_', '/')
        val padded = candidate + "=".repeat((4 - candidate.length % 4) % 4)
        return decodeBase64(padded)
    }

    /** Bundle-id-shaped values in [text] that contain a label of a domain name also found in [text]. */
    private fun bundlesOfTheirDomain(text: String): Set<String> {
        val values = wholeDottedValue.findAll(text).map { it.firstGroup() }.toList()
        val domains = values.filter {
            topLevelDomain.matches(it.substringAfterLast('.'))
        }
            .mapNotNullTo(mutableSetOf(), ::domainName)
        if (domains.isEmpty()) return emptySet()

        return values.filterTo(mutableSetOf()) { value ->
            bundleId.matches(value) &&
                !value.substringAfterLast('.').isSuffix() &&
                value.split(*charArrayOf()).any(domains::contains)
        }
    }

    private fun decode(value: String): String =
        runCatching { URLDecoder.decode(value, "UTF-8") }.getOrDefault(value)

    /** The last label before the trailing suffix labels, if there are both and it is long enough. */
    private fun domainName(domain: String): String? {
        val labels = domain.split(*charArrayOf())
        val name = labels.dropLastWhile { it.isSuffix() }.takeIf { it.isNotEmpty() && it.size != labels.size }
            ?.last()
        return name?.takeIf { it.length >= MIN_DOMAIN_NAME_LENGTH }
    }

    private fun String.isSuffix() = length <= 3 || lowercase(Locale.ROOT) in domainSuffixes

    /** Gzip-decompressed [part], or null when it is not gzip, fails, or grows past [remaining] bytes. */
    private fun gunzipped(part: ByteArray, remaining: Int): ByteArray? {
        if (remaining <= 0 || part.size < 18 || part[0] != 31.toByte() || part[1] != (-117).toByte()) return null
        return runCatching {
            GZIPInputStream(ByteArrayInputStream(part)).use { input ->
                val output = ByteArrayOutputStream()
                val buffer = ByteArray(65536)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                    if (output.size() > remaining) return null
                }
                output.toByteArray()
            }
        }.getOrNull()
    }

    /** Every distinct application package declared in [payload]. */
    fun extract(payload: String): Set<String> {
        if (payload.length > MAX_PAYLOAD_LENGTH) return emptySet()

        var remaining = MAX_PAYLOAD_LENGTH
        val candidates = mutableListOf(payload)
        encodedPart.findAll(payload).take(MAX_ENCODED_PARTS).forEach { match ->
            val part = match.value.trim('=')
            val data = base64Data(part) ?: return@forEach
            val uncompressed = gunzipped(data, remaining)
            remaining -= uncompressed?.size ?: 0
            candidates += String(uncompressed ?: data)
        }

        return buildSet {
            candidates.forEach { candidate ->
                val text = candidate.replace("\\/", "/")
                listOf(text, decode(text)).forEach { value ->
                    storeLink.findAll(value).mapTo(this) { it.firstGroup() }
                }
                bundleKeyValue.findAll(text.replace("\\\"", "\"")).mapTo(this) { it.firstGroup() }
                addAll(bundlesOfTheirDomain(candidate))
            }
        }
    }

    private const val MIN_DOMAIN_NAME_LENGTH = 4
}
