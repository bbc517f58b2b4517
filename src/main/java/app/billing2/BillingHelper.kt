/*
 * Multi-purpose adapter that keeps two untyped slots, owner and delegate, and casts them inside
 * each method according to the role a constructor set up. Roles include resource string lookup, a
 * two-level serializer cache, a data source factory, a SQL query with bind arguments, result
 * posting to a Handler, Task continuations and listeners, an app set ID client, and billing
 * logging, where owner holds an o1_2 and delegate a BillingLogSender. Calling a method meant for
 * another role fails on its casts, and clear() nulls both slots, so later calls fail the same way.
 */
package app.billing2

import android.content.Context
import android.content.res.Resources
import android.os.Handler

import appset.AppSetClient
import appset.AppSetStore

import billinglog.BillingLogSender

import binding.ArgumentBinder

import callbacks.TaskCallback

import checks.Checks

import com.google.android.gms.appset.AppSetIdClient
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.games.internal.v2.appshortcuts.zzh
import com.google.android.gms.internal.play_billing.A1
import com.google.android.gms.internal.play_billing.B1_2
import com.google.android.gms.internal.play_billing.c0_2
import com.google.android.gms.internal.play_billing.d1_2
import com.google.android.gms.internal.play_billing.e1_2
import com.google.android.gms.internal.play_billing.f1_2
import com.google.android.gms.internal.play_billing.g1_2
import com.google.android.gms.internal.play_billing.k1_2
import com.google.android.gms.internal.play_billing.n1_2
import com.google.android.gms.internal.play_billing.o1_2
import com.google.android.gms.internal.play_billing.q0_2
import com.google.android.gms.internal.play_billing.t1_2
import com.google.android.gms.internal.play_billing.v1_2
import com.google.android.gms.internal.play_billing.w1_2
import com.google.android.gms.internal.play_billing.x1_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

import delivery.DeliveryResult

import destinations.Destinations

import dispatch.DispatchRunnable

import encoding.PayloadEncoding

import errors.ErrorRunnable

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

import kotlin.reflect.KClass
import kotlin.reflect.KType

import kotlinx.serialization.KSerializer

import query.SqlQuery

import serializercache.CacheEntry
import serializercache.ParameterizedSerializerLookup
import serializercache.TypeKey

import shortcuts.ShortcutData

import shortcututil.ShortcutDataUtils

import statement.BindableQuery
import statement.StatementProgram

import tasks.TaskTracker

import transport.TransportHost

import upstream.UpstreamDataSourceFactory

// Holds two values whose meaning depends on the constructor that was used.
open class BillingHelper : DataSourceFactory, SqlQuery, ParameterizedSerializerLookup, BindableQuery, Continuation<Any?, Any?>, OnCompleteListener<Any?>, AppSetIdClient {
    /**
     * Role-dependent: Resources, a query string, a Context, an o1_2, a serializer factory, a
     * TaskCallback, an AppSetClient, a TaskTracker or ShortcutData.
     */
    var owner: Any? = null
    var delegate: Any? = null

    constructor(owner: Any?, delegate: Any?) {
        this.owner = owner
        this.delegate = delegate
    }

    fun clear() {
        owner = null
        delegate = null
    }

    /**
     * Looks name up as a string resource inside the package held in delegate. getIdentifier
     * returns 0 when no such resource exists, and that becomes null here.
     */
    fun findString(name: String): String? {
        val packageName = delegate as String
        val resources = owner as Resources
        val identifier = resources.getIdentifier(name, "string", packageName)
        if (identifier == 0) {
            return null
        }
        return resources.getString(identifier)
    }

