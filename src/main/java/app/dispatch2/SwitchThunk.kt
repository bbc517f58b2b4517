/*
 * Bundles a target, two arguments and a kind into an Action whose invoke casts the slots and
 * dispatches to one of eleven calls, with kinds above 9 or below 0 falling to the coordinator
 * trigger handler. Simple kinds forward straight to static methods, while the companion holds the
 * longer bodies: a composer state swap with nested restores, an entry collector that joins lookup
 * results with freshly collected nodes, a provider list builder, a video player builder and an
 * ad-type check. The secondary constructor fixes kind 3 for the composer swap. The instance holds
 * only vals, so it keeps no state of its own between calls.
 */
package app.dispatch2

import adsmanager.core.adqualitykit.TalneTixManager
import adsmanager.core.api.AdType
import adsmanager.core.internal.LoadTrigger
import adsmanager.core.mediation.appharbr.AppHarbrCreativeGuard
import adsmanager.core.mediation.aps.ApsBid
import adsmanager.core.mediation.aps.ApsBidOutcome
import adsmanager.core.mediation.aps.ApsBidRunner
import adsmanager.core.mediation.nefta.BeldeLiaCoordinator
import android.content.Context
import android.view.TextureView
import callbacks.Action
import callbacks.BiCallback
import changes.ChangeList
import changes.NodeLookup
import com.google.protobuf.Internal
import com.inmobi.media.O0_2
import com.inmobi.media.Rn
import com.inmobi.media.Wh
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.c_2
import entries.IndexedEntry
import java.util.ArrayList
import loading.LoadRequest
import nodes.NodeCollector
import org.xmlpull.v1.XmlPullParser
import runtime.state.Anchor
import runtime.state.AssetReadyChecker
import runtime.state.Composer
import runtime.state.LocationHolder
import runtime.state.StateReader
import util.CollectionUtils

