/*
 * Runnable that applies a stored boolean to a stored target, with kind choosing among nine
 * actions. Each action casts the untyped target to the type it needs, so a kind paired with the
 * wrong target fails with ClassCastException only when run, not when constructed. The last two
 * kinds update a player's option flag and notify listeners only when the value actually changes.
 */
package app.dispatch2;

import adsmanager.core.mediation.BannerController;

import android.content.Context;
import android.webkit.WebView;

import app.bootstrap.SessionConfig;
import app.bootstrap.SessionManager;

import com.applovin.impl.q4;
import com.applovin.impl.s8_2;
import com.inmobi.media.ni;
import com.ironsource.Jf;

import exo.BooleanEvent;
import exo.PlayerEngine;
import exoui.PlayerWrapper;
import exoutil.DeviceInfo;
import media2.PlayerCore;
import media2ui.PlayerControls;
import media2util.SdkInfo;

public final class BooleanActionRunnable implements Runnable {

    public final boolean flag;
    public final Object target;
    public final int kind;

    /**
     * This constructor always sets kind 2, so it can only build the banner-presenting action.
     */
    public BooleanActionRunnable(BannerController target, boolean flag) {
        this.kind = 2;
        this.flag = flag;
        this.target = target;
    }

    public BooleanActionRunnable(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean flag = this.flag;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                ni.a((Context) target, flag);
                return;
            case 1:
                // Kind 1 treats the target as a String and replaces the current SessionConfig,
                // built with the shared host. It sets the new config and the pending flag before
                // calling apply.
                SessionManager.current = new SessionConfig(SessionManager.host, (String) target, flag);
                SessionConfig.pending = true;
                SessionManager.apply();
                return;
            case 2:
                BannerController.runPresentBanner((BannerController) target, flag);
                return;
            case 3:
                q4.k((q4) target, flag);
                return;
            case 4:
                s8_2.d((WebView) target, flag);
                return;
            case 5:
                Jf.c((Runnable) target, flag);
                return;
            case 6:
                com.mbridge.msdk.system.a_2.c((com.mbridge.msdk.system.a_2) target, flag);
                return;
            case 7:
                PlayerWrapper wrapper = (PlayerWrapper) target;
                // getClass serves as a null check: a null wrapper throws NullPointerException
                // here, before anything is changed.
                wrapper.getClass();
                int sdkLevel = DeviceInfo.sdkLevel;
                PlayerEngine engine = wrapper.binding.player;
                // The flag is written, and event 23 is queued with a BooleanEvent tagged 1, only
                // on a real change; setting the same value twice queues nothing.
                if (engine.optionEnabled != flag) {
                    engine.optionEnabled = flag;
                    BooleanEvent event = new BooleanEvent(flag, 1);
                    engine.listeners.queueEvent(23, event);
                    return;
                }
                return;
            default:
                // The default kind mirrors kind 7 for the other player type, but it tags the event
                // 2 and delivers it with sendEvent instead of queueEvent.
                PlayerControls controls = (PlayerControls) target;
                controls.getClass();
                int sdkLevel2 = SdkInfo.level;
                PlayerCore playerCore = controls.binding.player;
                if (playerCore.optionEnabled != flag) {
                    playerCore.optionEnabled = flag;
                    BooleanEvent event2 = new BooleanEvent(flag, 2);
                    playerCore.listeners.sendEvent(23, event2);
                    return;
                }
                return;
        }
    }
}
