/*
 * Immutable pixel rectangle given by its left and top offsets plus width and height, with
 * value-based equality, hashing and a readable text form.
 */
package adsmanager.core.mediation;

import com.google.android.gms.internal.play_billing.K0_2;

public final class LayoutBox {
    public final int heightPx;
    public final int leftPx;
    public final int topPx;
    public final int widthPx;

    public LayoutBox(int leftPx, int topPx, int widthPx, int heightPx) {
        this.leftPx = leftPx;
        this.topPx = topPx;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
    }

    @Override
    public final int hashCode() {
        // The hash is built from the same four fields that equals compares, so equal boxes hash
        // alike.
        int result = Integer.hashCode(leftPx) * 31;
        result = K0_2.c(topPx, result, 31);
        result = K0_2.c(widthPx, result, 31);
        return Integer.hashCode(heightPx) + result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LayoutBox(leftPx=").append(leftPx).append(", topPx=").append(topPx)
                .append(", widthPx=").append(widthPx).append(", heightPx=");
        return K0_2.l(heightPx, ")", sb);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // LayoutBox is final, so this check accepts only LayoutBox itself, and null fails it.
        if (!(obj instanceof LayoutBox)) {
            return false;
        }
        LayoutBox other = (LayoutBox) obj;
        // Fields are compared in a fixed order and the first difference returns false at once.
        if (leftPx != other.leftPx) {
            return false;
        }
        if (topPx != other.topPx) {
            return false;
        }
        if (widthPx != other.widthPx) {
            return false;
        }
        return heightPx == other.heightPx;
    }
}
