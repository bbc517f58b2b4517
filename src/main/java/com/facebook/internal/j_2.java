/*
 * Exposes a string f, an int d and a name; the interface gives them no further meaning.
 */
package com.facebook.internal;

public interface j_2 {
    String f();
    int d();
    String name();
}