// Runs one of several deferred calls, chosen by kind.
class SwitchThunk(
    val target: Any?,
    val firstArg: Any?,
    val secondArg: Any?,
    val kind: Int,
) : Action {
    /**
     * The holder argument is accepted but never stored, so composer, changes and reader fill
     * target, firstArg and secondArg for runWithChanges.
     */
    constructor(
        composer: Composer?,
        changes: ChangeList?,
        reader: StateReader?,
        @Suppress("UNUSED_PARAMETER") holder: LocationHolder?,
    ) : this(composer, changes, reader, 3)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0 -> Rn.a(target as XmlPullParser, firstArg as Rn, secondArg as kotlin.jvm.internal.I_2)
        1 -> Rn.a(target as XmlPullParser, firstArg as Rn, secondArg as ArrayList<Any?>)
        2 -> com.inmobi.media.e_2.a(target as Action, firstArg as O0_2, secondArg as Wh)
        3 -> SwitchThunk.runWithChanges(target, firstArg, secondArg)
        4 -> SwitchThunk.collectEntries(target, firstArg, secondArg)
        5 -> TalneTixManager.runQualityCheck(target as TalneTixManager, firstArg as String, secondArg)
        6 -> SwitchThunk.createIlrdProviders(target, firstArg, secondArg)
        7 -> SwitchThunk.createVideoPlayer(target, firstArg, secondArg)
        8 -> SwitchThunk.checkAdType(target, firstArg, secondArg)
        9 -> ApsBidRunner.deliverOutcome(target as BiCallback, firstArg as ApsBid, secondArg as ApsBidOutcome)
        else -> BeldeLiaCoordinator.handleTrigger(
            target as BeldeLiaCoordinator,
            firstArg as LoadRequest,
            secondArg as LoadTrigger,
        )
    }

    private companion object {
        // Swaps in the given changes and reader, restoring every saved value on the way out.
        fun runWithChanges(target: Any?, firstArg: Any?, secondArg: Any?): Nothing {
            val changes = firstArg as ChangeList?
            val reader = secondArg as StateReader?
            val composer = target as Composer
            // The recorder's changes are swapped first and restored last, so the outermost finally
            // puts them back even if an inner swap or restore throws.
            val recorder = composer.recorder
            val savedChanges = recorder.changes
            try {
                recorder.changes = changes
                // Reader, counts and updates are saved only after changes have been swapped, and
                // the middle finally restores all three together from these saved values.
                val savedReader = composer.reader
                val savedCounts = composer.nodeCounts
                val savedUpdates = composer.pendingUpdates
                composer.nodeCounts = null
                composer.pendingUpdates = null
                try {
                    composer.reader = reader
                    val savedActive = recorder.active
                    try {
                        // Active is saved and cleared innermost and restored first, giving a
                        // strict reverse order of restores: active, then reader with counts and
                        // updates, then changes.
                        recorder.active = false
                        // the guarded body always fails here
                        throw NullPointerException()
                    } finally {
                        recorder.active = savedActive
                    }
                } finally {
                    composer.reader = savedReader
                    composer.nodeCounts = savedCounts
                    composer.pendingUpdates = savedUpdates
                }
            } finally {
                recorder.changes = savedChanges
            }
        }

        fun collectEntries(target: Any?, firstArg: Any?, secondArg: Any?): Any? {
            val checker = firstArg as AssetReadyChecker
            val anchor = target as Anchor?
            if (anchor != null) {
                // Advances by the anchor's index minus the current index, for example 5 minus 2
                // gives 3; a null anchor leaves the checker untouched.
                checker.advanceBy(checker.indexOf(anchor) - checker.currentIndex)
            }
            val start = checker.currentIndex
            val collected = NodeCollector.collect(checker, null, start, null)
            val lastEntry = CollectionUtils.lastOrNull(collected) as IndexedEntry?
            val index = lastEntry?.index
            // The lookup is asked for the last collected entry's index, or for null when nothing
            // was collected.
            val found = (secondArg as NodeLookup).find(index)
            // Only when an index exists and the lookup found something is the last found element
            // replaced: for found [a, b, c] the result starts with [a, b] followed by the
            // collection built from a new entry carrying that index.
            val merged = if (index != null && found.isNotEmpty()) {
                CollectionUtils.last(found) as IndexedEntry
                val rest = CollectionUtils.dropLast(found, 1)
                android.support.v4.media.session.b_2.v(IndexedEntry(null, index))
                    .let { single ->
                        CollectionUtils.plus(
                            rest,
                            single as Collection<*>,
                        )
                    }
            } else {
                found
            }
            // Lookup results come first and the freshly collected entries follow them.
            return CollectionUtils.plus(merged, collected)
        }

        @Suppress("UNCHECKED_CAST")
        fun createIlrdProviders(target: Any?, firstArg: Any?, secondArg: Any?): Any? {
            // Providers are added in a fixed order, the MAX one before the LEVEL_PLAY one, and the
            // list stays empty when neither is configured.
            val providerMap = ArrayList<Any>()
            val configured = target as Internal.ListAdapter<*, com.moloco.sdk.J0_2>
            val hasMax = configured.contains(com.moloco.sdk.J0_2.MAX)
            val context = firstArg as Context
            val settings = secondArg as com.moloco.sdk.internal.ilrd.B_2
            if (hasMax) {
                MolocoLogger.info("IlrdService", "Adding AppLovin as ILRD provider")
                providerMap.add(
                    com.moloco.sdk.internal.ilrd.provider.d_2(
                        context,
                        settings.a,
                    ),
                )
            }
            if (configured.contains(com.moloco.sdk.J0_2.LEVEL_PLAY)) {
                MolocoLogger.info("IlrdService", "Adding IronSource as ILRD provider")
                providerMap.add(
                    com.moloco.sdk.internal.ilrd.provider.g_2(
                        context,
                        settings.a,
                    ),
                )
            }
            return CollectionUtils.toList(providerMap)
        }

        fun createVideoPlayer(target: Any?, firstArg: Any?, secondArg: Any?): Any? {
            val playerFlag =
                (firstArg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.g_2).t
            val mediaCache = com.moloco.sdk.service_locator.h_2.a()
            val context = target as Context
            // A new TextureView on the given context and a ServiceSupplier of kind 6 are built on
            // each call and passed into the player together with the flag and cache value.
            val view = TextureView(context)
            val supplier = ServiceSupplier(context, 6)
            val player = c_2(
                view,
                playerFlag,
                mediaCache,
                supplier,
            )
            // The built player is wrapped together with secondArg, which must be a U_2 instance or
            // the cast throws.
            return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.r_2(
                player,
                secondArg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.U_2,
            )
        }

        fun checkAdType(target: Any?, firstArg: Any?, secondArg: Any?): Any? = AppHarbrCreativeGuard.guardForAdType(
            target as AppHarbrCreativeGuard,
            firstArg as AdType,
            secondArg,
        )
    }
}
