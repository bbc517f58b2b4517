/*
 * Immutable pair of doubles, begin and end, with value-based equals, hashCode and toString.
 */
package adsmanager.core.mediation.strategies;

public final class Span {
    public final double begin;
    public final double end;

    public Span(double x, double y) {
        this.begin = x;
        this.end = y;
    }

    @Override
    public final boolean equals(Object x) {
        if (this == x) return true;
        if (!(x instanceof Span)) return false;
        Span other = (Span) x;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        // This keeps equals consistent with Double.hashCode.
        if (Double.compare(this.begin, other.begin) != 0) return false;
        return Double.compare(this.end, other.end) == 0;
    }

    @Override
    public final int hashCode() {
        int h1 = Double.hashCode(this.begin);
        // Combines the two hashes as 31 * hash(begin) + hash(end), so swapping begin and end
        // generally changes the hash.
        return Double.hashCode(this.end) + (h1 * 31);
    }

    @Override
    public final String toString() {
        String prefix = "Span(begin=";
        String middle = ", end=";
        String suffix = ")";
        double a = this.begin;
        double b = this.end;
        return prefix + a + middle + b + suffix;
    }
}
