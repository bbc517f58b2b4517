package torsavik;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class TorsaVikConfig {
    public final boolean forceAdIdSwap;
    public final boolean skipAgeCheck;
    /**
     * Typed as Object, but toString casts it to Iterable, so it must hold an iterable. equals and
     * hashCode call it directly, so it must not be null.
     */
    public final Object regionAllowlist;

    public TorsaVikConfig(boolean forceAdIdSwap, boolean skipAgeCheck, List regionAllowlist) {
        this.forceAdIdSwap = forceAdIdSwap;
        this.skipAgeCheck = skipAgeCheck;
        this.regionAllowlist = regionAllowlist;
    }

    /**
     * Two configs are equal when all three fields match, which keeps equals consistent with
     * hashCode.
     */
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof TorsaVikConfig) && this.forceAdIdSwap == ((TorsaVikConfig) obj).forceAdIdSwap && this.skipAgeCheck == ((TorsaVikConfig) obj).skipAgeCheck && this.regionAllowlist.equals(((TorsaVikConfig) obj).regionAllowlist);
        }
        return true;
    }

    public final int hashCode() {
        return this.regionAllowlist.hashCode() + (Boolean.hashCode(this.forceAdIdSwap) * 31 + Boolean.hashCode(this.skipAgeCheck)) * 31;
    }

    public final String toString() {
        // Entries are joined with commas, so a two-entry list prints as regionAllowlist=[a,b].
        String strP0 = CollectionsKt.joinToString((Iterable) this.regionAllowlist, ",", "", "", -1, "...", null);
        StringBuilder sb2 = new StringBuilder("TorsaVikConfig(forceAdIdSwap=");
        sb2.append(this.forceAdIdSwap);
        sb2.append(", skipAgeCheck=");
        sb2.append(this.skipAgeCheck);
        sb2.append(", regionAllowlist=[");
        sb2.append(strP0);
        sb2.append("])");
        return sb2.toString();
    }
}
