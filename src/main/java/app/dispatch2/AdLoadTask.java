/*
 * Holds an int and a target object until run, then hands the int to one of ten handlers chosen by
 * kind. Kinds 0 to 5 and the default pass it to a static method of the target's type, and kind 8
 * passes it to a ValueReceiver. Kinds 6 and 7 read it as an audio focus change for a
 * FocusController, reached through a FocusListener's manager field. In both focus branches the
 * controller's focus state is updated and, when a listener is attached, the player's
 * play-when-ready is recomputed; the two branches use different state numbers and player arguments
 * for the same change.
 */
package app.dispatch2;

import adsmanager.core.configuration.ViewStringUtils;

import callbacks.ValueReceiver;

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;
import com.inmobi.media.A2_2;
import com.inmobi.media.ub_2;
import com.tiktok.appevents.TTAppEventLogger;



import media.PlaybackControl;
import media.PlaybackEngine;

import net.pubnative.lite.sdk.mraid.MRAIDView;

import playback.FocusController;
import playback.FocusListener;
import playback.PlayerControl;
import playback.PlayerCore;

/** Delivers an int value to the handler selected by {@link #kind}; cases 6 and 7 handle audio focus changes. */
public final class AdLoadTask implements Runnable {

    /**
     * For kinds 6 and 7 this is read as a focus-change code; for every other kind it is passed on
     * unchanged.
     */
    public final int value;
    /**
     * Must be an instance of the type cast for the chosen kind, otherwise run throws
     * ClassCastException; for kinds 6 and 7 it must be a FocusListener whose manager is a
     * FocusController.
     */
    public final Object target;
    public final int kind;

    public AdLoadTask(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                A2_2.a((A2_2) this.target, this.value);
                break;
            case 1:
                ub_2.a((ub_2) this.target, this.value);
                break;
            case 2:
                com.applovin.impl.adview.a_2.q((com.applovin.impl.adview.a_2) this.target, this.value);
                break;
            case 3:
                com.applovin.impl.sdk.j_2.b((com.applovin.impl.sdk.j_2.a_2) this.target, this.value);
                break;
            case 4:
                MaxAdPlacer.a((MaxAdPlacer) this.target, this.value);
                break;
            case 5:
                TTAppEventLogger.a((TTAppEventLogger) this.target, this.value);
                break;
            case 6:
                int focusChange = this.value;
                FocusController controller = (FocusController) ((FocusListener) this.target).manager;
                // Calling getClass throws NullPointerException when manager is null, so a missing
                // controller fails here before any state changes.
                controller.getClass();
                // The codes follow the platform AudioManager focus-change constants: 1 gain, -1
                // loss, -2 transient loss, -3 transient loss that may duck. Codes -3 and -2 share
                // this outer test and are told apart in the else branch below.
                if (focusChange != -3 && focusChange != -2) {
                    if (focusChange != -1) {
                        if (focusChange != 1) {
                            // Any other code is only logged, and the focus state and player stay
                            // as they were.
                            ViewStringUtils.INSTANCE.logIntMessage(focusChange, "Unknown focus change type: ", "AudioFocusManager");
                        } else {
                            // On gain the state becomes 1 before the player is told. The player
                            // update is skipped when no listener is attached, but the state is
                            // still set.
                            controller.setFocusState(1);
                            PlayerControl playerControl = (PlayerControl) controller.listener;
                            if (playerControl != null) {
                                PlayerCore player = playerControl.player;
                                player.updatePlayWhenReady(1, 1, player.getPlayWhenReady());
                            }
                        }
                    } else {
                        PlayerControl playerControl = (PlayerControl) controller.listener;
                        if (playerControl != null) {
                            PlayerCore player = playerControl.player;
                            boolean playWhenReady = player.getPlayWhenReady();
                            // The second argument is 2 when play-when-ready is true and 1
                            // otherwise, so a playing player gets (-1, 2, true).
                            player.updatePlayWhenReady(-1, !playWhenReady ? 1 : 2, playWhenReady);
                        }
                        // Focus is abandoned after the player update, and this branch sets no
                        // focus state.
                        controller.abandonFocus();
                    }
                } else if (focusChange != -2) {
                    // Only -3 reaches here: the state becomes 3 and the player is left as it is.
                    controller.setFocusState(3);
                } else {
                    PlayerControl playerControl = (PlayerControl) controller.listener;
                    if (playerControl != null) {
                        PlayerCore player = playerControl.player;
                        boolean playWhenReady = player.getPlayWhenReady();
                        // This uses the same mapping as the permanent loss: true gives (0, 2,
                        // true) and false gives (0, 1, false).
                        player.updatePlayWhenReady(0, playWhenReady ? 2 : 1, playWhenReady);
                    }
                    // The state becomes 2 even when no listener is attached.
                    controller.setFocusState(2);
                }
                break;
            case 7:
                int focusChangeType = this.value;
                FocusController focusController = (FocusController) ((FocusListener) this.target).manager;
                focusController.getClass();
                // The codes are the same as in kind 6, but the states differ: gain 2, loss 1,
                // transient loss 3, duck 4.
                if (focusChangeType != -3 && focusChangeType != -2) {
                    if (focusChangeType != -1) {
                        if (focusChangeType != 1) {
                            ViewStringUtils.INSTANCE.logIntMessage(focusChangeType, "Unknown focus change type: ", "AudioFocusManager");
                        } else {
                            focusController.setFocusState(2);
                            PlaybackControl playbackControl = (PlaybackControl) focusController.listener;
                            if (playbackControl != null) {
                                PlaybackEngine engine = playbackControl.player;
                                engine.updatePlayWhenReady(1, 1, engine.getPlayWhenReady());
                            }
                        }
                    } else {
                        PlaybackControl playbackControl = (PlaybackControl) focusController.listener;
                        if (playbackControl != null) {
                            PlaybackEngine engine = playbackControl.player;
                            // Unlike kind 6, the second argument is fixed at 2 whatever
                            // play-when-ready is.
                            engine.updatePlayWhenReady(-1, 2, engine.getPlayWhenReady());
                        }
                        focusController.abandonFocus();
                        // State 1 is set after focus is abandoned, so a permanent loss leaves the
                        // controller in state 1.
                        focusController.setFocusState(1);
                    }
                } else if (focusChangeType != -2) {
                    focusController.setFocusState(4);
                } else {
                    PlaybackControl playbackControl = (PlaybackControl) focusController.listener;
                    if (playbackControl != null) {
                        PlaybackEngine engine = playbackControl.player;
                        // Unlike kind 6, the second argument is fixed at 1 here.
                        engine.updatePlayWhenReady(0, 1, engine.getPlayWhenReady());
                    }
                    focusController.setFocusState(3);
                }
                break;
            case 8:
                ((ValueReceiver) this.target).onIntValue(this.value);
                break;
            default:
                // Every kind above 8 or below 0 ends here, so the target must then be of the type
                // cast on this line.
                MRAIDView.i((MRAIDView) this.target, this.value);
                break;
        }
    }
}
