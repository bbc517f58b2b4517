/*
 * Defers one operation until invoke, like a tagged thunk: the tag picks a branch, and operand and
 * argument supply the inputs, cast at call time. The two-argument constructor always builds tag 1.
 * One branch searches a composition slot table for a target object, one builds or reuses an enum
 * serial descriptor, and the default builds a map from alternate JSON names to element indices
 * that rejects any name used twice.
 */
package com.unity3d.ads.core.domain.attribution

import Z.s0_2
import Z.z0_2

import adsmanager.core.mediation.CreativeIncident
import adsmanager.core.mediation.CreativeObserver
import adsmanager.core.mediation.appharbr.AppHarbrController
import adsmanager.core.mediation.appharbr.IAppHarbrBridge

import android.content.Context

import com.eldatec.libs.jni.ObserverHolder
import com.unity3d.services.core.di.UnityAdsModule

import gd.j_2

import id.i_2

import java.util.ArrayList
import java.util.LinkedHashMap

import k0.b_2
import k0.g_2

import kd.e0_2
import kd.x_2

import kotlinx.serialization.descriptors.SerialDescriptor

import ld.c_2
import ld.s_2

import md.r_2

import sc.B_2

import tc.m_2
import tc.t_2
import tc.u_2

class TaggedAttributionInvoker(
    @JvmField val tag: Int,
    @JvmField val operand: Any?,
    @JvmField val argument: Any?
) : Hc.a_2<Any?> {

    constructor(argument: Context, operand: String) : this(1, operand, argument)

    override fun invoke(): Any? = when (tag) {
        0 -> AndroidAttribution.a(operand as AndroidAttribution, argument as Context)
        1 -> UnityAdsModule.c(argument as Context, operand as String)
        2 -> AppHarbrController.attachBridge(operand as AppHarbrController, argument as IAppHarbrBridge)
        3 -> {
            ((operand as ObserverHolder).observer as CreativeObserver).onAnalyzed(argument as String)
            B_2.a
        }
        4 -> {
            ((operand as ObserverHolder).observer as CreativeObserver).onBlocked(argument as CreativeIncident)
            B_2.a
        }
        5 -> {
            val composer = (operand as b_2).a
            var result: Any? = t_2.a
            // When composer.B is false, the t_2.a default is returned and no table is read.
            if (composer.B) {
                val table = composer.c
                val target = argument
                // Looks for the group whose key, or one of whose slots, holds the target
                val reader = table.e()
                var found: g_2? = null
                // Each reader from table.e() is closed by c() in a finally, even when a cast or
                // lookup throws partway through.
                try {
                    var group = 0
                    search@ while (group < table.b) {
                        if (reader.l(group)) {
                            val key = reader.n(group)
                            // A match is either the object itself, or an s0_2 wrapper whose a
                            // field is that same object, compared by identity. A key match records
                            // no slot.
                            if (key === target || (key as? s0_2)?.a === target) {
                                found = g_2(group, null)
                                break@search
                            }
                        }
                        val groups = reader.b
                        val slotsStart = z0_2.c(group, groups)
                        val nextGroup = group + 1
                        // Groups use five ints each, so the next group's slot start sits at index
                        // nextGroup*5+4, and the last group ends at reader.e. For example, a start
                        // of 10 and a next start of 13 gives three slots.
                        val slotCount = (if (nextGroup < reader.c) groups[nextGroup * 5 + 4] else reader.e) - slotsStart
                        for (slot in 0 until slotCount) {
                            val value = reader.h(group, slot)
                            if (value === target || (value as? s0_2)?.a === target) {
                                found = g_2(group, slot)
                                break@search
                            }
                        }
                        group = nextGroup
                    }
                } finally {
                    reader.c()
                }
                if (found != null) {
                    val foundGroup = found.a
                    val foundSlot = found.b
                    // composer.B is checked again before the second read. If it is false here,
                    // result keeps t_2.a and is still cast to Collection below.
                    if (composer.B) {
                        val detailReader = table.e()
                        try {
                            result = i4.b_2.A(detailReader, foundGroup, foundSlot)
                        } finally {
                            detailReader.c()
                        }
                    }
                    // The detail found for the match is merged with composer.C() through m_2.v0,
                    // which gives the returned value.
                    result = m_2.v0(composer.C() as Iterable<Any?>, result as Collection<Any?>)
                }
            }
            result
        }
        6 -> {
            val serializer = operand as gd.a_2
            // A descriptor already held in serializer.c is returned as it is. Otherwise one is
            // built from the enum constants, named by the argument string and sized to the number
            // of constants.
            var descriptor: e0_2? = serializer.c as x_2?
            if (descriptor == null) {
                val values = serializer.b as Array<Enum<*>>
                val length = values.size
                val serialName = argument as String
                descriptor = x_2(serialName, length)
                for (value in values) {
                    // Each constant's name becomes one element, added with the flag false.
                    descriptor.j(value.name, false)
                }
            }
            descriptor
        }
        else -> {
            // The map is filled in element order, so each name points at the index of the element
            // that claimed it.
            val map = LinkedHashMap<String, Int>()
            val json = argument as c_2
            json.a
            val descriptor = operand as SerialDescriptor
            r_2.n(descriptor, json)
            val elementsCount = descriptor.elementsCount
            for (index in 0 until elementsCount) {
                val matches = ArrayList<Any?>()
                for (annotation in descriptor.getElementAnnotations(index)) {
                    if (annotation is s_2) {
                        matches.add(annotation)
                    }
                }
                // Only an element with exactly one s_2 annotation contributes names. With none or
                // with several, no names are taken from it.
                val jsonNames = (if (matches.size == 1) matches[0] else null) as s_2?
                val names = jsonNames?.names
                if (names != null) {
                    for (name in names) {
                        // The wording in the error depends on whether the descriptor's kind is
                        // i_2.f.
                        val kind = if (descriptor.kind == i_2.f) {
                            "enum value"
                        } else {
                            "property"
                        }
                        // A name used twice stops the build. For example, if element 0 lists "a"
                        // and "b" and element 2 lists "b", the error names both elements and the
                        // descriptor.
                        if (map.containsKey(name)) {
                            val message = "The suggested name '" + name + "' for " + kind + " " + descriptor.getElementName(index) +
                                " is already one of the names for " + kind + " " +
                                descriptor.getElementName((com.facebook.appevents.g_2.n(name, map) as Number).toInt()) +
                                " in " + descriptor
                            throw j_2(message)
                        }
                        map[name] = index
                    }
                }
            }
            // When no element contributes a name, u_2.a is returned instead of the empty map.
            if (map.isEmpty()) u_2.a else map
        }
    }
}
