/*
 * Runs one of fifteen numbered actions, plus a fallback, against a single stored target, so one
 * Supplier type can stand in for many different zero-argument calls. The constructor fixes both
 * the target and the action number, and each invoke call re-runs the chosen branch against that
 * same target. Branches range from building gzip response headers and serialization descriptors to
 * draining pending state-change notifications under a lock. Each branch returns its own result
 * type as Any?.
 */
package com.unity3d.ads.core.data.repository

import functions.BiFunction
import functions.Supplier

import collection.PackedHashSet

import observer.StateChangeObserver

import filters.HeaderFilter

import adsmanager.core.analytics.DebugAnalyticsEventStore
import adsmanager.core.utils.WildAdsDeviceInfo

import vector.ObjectVector

import http.HeaderMapBuilder

import com.amazon.aps.ads.activity.ApsInterstitialActivity
import com.ironsource.sdk.controller.x_2
import com.unity3d.ads.core.domain.adquality.AndroidInitializeAdQuality

import descriptorbuilder.DescriptorFactory

import compression.GzipEncodedBody
import compression.GzipEncodedContent

import headerutil.HeaderCopier

import descriptor.BuiltDescriptor
import descriptor.ContextDescriptor
import descriptor.PolymorphicKinds
import descriptor.StructureKinds

import serializer.BaseClassSerializer

import scope.ScopeMap

import serialutil.DescriptorSupport
import serialutil.SingletonSerializer

import state.ValueHolder

import action.BoundAction

import screen.ScreenObserver
import screen.ScreenOwner

import kotlin.jvm.internal.Q_2
import kotlin.jvm.internal.h_2
import kotlin.reflect.KClass

import kotlinx.serialization.descriptors.SerialDescriptor

import analytics.AnalyticsTracker

import core.UnitValue

/**
 * The target is cast to whatever type the chosen branch expects. Pairing an action number with a
 * target of another type therefore fails with ClassCastException when invoke runs, not at
 * construction.
 */
