/* Stand-in for an R8-renamed internal of the InMobi SDK (com.inmobi.media.t2_2; not the real SDK). */
package com.inmobi.media;

public class t2_2 {
}
