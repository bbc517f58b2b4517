// Stand-in for Unity Ads HandleInvocationsFromAdViewer (Unity Ads SDK internals; not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
package com.unity3d.ads.core.domain;

/**
 * None of the arguments are read, so a null ad object or viewer passes without error.
 */
public class HandleInvocationsFromAdViewer {
    public static Object T(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object C(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object h(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object x(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object R(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object O(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object A(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object V(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object a0(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object P(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object L(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object e(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object J(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object E(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object M(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object D(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object I(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object G(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object s(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object z(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object w(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object B(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object o(HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object k(com.unity3d.ads.core.data.model.AdObject adObject, HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b0(com.unity3d.ads.core.data.model.AdObject adObject, HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object q(com.unity3d.ads.core.data.model.AdObject adObject, HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object f(com.unity3d.ads.core.data.model.AdObject adObject, HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object l(com.unity3d.ads.core.data.model.AdObject adObject, HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object t(com.unity3d.ads.core.data.model.AdObject adObject, HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object d(com.unity3d.ads.core.data.model.AdObject adObject, HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object i(com.unity3d.ads.core.data.model.AdObject adObject, HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object Z(com.unity3d.ads.core.data.model.AdObject adObject, HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object n(com.unity3d.ads.core.data.model.AdObject adObject, HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object U(com.unity3d.ads.core.data.model.AdObject adObject, HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object u(com.unity3d.ads.core.data.model.AdObject adObject, HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object X(com.unity3d.ads.core.data.model.AdObject adObject, HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object K(com.unity3d.ads.core.data.model.AdObject adObject, HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object a(com.unity3d.ads.core.data.model.AdObject adObject, HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object c(com.unity3d.ads.core.data.model.AdObject adObject, HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object F(com.unity3d.ads.core.data.model.AdObject adObject, HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object W(com.unity3d.ads.core.data.model.AdObject adObject, HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object Y(com.unity3d.ads.core.data.model.AdObject adObject, HandleInvocationsFromAdViewer viewer) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(com.unity3d.ads.core.data.model.AdObject adObject) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object S(com.unity3d.ads.core.data.model.AdObject adObject) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object Q(com.unity3d.ads.core.data.model.AdObject adObject) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object m() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object j() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object p() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object g() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object N() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object y() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object r() {
        return kotlin.Unit.INSTANCE;
    }
}