    /**
     * The first level keys entries by the value e_2.i gives for key. The second level keys each
     * CacheEntry's serializers by the list of TypeKey wrappers of types. Both levels use
     * putIfAbsent, so when two threads race, the first stored value wins and both return it.
     * runCatching stores failures too, so a factory that threw for a type list is not called again
     * for that list.
     */
    @Suppress("UNCHECKED_CAST")
    override fun lookup(key: KClass<*>, types: ArrayList<KType>): Result<KSerializer<Any?>?> {
        val entries = delegate as ConcurrentHashMap<Class<*>, CacheEntry>
        val javaClass = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze.e_2.i(key)
        var entry = entries[javaClass]
        if (entry == null) {
            entry = CacheEntry()
            val existing = entries.putIfAbsent(javaClass, entry)
            if (existing != null) {
                entry = existing
            }
        }
        val typeKeys = types.map { TypeKey(it) }
        val serializers = entry.serializers as ConcurrentHashMap<List<TypeKey>, Result<KSerializer<Any?>?>>
        var cached = serializers[typeKeys]
        if (cached == null) {
            val computed = runCatching {
                (owner as (KClass<*>, List<KType>) -> Any?).invoke(key, types) as KSerializer<Any?>?
            }
            cached = serializers.putIfAbsent(typeKeys, computed) ?: computed
        }
        return cached
    }

    /**
     * Wraps a fresh upstream source from the factory in delegate together with the Context in
     * owner.
     */
    override fun createDataSource(): DataSource {
        val upstream = (delegate as UpstreamDataSourceFactory).createDataSource()
        val context = owner as Context
        return ContextDataSource(context, upstream)
    }

    override fun getSql(): String {
        return owner as String
    }

    @Suppress("UNCHECKED_CAST")
    override fun bindTo(program: StatementProgram) {
        ArgumentBinder.bind(program, delegate as Array<Any?>?)
    }

    /**
     * Status 0 posts DispatchRunnable with the result's value to the Handler in delegate. Any
     * other status posts ErrorRunnable carrying that status. Either way, the callback runs from
     * the handler, never inline.
     */
    fun deliver(result: DeliveryResult) {
        val status = result.status
        val handler = delegate as Handler
        val callback = owner as TaskCallback
        if (status == 0) {
            handler.post(DispatchRunnable(callback, result.value, false, 24))
            return
        }
        handler.post(ErrorRunnable(status, 13, callback))
    }