class SwitchActionInvoker(
    @JvmField val target: Any?,
    @JvmField val actionNumber: Int
) : Supplier<Any?> {
    /**
     * Any number outside 0 to 14, including a negative one, reaches the else branch, which treats
     * the target as an array.
     */
    override fun invoke(): Any? =
        when (actionNumber) {
            0 -> AndroidMediationRepository.createSupportedAdFormats(target as AndroidMediationRepository)
            1 -> AndroidInitializeAdQuality.getUnityAdsErrorState(target as Throwable)
            2 -> DebugAnalyticsEventStore.Companion.load(target as ClassLoader)
            3 -> ApsInterstitialActivity.a(target as ApsInterstitialActivity)
            4 -> {
                val builder = HeaderMapBuilder(8)
                val content = target as GzipEncodedContent
                HeaderCopier.copyFiltered(builder, content.original.headers(), HeaderFilter(27))
                builder.append("Content-Encoding", "gzip")
                val vary = content.original.headers().get("Vary")
                // An existing Vary value is kept and extended, so "Origin" becomes "Origin,
                // Accept-Encoding". With no Vary header the value is just "Accept-Encoding".
                builder.append("Vary", vary?.plus(", Accept-Encoding") ?: "Accept-Encoding")
                builder.build()
            }

            5 -> {
                val builder = HeaderMapBuilder(8)
                val body = target as GzipEncodedBody
                HeaderCopier.copyFiltered(builder, body.original.headers(), HeaderFilter(28))
                builder.append("Content-Encoding", "gzip")
                val vary = body.original.headers().get("Vary")
                // Uses the same Vary merging as action 4; only the source type and the filter
                // argument differ.
                builder.append("Vary", vary?.plus(", Accept-Encoding") ?: "Accept-Encoding")
                builder.build()
            }

            6 -> {
                val polymorphicSerializer = target as BaseClassSerializer
                // The descriptor is named "kotlinx.serialization.Polymorphic", has BASE kind and
                // no element descriptors. It is then paired with the serializer's base class.
                val polymorphicDescriptor = DescriptorFactory.build(
                    "kotlinx.serialization.Polymorphic",
                    PolymorphicKinds.BASE,
                    arrayOf<SerialDescriptor>(),
                    x_2(polymorphicSerializer, 23)
                )
                val baseClass: KClass<*> = polymorphicSerializer.baseClass
                ContextDescriptor(polymorphicDescriptor, baseClass)
            }
            7 -> {
                val holder = target as ValueHolder
                val boundAction: BoundAction = holder.action
                val value = holder.value
                // A null value is rejected before the bound function runs, so that function never
                // receives a null second argument.
                if (value == null) {
                    throw IllegalArgumentException("Value should be initialized")
                }
                (boundAction.function as BiFunction<Any?, Any?, Any?>).invoke(holder, value)
            }
            8 -> {
                val builtDescriptor = target as BuiltDescriptor
                DescriptorSupport.computeHash(builtDescriptor, builtDescriptor.parameters)
            }
            9 -> {
                val stateObserver = target as StateChangeObserver
                // The body runs at least once and repeats for as long as drainChanges returns
                // true.
                do {
                    synchronized(stateObserver.lock) {
                        // isNotifying is checked and set under the lock. A re-entrant or
                        // concurrent call that finds it true skips the scan but still reaches the
                        // drainChanges check.
                        if (!stateObserver.isNotifying) {
                            stateObserver.isNotifying = true
                            try {
                                // Each invalidated set is walked group by group. Each metadata
                                // word covers eight slots, one byte per slot, and element
                                // positions are the group index times eight plus the slot.
                                val scopeMaps = stateObserver.scopeMaps as ObjectVector
                                val content = scopeMaps.content
                                val size = scopeMaps.size
                                for (i in 0 until size) {
                                    val scopeMap = content[i] as ScopeMap
                                    val invalidated: PackedHashSet = scopeMap.invalidated
                                    val elements = invalidated.elements
                                    val metadata = invalidated.metadata
                                    // With fewer than two metadata words lastIndex is negative, so
                                    // no callback runs, but the set is still cleared.
                                    val lastIndex = metadata.size - 2
                                    if (lastIndex >= 0) {
                                        var index = 0
                                        while (true) {
                                            var slot = metadata[index]
                                            // Only groups that hold at least one occupied slot
                                            if ((slot.inv() shl 7 and slot and -0x7f7f7f7f7f7f7f80L) != -9187201950435737472L) {
                                                // For index below lastIndex the difference is
                                                // negative, its inverse is non-negative, and the
                                                // shift gives 0, so 8 slots are scanned. At index
                                                // equal to lastIndex the inverse is -1, the shift
                                                // gives 1, and only 7 slots are scanned.
                                                val slotCount = 8 - (index - lastIndex).inv().ushr(31)
                                                for (j in 0 until slotCount) {
                                                    // An occupied slot has the high bit of its byte clear
                                                    if ((slot and 0xffL) < 128L) {
                                                        // For example, group 2 slot 3 reads element 19.
                                                        val element = elements[(index shl 3) + j]
                                                        scopeMap.onChanged.invoke(element)
                                                    }
                                                    // Shifting by eight bits brings the next slot's byte
                                                    // into the low byte tested above.
                                                    slot = slot shr 8
                                                }
                                                if (slotCount != 8) {
                                                    break
                                                }
                                            }
                                            // Ends the walk after the final group even when that
                                            // group had no occupied slot, because the inner break
                                            // is reached only for groups passing the test.
                                            if (index == lastIndex) {
                                                break
                                            }
                                            index++
                                        }
                                    }
                                    // The set is cleared after all of its callbacks run. If
                                    // onChanged throws, the clear is skipped and the exception
                                    // propagates once isNotifying has been reset.
                                    invalidated.clear()
                                }
                            } finally {
                                // Resetting the flag in finally keeps a thrown callback from
                                // blocking every later scan.
                                stateObserver.isNotifying = false
                            }
                        }
                    }
                } while (stateObserver.drainChanges())
                // All of this work is side effects, so the supplier result is UnitValue.INSTANCE.
                UnitValue.INSTANCE
            }
            // Builds a descriptor named "kotlin.Unit" of SINGLETON kind with no element
            // descriptors.
            10 -> DescriptorFactory.build(
                "kotlin.Unit",
                StructureKinds.SINGLETON,
                arrayOf<SerialDescriptor>(),
                x_2(target as SingletonSerializer, 28)
            )
            11 -> (target as Q_2).a.findJavaDeclaration()
            12 -> WildAdsDeviceInfo.getDiskTotalSpaceMb(target as WildAdsDeviceInfo)
            // Mode 0 is Context.MODE_PRIVATE, so the "Analytics" preferences file is private to
            // the app.
            13 -> (target as AnalyticsTracker).context.getSharedPreferences("Analytics", 0)
            14 -> {
                val owner = target as ScreenOwner
                owner.lifecycle.a(ScreenObserver(owner, 0))
                UnitValue.INSTANCE
            }
            else -> h_2.a(target as Array<Any?>)
        }
}
