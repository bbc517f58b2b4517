/* Stand-in for an R8-renamed internal of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.hD, an immutable list; not the real SDK). */
package com.google.android.gms.internal.ads;

import java.util.AbstractList;

public class hD extends AbstractList<Object> {
    private final Object[] items;

    hD(Object[] items) {
        this.items = items;
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
