/*
 * Holds one static ConcurrentHashMap, created at class load and shared by all callers.
 */
package com.facebook.internal;

import java.util.concurrent.ConcurrentHashMap;

public abstract class K_2 {
    public static final ConcurrentHashMap a = new ConcurrentHashMap();
}
