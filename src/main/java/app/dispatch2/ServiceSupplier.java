/*
 * Function0 that produces a value from the stored Context on each invoke, with kind choosing among
 * nine factories or lookups. Nothing is cached, so kind 6, for example, builds a new PlayerEngine
 * on every call.
 */
package app.dispatch2;

import adsmanager.core.debug.AdBehaviorPanel;
import adsmanager.core.debug.BannerMonitorPanel;
import adsmanager.core.debug.LoadMonitorPanel;

import android.content.Context;
import android.os.Looper;

import com.unity3d.services.core.di.UnityAdsModule;

import exo.PlayerBuilder;
import exo.PlayerEngine;
import exoutil.Checks;
import kotlin.jvm.functions.Function0;

public final class ServiceSupplier implements Function0 {
    
    public final Context context;
    public final int kind;
    public ServiceSupplier(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }
    @Override 
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return com.inmobi.media.r_2.a(this.context);
            case 1:
                return AdBehaviorPanel.maxPanelHeight(this.context);
            case 2:
                return BannerMonitorPanel.panelMaxHeight(this.context);
            case 3:
                return LoadMonitorPanel.panelMaxHeight(this.context);
            case 4:
                // Creates a new helper, calls a() on it, and returns field c of the result; the
                // helper itself is not kept.
                return new com.moloco.sdk.internal.services.x_2(this.context).a().c;
            case 5:
                return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.F_2.b(this.context);
            case 6:
                // Kind 6: the builder can be used only once, and checkState rejects it after built
                // becomes true.
                PlayerBuilder builder = new PlayerBuilder(this.context);
                Looper mainLooper = Looper.getMainLooper();
                Checks.checkState(!builder.built);
                // getClass acts as a null check on the main looper before it is stored.
                mainLooper.getClass();
                builder.looper = mainLooper;
                // built is set only after the looper is stored, so the PlayerEngine constructor
                // receives a builder already marked as used.
                Checks.checkState(!builder.built);
                builder.built = true;
                return new PlayerEngine(builder);
            case 7:
                // Kind 7 uses a and the default uses d; both take only the context.
                return UnityAdsModule.a(this.context);
            default:
                return UnityAdsModule.d(this.context);
        }
    }
}
