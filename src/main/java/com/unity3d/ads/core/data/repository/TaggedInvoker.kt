/*
 * Defers one of seventeen operations behind a no-argument callable: the tag fixed at construction
 * picks the branch in invoke and decides how operand is cast, so nothing runs until invoke is
 * called. An operand whose runtime type does not match its tag fails with ClassCastException only
 * at that point. Branches include building gzip response headers, creating serial descriptors,
 * delivering changed-set elements under a lock, and opening the "Analytics" shared preferences.
 */
package com.unity3d.ads.core.data.repository

import N7.D0_2

import Sc.w_2

import adsmanager.core.analytics.AnalyticsEvents
import adsmanager.core.analytics.AnalyticsReporter
import adsmanager.core.analytics.DebugAnalyticsEventStore
import adsmanager.core.utils.WildAdsDeviceInfo

import analytics.AnalyticsStore

import b0.e_2

import cc.l_2
import cc.m_2
import cc.o_2

import com.amazon.aps.ads.activity.ApsInterstitialActivity
import com.ironsource.sdk.controller.x_2
import com.unity3d.ads.core.domain.adquality.AndroidInitializeAdQuality

import f5.i_2

import fc.d_2

import id.g_2
import id.j_2

import j0.q_2

import kd.Y_2
import kd.Z_2
import kd.c0_2

import kotlin.jvm.internal.Q_2
import kotlin.jvm.internal.h_2

import kotlinx.serialization.descriptors.SerialDescriptor

import sc.B_2

class TaggedInvoker(@JvmField val operand: Any?, @JvmField val tag: Int) : Hc.a_2<Any?> {
    /**
     * Any tag outside 0 to 16 falls to the last branch, which needs an array operand.
     */
    override fun invoke(): Any? = when (tag) {
        0 -> AndroidMediationRepository.a(operand as AndroidMediationRepository)
        1 -> AndroidInitializeAdQuality.a(operand as Throwable)
        2 -> AnalyticsReporter.cacheFailParams(operand as AnalyticsEvents.Cache.Fail)
        3 -> AnalyticsReporter.cacheSuccessParams(operand as AnalyticsEvents.Cache.Success)
        4 -> DebugAnalyticsEventStore.Companion.fromClassLoader(operand as ClassLoader)
        5 -> ApsInterstitialActivity.a(operand as ApsInterstitialActivity)
        6 -> {
            l_2.a
            // Cases 6 and 7 differ only in the response type and the value given to w_2. The
            // response headers are copied into a fresh collection, then Content-Encoding is set to
            // gzip.
            val headers = m_2(8)
            val response = operand as fc.b_2
            gc.m_2.e(headers, response.a.c(), w_2(27))
            o_2.a
            headers.o("Content-Encoding", "gzip")
            val vary = response.a.c().get("Vary")
            // An existing Vary is extended, not replaced: "Origin" becomes "Origin,
            // Accept-Encoding", and a missing Vary becomes just "Accept-Encoding".
            headers.o("Vary", vary?.plus(", Accept-Encoding") ?: "Accept-Encoding")
            headers.V()
        }
        7 -> {
            l_2.a
            val headers = m_2(8)
            val response = operand as d_2
            gc.m_2.e(headers, response.a.c(), w_2(28))
            o_2.a
            headers.o("Content-Encoding", "gzip")
            val vary = response.a.c().get("Vary")
            headers.o("Vary", vary?.plus(", Accept-Encoding") ?: "Accept-Encoding")
            headers.V()
        }
        8 -> {
            val serializer = operand as gd.d_2
            // The descriptor carries the polymorphic serial name and no type-parameter
            // descriptors, and its elements come from the x_2 builder. It is then wrapped together
            // with serializer.a.
            val descriptor = i_2.h(
                "kotlinx.serialization.Polymorphic",
                id.c_2.e,
                arrayOf<SerialDescriptor>(),
                x_2(serializer, 25)
            )
            id.b_2(descriptor, serializer.a)
        }
        9 -> {
            val holder = operand as i0.a_2
            val callback: d2.l_2 = holder.a
            // A null value stops the call before the callback runs, so the callback only ever gets
            // a non-null value.
            val value = holder.d ?: throw IllegalArgumentException("Value should be initialized")
            (callback.a as Hc.g_2<Any?, Any?, Any?>).invoke(holder, value)
        }
        10 -> {
            val descriptor = operand as g_2
            c0_2.f(descriptor, descriptor.k)
        }
        11 -> {
            val observer = operand as D0_2
            do {
                // Only one pass runs at a time: the flag is tested and set inside the lock, so a
                // nested call sees it set and skips the pass. The finally clears the flag even if
                // a callback throws. The outer loop repeats while observer.b() returns true.
                synchronized(observer.h) {
                    if (!observer.a) {
                        observer.a = true
                        try {
                            val scopeMaps = observer.g as e_2
                            val scopeMapArray = scopeMaps.a
                            val scopeMapCount = scopeMaps.c
                            for (index in 0 until scopeMapCount) {
                                val scopeMap = scopeMapArray[index] as q_2
                                val changedSet = scopeMap.g
                                val elements = changedSet.b
                                val metadata = changedSet.a
                                // With fewer than two metadata words, no group is scanned, but b()
                                // is still called on the set below.
                                val lastGroup = metadata.size - 2
                                if (lastGroup >= 0) {
                                    var group = 0
                                    while (true) {
                                        var slots = metadata[group]
                                        // Skips groups of eight slots that hold no element
                                        if (slots.inv() shl 7 and slots and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                                            // The difference is negative for every group before
                                            // the last, which gives 8 slots, and zero at the last
                                            // group, which gives 7. For example, with lastGroup 2,
                                            // groups 0 and 1 scan 8 slots and group 2 scans 7.
                                            val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                            for (slot in 0 until slotCount) {
                                                // A slot counts as filled when its low byte is below
                                                // 128. Shifting right by 8 moves the next slot's
                                                // byte into place, and the element index is group
                                                // times 8 plus slot.
                                                if ((slots and 0xffL) < 128L) {
                                                    val element = elements[(group shl 3) + slot]
                                                    scopeMap.a.invoke(element)
                                                }
                                                slots = slots shr 8
                                            }
                                            // Only the last group has fewer than 8 slots, so this
                                            // ends the scan there.
                                            if (slotCount != 8) {
                                                break
                                            }
                                        }
                                        if (group == lastGroup) {
                                            break
                                        }
                                        group++
                                    }
                                }
                                // b() is called on the set once all of its elements have been
                                // passed to the map's callback.
                                changedSet.b()
                            }
                        } finally {
                            observer.a = false
                        }
                    }
                }
            } while (observer.b())
            B_2.a
        }
        12 -> i_2.h("kotlin.Unit", j_2.h, arrayOf<SerialDescriptor>(), Y_2(operand as Z_2, 0))
        13 -> (operand as Q_2).a.findJavaDeclaration()
        14 -> WildAdsDeviceInfo.collectDeviceInfo(operand as WildAdsDeviceInfo)
        // Mode 0 is Context.MODE_PRIVATE, so the file is private to the app.
        15 -> (operand as AnalyticsStore).context.getSharedPreferences("Analytics", 0)
        16 -> {
            val owner: androidx.lifecycle.w_2 = operand as m3.f
            // Registers a new m3.a_2 built from this owner on the owner's own lifecycle, then
            // returns Unit.
            owner.lifecycle.a(m3.a_2(owner, 0))
            B_2.a
        }
        else -> h_2.a(operand as Array<Any?>)
    }
}
