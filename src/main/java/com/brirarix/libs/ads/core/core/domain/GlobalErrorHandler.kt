/*
 * Installs a process-wide RxJava error handler when it is constructed.
 * RxJavaPlugins.setErrorHandler replaces any handler set before. Each error that reaches the
 * handler is first published as an ExceptionEvent, then logged at error level with its stack
 * trace.
 */
package com.brirarix.libs.ads.core.core.domain

import com.brirarix.libs.ads.core.core.domain.events.DomainEventNotifier
import com.brirarix.libs.ads.core.core.domain.events.ExceptionEvent
import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage

import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.MissingBackpressureException
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.plugins.RxJavaPlugins

class GlobalErrorHandler(
    private val domainEventNotifier: DomainEventNotifier
) {
    private val log = Logger(this, LoggingPackage.DOMAIN)

    init {
        addGlobalErrorHandler()
    }

    private fun addGlobalErrorHandler() {
        RxJavaPlugins.setErrorHandler { error: Throwable ->
            val event = ExceptionEvent(error)
            domainEventNotifier.onNext(event)
            // The listed RxJava and runtime exception types are logged as UNHANDLED_ERROR. For
            // example, an IOException falls to UNKNOWN.
            val type = if (error.isBug()) LogType.UNHANDLED_ERROR else LogType.UNKNOWN
            // A null message is logged as "unknown error". The stack frames are joined one per
            // line into the "error" field.
            log.error("[Global Error Handler] ${error.message ?: "unknown error"}",
                mapOf(
                    "type" to type,
                    "error" to error.stackTrace.joinToString("\n")
                ),
                error
            )
        }
    }

    private fun Throwable.isBug() = this is OnErrorNotImplementedException
            || this is MissingBackpressureException
            || this is IllegalStateException
            || this is NullPointerException
            || this is IllegalArgumentException
            || this is CompositeException
}
