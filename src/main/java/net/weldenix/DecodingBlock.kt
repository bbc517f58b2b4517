/*
 * Works as a two-mode function object chosen by kind. With kind 0 it appends each string argument
 * to its items list and returns Unit. With any other kind it treats items as decoders, chains them
 * over a response builder's channel and returns the final channel.
 */
package net.weldenix

import common.Utils
import io.ktor.utils.io.ByteReadChannel
import net.jalvovia.HttpLog

class DecodingBlock(
    val items: ArrayList<Any?>,
    val kind: Int,
) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                items.add(arg as String)
                return Unit
            }
            else -> {
                val builder = arg as ResponseBuilder
                var channel: ByteReadChannel = builder.channel()
                // Decoders run in list order, so the first item wraps the builder's own channel
                // and the last one produces the returned channel. An empty list returns the
                // builder's channel unchanged.
                for (item in items) {
                    val dec = item as Decoder
                    val logger = HttpLog.logger
                    if (Utils.isTraceEnabled(logger)) {
                        logger.trace("Decoding response with $dec for ${builder.request().info().url}")
                    }
                    val coroutineContext = builder.coroutineContext
                    // Each decoder wraps the current channel in a new writer coroutine
                    channel = io.ktor.utils.io.Q_2.A(
                        DefaultScope.instance, coroutineContext, DecodeTask(true, channel, null), 2
                    ).b as io.ktor.utils.io.m_2
                }
                return channel
            }
        }
    }
}
