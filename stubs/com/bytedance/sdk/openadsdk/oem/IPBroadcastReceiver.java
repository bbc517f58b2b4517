// Stand-in for Pangle (ByteDance) IPBroadcastReceiver: a receiver the SDK registers (not the real SDK).
package com.bytedance.sdk.openadsdk.oem;

public class IPBroadcastReceiver extends android.content.BroadcastReceiver {
    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
    }
}
