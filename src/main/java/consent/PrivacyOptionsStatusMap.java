/*
 * Builds a table that maps each PrivacyOptionsRequirementStatus ordinal to a fixed case number
 * (REQUIRED 1, NOT_REQUIRED 2, UNKNOWN 3), so branching can use stable numbers instead of
 * ordinals; the table is computed once, when the class loads.
 */
package consent;

import com.google.android.ump.ConsentInformation;

public abstract class PrivacyOptionsStatusMap {
    public static final int[] $SwitchMap$com$google$android$ump$ConsentInformation$PrivacyOptionsRequirementStatus;

    static {
        // The table size comes from the enum's value count at run time, and any constant not
        // listed keeps 0, which matches no case number.
        int[] statusMap = new int[ConsentInformation.PrivacyOptionsRequirementStatus.values().length];
        // Each entry sits in its own try, so a constant missing from the library at run time
        // (NoSuchFieldError) skips only that entry.
        try {
            statusMap[ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[ConsentInformation.PrivacyOptionsRequirementStatus.UNKNOWN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$google$android$ump$ConsentInformation$PrivacyOptionsRequirementStatus = statusMap;
        // The region table is filled but never stored.
        int[] regionMap = new int[ConsentRegion.values().length];
        try {
            regionMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ConsentRegion region = ConsentRegion.EEA;
            regionMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ConsentRegion region = ConsentRegion.EEA;
            regionMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ConsentRegion region = ConsentRegion.EEA;
            regionMap[3] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
