/* Stand-in for an R8-renamed internal of the InMobi SDK (com.inmobi.media.Ej; not the real SDK). */
package com.inmobi.media;

public class Ej {
}
