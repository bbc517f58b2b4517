// Stand-in for the InMobi SDK InMobiNative (not the real SDK).
package com.inmobi.ads;

public class InMobiNative {
}
