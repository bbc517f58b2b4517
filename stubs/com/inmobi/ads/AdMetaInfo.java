// Stand-in for the InMobi SDK AdMetaInfo (not the real SDK).
package com.inmobi.ads;

public class AdMetaInfo {
}
