// Stand-in for the Unity Ads ServiceProvider (Unity Ads SDK internals; not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
package com.unity3d.services.core.di;

public class ServiceProvider {
    public static Object e3() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object o0() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object U0() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object Q1() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b1() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object k0() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object F1() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object m() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object S1() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object s3() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object p() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object i0() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object g0() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object U() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object j0() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object L2() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object Z2() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object n3() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object P() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object E() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object W2() {
        return kotlin.Unit.INSTANCE;
    }
    public static Object J0() {
        return kotlin.Unit.INSTANCE;
    }
}
