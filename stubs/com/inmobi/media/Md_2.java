// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK).
package com.inmobi.media;

public class Md_2 {
}
