/*
 * Builds the steps that drive the consent provider for a ConsentFlow. Mode 0 requests consent info
 * for the form flow, mode 2 requests it for privacy options, and mode 1 shows the loaded form.
 * Each wraps its ConsentOutcomeHandler with flow.guardedCallback, passing the extra check and, for
 * the two request modes, a named timeout task. Mode 3, built by the second constructor, prunes an
 * instances map after an event. The slot travels unchanged into every handler and timeout task.
 */
package consent

import android.app.Activity

internal class ConsentActions private constructor(
    val mode: Int,
    val owner: Any,
    val extra: Any,
    val slot: Int,
) : (Any?) -> Any? {

    constructor(flow: ConsentFlow, check: () -> Any?, slot: Int, mode: Int) : this(mode, flow, check, slot)
    /**
     * This constructor always gives mode 3, and slot holds the value compared with scope.e.
     */
    constructor(scope: Z.j0_2, slot: Int, instances: J.s_2) : this(3, scope, instances, slot)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val activity = p1 as Activity
                val flow = owner as ConsentFlow
                // The timeout is a label and task pair. Mode 0 uses timeout task 4 and handler 1,
                // while mode 2 uses task 1 and handler 0; that is all that separates the two
                // request paths.
                val timeout = "REQUEST_CONSENT_INFO" to ConsentTimeoutTask(flow, slot, 4)
                val handler = ConsentOutcomeHandler(flow, slot, 1)
                val callback = flow.guardedCallback(extra as () -> Any?, timeout, handler)
                val config = flow.config
                // Debug options are built only when config.debug is non-null; otherwise null is
                // passed.
                flow.presenterConfig.requestConsent(activity, config.debug?.let { ConsentDebugOptions(it.geography, it.testDeviceHashedId) }, config.tagForUnderAgeOfConsent, callback)
                return Unit
            }

            1 -> {
                val activity = p1 as Activity
                val flow = owner as ConsentFlow
                // The flag is set before the form check, so it stays true even when no form was
                // loaded.
                flow.formShowStarted = true
                val handler = ConsentOutcomeHandler(flow, slot, 3)
                // No timeout is attached here, unlike the two request modes.
                val callback = flow.guardedCallback(extra as () -> Any?, null, handler)
                val presenter = flow.presenterConfig
                val form = presenter.consentForm
                // With no loaded form the callback gets an INVALID_OPERATION failure at once,
                // which handler mode 3 then treats like any provider failure.
                if (form == null) {
                    callback.invoke(
                        ConsentFailure(
                            ProviderError(ProviderErrorCode.INVALID_OPERATION, "No consent form has been loaded", 0, ""),
                        ),
                    )
                } else {
                    // The form is cleared before show, so a second show finds no form and fails
                    // instead of reusing it.
                    presenter.consentForm = null
                    ConsentHelpers.runSafely("ConsentForm.show", callback) { deliver ->
                        form.show(activity, ConsentFormDismissListener(0, deliver as (Any?) -> Any?))
                    }
                }
                return Unit
            }

            2 -> {
                val activity = p1 as Activity
                val flow = owner as ConsentFlow
                val timeout = "REQUEST_CONSENT_INFO" to ConsentTimeoutTask(flow, slot, 1)
                val handler = ConsentOutcomeHandler(flow, slot, 0)
                val callback = flow.guardedCallback(extra as () -> Any?, timeout, handler)
                val config = flow.config
                flow.presenterConfig.requestConsent(activity, config.debug?.let { ConsentDebugOptions(it.geography, it.testDeviceHashedId) }, config.tagForUnderAgeOfConsent, callback)
                return Unit
            }

            else -> {
                val event = p1 as Z.r_2
                val scope = owner as Z.j0_2
                val token = slot
                if (scope.e == token) {
                    val current = scope.f
                    val instances = extra as J.s_2
                    // Pruning runs only when the scope's current map is the very instance held
                    // here and the event is a Z.v_2.
                    if (instances == current && event is Z.v_2) {
                        // Walks the map's control bytes group by group and drops every
                        // instance that was not observed at this scope's token.
                        val metadata = instances.a
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var group = 0
                            while (true) {
                                var word = metadata[group]
                                if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                    // count is 8 for every group before the last and 7 for the
                                    // last. At group == lastIndex the difference is 0, its inv()
                                    // is -1, and -1 ushr 31 is 1.
                                    val count = 8 - ((group - lastIndex).inv() ushr 31)
                                    for (offset in 0 until count) {
                                        // Only slots whose low control byte is below 128 are
                                        // visited; the others are skipped.
                                        if ((word and 0xffL) < 128L) {
                                            val index = (group shl 3) + offset
                                            val instance = instances.b[index]
                                            val stale = instances.c[index] != token
                                            if (stale) {
                                                val observer = event as Z.v_2
                                                B5.b_2.C(observer.g, instance, scope)
                                                if (instance is Z.A_2) {
                                                    if (!observer.g.b(instance)) {
                                                        B5.b_2.D(observer.j, instance)
                                                    }
                                                    scope.g?.g(instance)
                                                }
                                            }
                                            // Entry removal comes last, after the observer calls
                                            // for that index.
                                            if (stale) {
                                                instances.e(index)
                                            }
                                        }
                                        word = word shr 8
                                    }
                                    // A group with fewer than 8 visited slots is the last one, so
                                    // the scan stops.
                                    if (count != 8) {
                                        break
                                    }
                                }
                                if (group == lastIndex) {
                                    break
                                }
                                group++
                            }
                        }
                    }
                }
                return Unit
            }
        }
    }
}
