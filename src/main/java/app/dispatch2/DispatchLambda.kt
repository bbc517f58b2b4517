/*
 * Routes one invoke call to a behavior chosen by the integer kind fixed at construction: kinds 0
 * to 28 each have their own branch, and any other value falls to the last one. Some branches pass
 * the input to a static function and return its result. The others read the configuration held in
 * plugin.b, build values from it, hand them to plugin.a together with a key, and return sc.B_2.a.
 * Each branch casts input to the type it needs, so a caller must pair a kind with the matching
 * input type or get a ClassCastException.
 */
package app.dispatch2

import Ob.c_2
import Ub.V_2
import Ub.u0_2
import Ub.u_2
import adsmanager.core.WildlifeAdsManager
import adsmanager.core.adqualitykit.monitors.ActivityTracker
import adsmanager.core.adqualitykit.monitors.AdResponseApps
import adsmanager.core.configuration.AdsConfigController
import adsmanager.core.configuration.ConfigDecodeReason
import adsmanager.core.configuration.ConfigurationManager
import adsmanager.core.configuration.IdlePlacement
import adsmanager.core.configuration.MediationId
import adsmanager.core.debug.DebugTalneTixTag
import com.inmobi.media.f3_2
import com.inmobi.media.im
import com.inmobi.media.pi
import com.inmobi.media.qi
import com.inmobi.unification.sdk.model.initialization.TimeoutConfigurations
import java.lang.ref.WeakReference
import java.nio.charset.Charset
import java.util.Locale
import org.json.JSONObject
import tc.m_2

/** Function object whose body is selected by [kind]. */
class DispatchLambda(val kind: Int) : Hc.e_2 {

    /**
     * The owner argument is neither stored nor read, and objects made this way always take the
     * branch for kind 3.
     */
    constructor(owner: Ob.j_2) : this(3)

