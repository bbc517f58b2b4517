/*
 * Formats diagnostic messages with a component tag and passes them, with a level, to one shared
 * sink. Each logger instance fixes its component. The four level methods all go through log, which
 * returns before formatting when no sink is set. The sink is a static volatile field, so a sink
 * set once reaches every logger on any thread.
 */
package adsmanager.core.adqualitykit

import java.util.Locale

/**
 * Internal diagnostic logger. Messages are forwarded to the integrator's [sink];
 * when no sink is set they are dropped.
 */
internal class TalneTixLogger(private val component: Component) {

    enum class Component(val tag: String) {
        INIT("Init"),
        SHOW("Show"),
        BANNER("Banner"),
        ANALYTICS("Analytics"),
        CONFIG("Config")
    }

    fun debug(message: String, vararg args: Any?) = log(TalneTixLogLevel.DEBUG, message, args)
    fun info(message: String, vararg args: Any?) = log(TalneTixLogLevel.INFO, message, args)
    fun warning(message: String, vararg args: Any?) = log(TalneTixLogLevel.WARNING, message, args)
    fun error(message: String, vararg args: Any?) = log(TalneTixLogLevel.ERROR, message, args)

    private fun log(level: TalneTixLogLevel, message: String, args: Array<out Any?>) {
        // Read once into a local, so that clearing the sink concurrently cannot make it null
        // partway through the call.
        val sink = sink ?: return
        // With no args the message is used as is, so a literal % is not parsed. Locale.ROOT keeps
        // formatting the same in every locale.
        val formatted = if (args.isEmpty()) message else String.format(
            Locale.ROOT,
            message,
            *args
        )
        // For example, ANALYTICS with "event sent name=%s" and "x" gives "[Analytics] event sent
        // name=x".
        sink(level, "[${component.tag}] $formatted")
    }

    internal companion object {
        @JvmStatic
        @Volatile
        var sink: ((TalneTixLogLevel, String) -> Unit)? = null
    }
}
