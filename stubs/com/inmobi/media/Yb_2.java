/* Stand-in for InMobi's R8-renamed internal com.inmobi.media.Yb_2 (the telemetry control info extra; not the real SDK). */
package com.inmobi.media;

public class Yb_2 {
}