    override fun invoke(input: Any?): Any? = when (kind) {
        0 -> im.a(input as f3_2)
        1 -> pi.a(input as qi)
        2 -> {
            val plugin = input as Vb.b_2
            plugin.a(Ub.b_2.c, Ub.d_2(3, null))
            plugin.a(Ub.b_2.b, Ub.e_2(2, null))
            sc.B_2.a
        }
        3 -> {
            val validator = input as Ub.v_2
            validator.c = false
            validator.a.add(Ub.l_2(2, null))
            sc.B_2.a
        }
        4 -> {
            val plugin = input as Vb.b_2
            val h: lc.d_2 = plugin.a.h
            h.g(Zb.a_2.g, c_2(3, null))
            sc.B_2.a
        }
        5 -> {
            val plugin = input as Vb.b_2
            // The cast result is discarded. It only makes the call fail with ClassCastException
            // when plugin.b is not a Ub.p0_2, before u_2.a().g() runs.
            plugin.b as Ub.p0_2
            u_2.a().g()
            sc.B_2.a
        }
        6 -> {
            val plugin = input as Vb.b_2
            val config = plugin.b as Ub.v_2
            val validators = m_2.x0(config.a)
            val handlers = m_2.x0(config.b)
            val enabled = config.c
            plugin.a(Vb.g_2.d, Ub.y_2(enabled, null))
            plugin.a(Vb.g_2.c, c_2(validators, null, 2))
            // The same handlers value is registered twice: under Ub.b_2.f_2 with a final argument
            // of 0, and under Ub.b_2.d with 1.
            plugin.a(Ub.b_2.f_2, Ub.z(handlers, null, 0))
            plugin.a(Ub.b_2.d, Ub.z(handlers, null, 1))
            sc.B_2.a
        }
        7 -> {
            val plugin = input as Vb.b_2
            val config = plugin.b as Ub.G_2
            // Weighted charsets come from the map config.b. Unweighted ones, gathered below, are
            // the members of config.a that are not keys of that map, so a charset listed in both
            // appears only with its weight.
            val weightedCharsets = m_2.A0(tc.y_2.Y(config.b), Ub.K_2(1))
            val unweighted = ArrayList<Charset>()
            for (item in config.a) {
                val charset = item as Charset
                if (!config.b.containsKey(charset)) {
                    unweighted.add(charset)
                }
            }
            val unweightedCharsets = m_2.A0(unweighted, Ub.K_2(0))
            val builder = StringBuilder()
            // Unweighted charsets are written first, separated by commas, and weighted ones follow
            // with a ;q= suffix. For example, unweighted A and weighted B give "A,B;q=<value>",
            // with names taken from i4.a_2.u and the value derived below.
            for (charset in unweightedCharsets) {
                if (builder.length > 0) {
                    builder.append(",")
                }
                builder.append(i4.a_2.u(charset))
            }
            for (pair in weightedCharsets) {
                val charset = pair.a as Charset
                val weight = (pair.b as Number).toFloat()
                if (builder.length > 0) {
                    builder.append(",")
                }
                val d = weight.toDouble()
                // The comparisons are negated so that a NaN weight also fails the check, not only
                // values below 0 or above 1.
                if (!(0.0 <= d) || !(d <= 1.0)) {
                    throw IllegalStateException("Check failed.")
                }
                // The weight is scaled by 100, passed to Jc.a_2.y and divided by 100.0, so the
                // appended value is a Double. A weight of 0.25 enters Jc.a_2.y as 25.0.
                val rounded = Jc.a_2.y(100 * weight) / 100.0
                builder.append(i4.a_2.u(charset) + ";q=" + rounded)
            }
            val length = builder.length
            val fallbackCharset = config.c
            // The header falls back to the name of config.c only when neither list produced any
            // text.
            if (length == 0) {
                builder.append(i4.a_2.u(fallbackCharset))
            }
            val header = builder.toString()
            // The response charset prefers the first unweighted entry, then the charset of the
            // first weighted pair, and finally Pc.a_2.a when m_2.l0 yields null for both.
            var responseCharset: Charset? = m_2.l0(unweightedCharsets) as Charset?
            if (responseCharset == null) {
                val first = m_2.l0(weightedCharsets) as sc.k_2?
                responseCharset = if (first != null) first.a as Charset? else null
                if (responseCharset == null) {
                    responseCharset = Pc.a_2.a
                }
            }
            plugin.a(Ub.b_2.e, Ub.I_2(header, responseCharset, null))
            // config.c is registered separately, so it is passed on here even when the header was
            // built from other charsets.
            plugin.a(Vb.g_2.e, Ub.J_2(fallbackCharset, null))
            sc.B_2.a
        }
        8 -> {
            val plugin = input as Vb.b_2
            // This is only a type check: it fails before plugin.a runs when plugin.b is not a
            // Ub.M_2.
            plugin.b as Ub.M_2
            plugin.a(Vb.g_2.c, c_2(plugin, null, 3))
            sc.B_2.a
        }
        9 -> {
            val plugin = input as Vb.b_2
            plugin.a(Ub.b_2.g, c_2(plugin, null, 4))
            sc.B_2.a
        }
        10 -> {
            val plugin = input as Vb.b_2
            val config = plugin.b as Ub.W_2
            // The three required settings are checked in this order, and the first null one stops
            // the branch with an UninitializedPropertyAccessException that names it. Fields d, e
            // and f are passed on without a null check.
            val shouldRetry = config.a
                ?: throw UninitializedPropertyAccessException("lateinit property shouldRetry has not been initialized")
            val shouldRetryOnException = config.b
                ?: throw UninitializedPropertyAccessException("lateinit property shouldRetryOnException has not been initialized")
            val delayMillis = config.c
                ?: throw UninitializedPropertyAccessException("lateinit property delayMillis has not been initialized")
            val modifier: V_2 = config.d
            val maxRetries = config.f
            val delayFunction = config.e
            plugin.a(
                Vb.g_2.c,
                Ub.Y_2(shouldRetry, shouldRetryOnException, maxRetries, delayMillis, delayFunction, plugin, modifier, null)
            )
            sc.B_2.a
        }
        11 -> {
            val plugin = input as Vb.b_2
            val config = plugin.b as Ub.k0_2
            val requestTimeout = config.a
            val connectTimeout = config.b
            val socketTimeout = config.c
            plugin.a(Vb.g_2.c, Ub.q_2(requestTimeout, connectTimeout, socketTimeout, null))
            sc.B_2.a
        }
        12 -> {
            val plugin = input as Vb.b_2
            val headerValue = (plugin.b as Ub.s0_2).a
            plugin.a(Vb.g_2.b, u0_2(headerValue, null))
            sc.B_2.a
        }
        13 -> TimeoutConfigurations.a(input as JSONObject)
        14 -> {
            val plugin = input as Vb.b_2
            val config = plugin.b as Wb.c_2
            val encoders = config.a
            val builder = StringBuilder()
            // Encoder names follow the iteration order of encoders.a. Each one is looked up in
            // config.b by its string form, and encoders without an entry are written without a q
            // value.
            for ((key, encoder) in encoders.a) {
                if (builder.length > 0) {
                    builder.append(',')
                }
                val name = key.toString()
                builder.append(name)
                val quality = config.b[name] as Float?
                if (quality != null) {
                    val d = quality.toDouble()
                    // The negated comparisons reject NaN as well as out-of-range qualities, and
                    // the message names both the value and the encoder.
                    if (!(0.0 <= d) || !(d <= 1.0)) {
                        throw IllegalStateException("Invalid quality value: $quality for encoder: $encoder")
                    }
                    // The quality's Float text is passed to Pc.n_2.E0 together with 5; for
                    // example, 0.8f enters as "0.8".
                    builder.append(";q=" + Pc.n_2.E0(5, quality.toString()))
                }
            }
            val header = builder.toString()
            val mode = config.c
            // All three registrations share the same mode value, but only the first receives the
            // header string.
            plugin.a(Vb.g_2.b, Wb.e_2(mode, header, null))
            plugin.a(Wb.a_2.b, Wb.f(mode, plugin, encoders, null))
            plugin.a(Wb.a_2.d, Wb.g_2(mode, encoders, null))
            sc.B_2.a
        }
        15 -> {
            val pair = input as sc.k_2
            val key = pair.a as String
            val value = pair.b
            // Booleans and other non-null values use toString. Enums use their uppercased name
            // under Locale.ROOT, so the result does not vary with the device locale, and null
            // becomes the text null. The key, "=" and this text go to a_2.n in that order.
            val text: String = if (value is Boolean) {
                value.toString()
            } else if (value is Enum<*>) {
                value.name.uppercase(Locale.ROOT)
            } else if (value == null) {
                "null"
            } else {
                value.toString()
            }
            adsmanager.core.configuration.a_2.n(key, "=", text)
        }
        // Returns the first element of the pair unchanged, only cast to CharSequence.
        16 -> (input as sc.k_2).a as CharSequence
        // Any Number is truncated by toLong before formatting, so 3.9 gives "3" and -2.5 gives
        // "-2".
        17 -> ((input as sc.k_2).b as Number).toLong().toString()
        18 -> WildlifeAdsManager.x(input as MediationId)
        19 -> WildlifeAdsManager.E(input as MediationId)
        20 -> WildlifeAdsManager.m(input as IdlePlacement)
        21 -> ActivityTracker.a(input as WeakReference<*>)
        22 -> AdResponseApps.a(input as String)
        23 -> AdResponseApps.b(input as Pc.f)
        24 -> AdsConfigController.c(input as MediationId)
        25 -> ConfigDecodeReason.b(input as Throwable)
        26 -> ConfigDecodeReason.a(input as Throwable)
        27 -> ConfigurationManager.b(input as ld.f)
        28 -> DebugTalneTixTag.b(input as DebugTalneTixTag.Ad_2)
        else -> DebugTalneTixTag.a(input as DebugTalneTixTag.Ad_2)
    }
}