    /**
     * Logs with the o1_2 currently in owner. Any failure, including a wrong owner type, is caught
     * and logged instead of thrown.
     */
    fun logEvent(event: e1_2) {
        try {
            logEventWithContext(event, owner as o1_2)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.u_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getAppSetIdInfo(): Task<AppSetIdInfo> {
        return (owner as AppSetClient).getAppSetIdInfo().continueWithTask(TaskCallback(this)) as Task<AppSetIdInfo>
    }

    /**
     * Passes code to o1_2.p on a builder made from owner and stores the built o1_2 back into
     * owner. The code therefore stays in every later log from this helper, not only this event.
     */
    fun logEventWithCode(event: e1_2, code: Int) {
        try {
            val builder: q0_2 = (owner as o1_2).g() as n1_2
            builder.e()
            o1_2.p(builder.b as o1_2, code)
            owner = builder.a() as o1_2
            logEvent(event)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.u_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * The code is kept in owner as in logEventWithCode, but value is applied only to a local copy
     * for this event; value 0 skips that step.
     */
    fun logEventWithCodeAndValue(event: e1_2, code: Int, value: Long) {
        try {
            val builder: q0_2 = (owner as o1_2).g() as n1_2
            builder.e()
            o1_2.p(builder.b as o1_2, code)
            var info = builder.a() as o1_2
            owner = info
            if (value != 0L) {
                val valueBuilder: q0_2 = info.g() as n1_2
                valueBuilder.e()
                o1_2.r(valueBuilder.b as o1_2, value)
                info = valueBuilder.a() as o1_2
            }
            logEventWithContext(event, info)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.u_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Builds a copy of event with flag passed to v1_2.n and attached through e1_2.s, then logs it.
     * Owner is left unchanged, and value 0 means owner's o1_2 is used as is.
     */
    fun logEventWithFlag(event: e1_2, value: Long, flag: Boolean) {
        try {
            val eventBuilder: q0_2 = event.g() as d1_2
            val flagBuilder: q0_2 = event.o().g() as t1_2
            flagBuilder.e()
            v1_2.n(flagBuilder.b as v1_2, flag)
            eventBuilder.e()
            e1_2.s(eventBuilder.b as e1_2, flagBuilder.a() as v1_2)
            val flagged = eventBuilder.a() as e1_2
            val info: o1_2
            if (value == 0L) {
                info = owner as o1_2
            } else {
                val valueBuilder: q0_2 = (owner as o1_2).g() as n1_2
                valueBuilder.e()
                o1_2.r(valueBuilder.b as o1_2, value)
                info = valueBuilder.a() as o1_2
            }
            logEventWithContext(flagged, info)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.u_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Combines logEventWithCode and logEventWithFlag: the code persists into owner before the
     * event copy is flagged, while value affects only this call.
     */
    fun logEventWithCodeAndFlag(event: e1_2, code: Int, value: Long, flag: Boolean) {
        try {
            val builder: q0_2 = (owner as o1_2).g() as n1_2
            builder.e()
            o1_2.p(builder.b as o1_2, code)
            owner = builder.a() as o1_2
            val eventBuilder: q0_2 = event.g() as d1_2
            val flagBuilder: q0_2 = event.o().g() as t1_2
            flagBuilder.e()
            v1_2.n(flagBuilder.b as v1_2, flag)
            eventBuilder.e()
            e1_2.s(eventBuilder.b as e1_2, flagBuilder.a() as v1_2)
            val flagged = eventBuilder.a() as e1_2
            val info: o1_2
            if (value == 0L) {
                info = owner as o1_2
            } else {
                val valueBuilder: q0_2 = (owner as o1_2).g() as n1_2
                valueBuilder.e()
                o1_2.r(valueBuilder.b as o1_2, value)
                info = valueBuilder.a() as o1_2
            }
            logEventWithContext(flagged, info)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.u_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Same flow as logEventWithFlag but for a g1_2 update, attached through g1_2.q and sent by
     * logUpdateWithContext.
     */
    fun logUpdateWithFlag(update: g1_2, value: Long, flag: Boolean) {
        try {
            val updateBuilder: q0_2 = update.g() as f1_2
            val flagBuilder: q0_2 = update.n().g() as t1_2
            flagBuilder.e()
            v1_2.n(flagBuilder.b as v1_2, flag)
            updateBuilder.e()
            g1_2.q(updateBuilder.b as g1_2, flagBuilder.a() as v1_2)
            val flagged = updateBuilder.a() as g1_2
            val info: o1_2
            if (value == 0L) {
                info = owner as o1_2
            } else {
                val valueBuilder: q0_2 = (owner as o1_2).g() as n1_2
                valueBuilder.e()
                o1_2.r(valueBuilder.b as o1_2, value)
                info = valueBuilder.a() as o1_2
            }
            logUpdateWithContext(flagged, info)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.u_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * logRecord, logEntry and logReport each wrap their argument, with the o1_2 in owner, into one
     * x1_2 message and send it through the BillingLogSender in delegate. They differ only in which
     * x1_2 static attaches the argument.
     */
    fun logRecord(record: k1_2) {
        try {
            val builder: w1_2 = x1_2.t()
            builder.f(owner as o1_2)
            builder.e()
            x1_2.p(builder.b as x1_2, record)
            val message = builder.a() as x1_2
            (delegate as BillingLogSender).send(message)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.u_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    fun logEntry(entry: A1) {
        try {
            val sender = delegate as BillingLogSender
            val builder: w1_2 = x1_2.t()
            builder.f(owner as o1_2)
            builder.e()
            x1_2.r(builder.b as x1_2, entry)
            sender.send(builder.a() as x1_2)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.u_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * A null report is dropped before any message is built.
     */
    fun logReport(report: B1_2?) {
        if (report == null) {
            return
        }
        try {
            val builder: w1_2 = x1_2.t()
            builder.f(owner as o1_2)
            builder.e()
            x1_2.s(builder.b as x1_2, report)
            (delegate as BillingLogSender).send(builder.a() as x1_2)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.u_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Removes the completed source from tracker.pending while holding tracker.lock, so removal
     * cannot interleave with other access guarded by that lock.
     */
    override fun onComplete(task: Task<Any?>) {
        val tracker = owner as TaskTracker
        val source = delegate as TaskCompletionSource<*>
        synchronized(tracker.lock) {
            tracker.pending.remove(source)
        }
    }

    /**
     * Shared tail for the event loggers. Info is passed explicitly so callers can send a
     * value-adjusted copy without changing owner. A null event sends nothing.
     */
    fun logEventWithContext(event: e1_2?, info: o1_2) {
        if (event == null) {
            return
        }
        try {
            val builder: w1_2 = x1_2.t()
            builder.f(info)
            builder.e()
            x1_2.n(builder.b as x1_2, event)
            val message = builder.a() as x1_2
            (delegate as BillingLogSender).send(message)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.u_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    fun logUpdateWithContext(update: g1_2?, info: o1_2) {
        if (update == null) {
            return
        }
        try {
            val builder: w1_2 = x1_2.t()
            builder.f(info)
            builder.e()
            x1_2.o(builder.b as x1_2, update)
            (delegate as BillingLogSender).send(builder.a() as x1_2)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.u_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * On success, the task result is returned as zzh. On failure, a zzh is built from the owner
     * and delegate ShortcutData, each normalized, with ShortcutData.EMPTY in the second and fourth
     * places.
     */
    override fun then(task: Task<Any?>): Any? {
        if (task.isSuccessful) {
            return task.result as zzh
        }
        val first = ShortcutDataUtils.normalize(owner as ShortcutData)
        val empty = ShortcutData.EMPTY
        val second = ShortcutDataUtils.normalize(delegate as ShortcutData)
        return zzh(first, empty, second, empty)
    }

    /**
     * If transport setup throws, the sender is kept but marked disabled, so a failed setup does
     * not stop construction and the log methods still have a sender.
     */
    constructor(context: Context, info: o1_2) {
        val sender = BillingLogSender(10, false)
        try {
            TransportHost.initialize(context)
            sender.transport = TransportHost.getInstance().newFactory(Destinations.DEFAULT).getTransport("PLAY_BILLING_LIBRARY", PayloadEncoding("proto")) { given -> (given as c0_2).a() }
        } catch (e: Throwable) {
            sender.disabled = true
        }
        delegate = sender
        owner = info
    }

    /**
     * SQL role: getSql returns query, and bindTo passes bindArgs, which may be null, to
     * ArgumentBinder.
     */
    constructor(query: String, bindArgs: Array<Any?>?) {
        owner = query
        delegate = bindArgs
    }

    constructor(query: String) : this(query, null)

    /**
     * Kind 2 stores Resources and the package name owning a fixed resource id, for findString.
     * Kind 13 pairs an AppSetClient with the shared AppSetStore. Any other kind stores the
     * application Context and an upstream factory for createDataSource.
     */
    constructor(context: Context, kind: Int) {
        when (kind) {
            2 -> {
                Checks.requireNonNull(context)
                val resources = context.resources
                owner = resources
                delegate = resources.getResourcePackageName(2131886215)
            }
            13 -> {
                val availability = com.google.android.gms.common.d_2.b
                owner = AppSetClient(context, availability)
                var store: AppSetStore?
                synchronized(AppSetStore::class.java) {
                    // Checked under the class lock, so concurrent constructors create only one
                    // AppSetStore and all share AppSetStore.instance.
                    if (AppSetStore.instance == null) {
                        AppSetStore.instance = AppSetStore(context.applicationContext)
                    }
                    store = AppSetStore.instance
                }
                delegate = store
            }
            else -> {
                val factory = UpstreamDataSourceFactory(0.toByte(), 6)
                owner = context.applicationContext
                delegate = factory
            }
        }
    }

    /**
     * Serializer cache role: owner is the factory that lookup calls on a miss, and delegate starts
     * as an empty map of per-class entries.
     */
    constructor(serializerFactory: (KClass<*>, List<KType>) -> Any?) {
        owner = serializerFactory
        delegate = ConcurrentHashMap<Any, Any>()
    }

    /**
     * Leaves both slots null; every role method fails on its casts until the slots are assigned.
     */
    constructor()
}
