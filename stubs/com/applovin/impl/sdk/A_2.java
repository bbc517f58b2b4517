// Stand-in for an R8-merged callback class of the AppLovin/Facebook SDK internals named A_2 (not
// the real SDK): the int picks which feature callback it stands for.
package com.applovin.impl.sdk;

public final class A_2 {
    public final int a;

    public A_2(int kind) {
        this.a = kind;
    }
}
