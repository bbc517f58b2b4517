/*
 * Callback that reports a single boolean result.
 */
package com.facebook.internal;

public interface s_2 {
    void a(boolean result);
}
