// Stand-in for the InMobi SDK WatermarkData (not the real SDK).
package com.inmobi.ads;

public class WatermarkData {
}
