/*
 * invoke unboxes its first argument, and create copies that Boolean into the value field of a new
 * instance. invokeSuspend on that instance returns the negation, so invoke(true, c) yields false.
 */
package adsmanager.core;

import Bb.h_2;

import Hc.g_2;

import sc.B_2;

import xc.d_2;

import yc.a_2;

import zc.i_2;

/** Suspend lambda that negates its boolean argument. */
public final class InvertBooleanCoroutine extends i_2 implements g_2 {
    public boolean value;
    
    /**
     * $completedCount is handed straight to the superclass; create always passes 2.
     */
    public InvertBooleanCoroutine(int $completedCount, d_2 _container) {
        super($completedCount, _container);
    }
    @Override public final d_2 create(Object value, d_2 completion) {
        InvertBooleanCoroutine cr = new InvertBooleanCoroutine(2, completion);
        cr.value = ((Boolean) value).booleanValue();
        return cr;
    }
    @Override public final Object invoke(Object p1, Object p2) {
        ((Boolean) p1).booleanValue();
        return ((InvertBooleanCoroutine) this.create(p1, (d_2) p2)).invokeSuspend(B_2.a);
    }
    @Override public final Object invokeSuspend(Object $result) {
        boolean v = this.value;
        Object _suspension = a_2.COROUTINE_SUSPENDED;
        h_2.M($result);
        return !v;
    }
}
