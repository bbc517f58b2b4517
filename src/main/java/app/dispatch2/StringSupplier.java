/*
 * Captures a string and, when invoked, passes it to one of three static functions chosen by kind,
 * returning that function's result. Kind 0 calls Ej.m, kind 1 calls WebViewAdPlayer.i, and any
 * other value calls the session-token function.
 */
package app.dispatch2;

import com.inmobi.media.Ej;
import com.unity3d.ads.adplayer.WebViewAdPlayer;
import com.unity3d.ads.core.domain.adquality.AndroidUpdateAdQualitySessionToken;

/** Supplies a value computed from a captured string by the function selected by {@link #kind}. */
public final class StringSupplier implements kotlin.jvm.functions.Function0 {

    /**
     * Passed on as it is, null included; this class never inspects it.
     */
    public final String text;
    public final int kind;

    public StringSupplier(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        String text = this.text;
        switch (kind) {
            case 0:
                return Ej.m(text);
            case 1:
                return WebViewAdPlayer.i(text);
            default:
                return AndroidUpdateAdQualitySessionToken.a(text);
        }
    }
}
