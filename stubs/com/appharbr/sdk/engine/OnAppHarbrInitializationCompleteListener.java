/* Stand-in for the AppHarbr SDK's OnAppHarbrInitializationCompleteListener (not the real SDK): told
   whether initialization succeeded. */
package com.appharbr.sdk.engine;

public interface OnAppHarbrInitializationCompleteListener {
    void onSuccess();

    void onFailure(String reason);
}
