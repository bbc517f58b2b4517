/* Stand-in for Moloco's R8-renamed skip button composable factory (f5.i_2; not the real SDK): f() gives content that draws nothing. */
package f5;

import com.moloco.sdk.internal.ortb.model.H_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.w_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.c_2;

public final class i_2 {
    private i_2() {}

    public static h0.e_2 f(l0.d_2 alignment, Q.D_2 padding, long activeColor, long inactiveColor,
            long contentColor, w_2 state, c_2 kind, H_2 uiConfig) {
        return () -> { };
    }
}
