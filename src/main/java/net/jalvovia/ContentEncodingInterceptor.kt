/*
 * Decides per response whether to undo its Content-Encoding. When it does, it builds a decoder
 * chain and a copy of the headers without that header. It then returns a new DelegatedCall whose
 * request delegates to the original request and whose response combines the original response with
 * the chain and the new headers. The checks run in a fixed order, so a disabled config or an empty
 * body yields null even when the header is present.
 */
package net.jalvovia

import call.DelegatedCall
import call.DelegatedRequest
import call.DelegatedResponse
import content.DecoderRegistry
import errors.UnknownDecoderException
import http.Headers
import http.HeadersBuilder
import http.HttpMethod
import request.RequestInfo
import response.CallContext
import util.HttpUtils

/**
 * Response decoding step.
 *
 * When [config] enables it and the response may carry content, the `Content-Encoding` header is
 * resolved to one decoder per listed encoding, applied from the last encoding to the first, and a
 * wrapped call with the decoded content is returned. A response without that header is returned
 * unchanged; in every other case the result is null.
 */
internal class ContentEncodingInterceptor(
    private val config: InterceptorConfig,
    private val decoders: DecoderRegistry,
) {
    suspend fun intercept(context: CallContext): CallContext? = requestDecode(context)

    private fun requestDecode(context: CallContext): CallContext? {
        if (!config.enabled) return null

        val method = RequestInfo.of(context).method

        // A response without content is not decoded.
        val contentLength = HttpUtils.contentLength(context)
        // Zero is tested before the HEAD rule, so an empty body is never decoded whatever the
        // method; a null length alone does not skip decoding.
        if (contentLength == 0L) return null

        // Without a known length, a HEAD response is not decoded.
        if (contentLength == null && method == HttpMethod.Head) return null

        // Nothing to decode: the response is passed on unchanged.
        if (context.headers().get("Content-Encoding") == null) return context

        val encodingHeader = context.headers().get("Content-Encoding")
            ?: error("Content-Encoding unavailable")
        // Names are trimmed and lowercased, so "GZIP, br" becomes ["gzip", "br"]. A trailing comma
        // leaves an empty name that must also be registered, and any unregistered name throws
        // before the call is wrapped.
        val encodings = encodingHeader.split(",").map { it.trim().lowercase() }
        // Encodings were applied in the listed order, so they are undone starting from the last one.
        val decoderChain = encodings.asReversed().map { encoding ->
            decoders.get(encoding) ?: throw UnknownDecoderException(encoding, 4)
        }

        // The copied headers drop Content-Encoding, so the decoded response no longer claims an
        // encoding it has already shed.
        val headersBlock: HeadersBuilder.() -> Unit = {
            appendAll(context.headers())
            remove("Content-Encoding")
        }
        val decodedHeaders = Headers.build(headersBlock)

        context.call().attributes().put(ContentEncodingKeys.acceptEncoding, encodings)

        val call = context.call()
        val wrapped = DelegatedCall(call.client)
        wrapped.request = DelegatedRequest(wrapped, call.request())
        wrapped.response = DelegatedResponse(
            wrapped,
            call.response(),
            { content -> decoderChain.fold(content) { decoded, decoder -> decoder.decode(decoded) } },
            decodedHeaders,
        )
        return wrapped.response
    }
}
