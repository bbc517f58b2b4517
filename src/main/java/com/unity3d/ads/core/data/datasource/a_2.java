/*
 * Packs two parameterless callbacks into one Function0. The int set at construction picks the
 * static helper, and the two stored objects are cast to that helper's argument types when invoke
 * runs.
 */
package com.unity3d.ads.core.data.datasource;

import android.os.Bundle;

public final class a_2 implements kotlin.jvm.functions.Function0 {
    public final int a;
    public final Object b;
    public final Object c;

    public a_2(int i, Object obj, Object obj2) {
        this.a = i;
        this.b = obj;
        this.c = obj2;
    }

    @Override
    public final Object invoke() {
        int i = this.a;
        // Only selector 0 takes this branch, and it needs b to be the data source and c its
        // content observer. Any other value goes to the revenue-listener helper with c as a
        // Bundle.
        if (i == 0) {
            return AndroidDynamicDeviceInfoDataSource$volumeSettingsChange$1.c((AndroidDynamicDeviceInfoDataSource) this.b, (AndroidDynamicDeviceInfoDataSource$volumeSettingsChange$1$contentObserver$1) this.c);
        }
        return MaxAdRevenueListener.b((MaxAdRevenueListener) this.b, (Bundle) this.c);
    }
}
