/* Stand-in for an R8-renamed image source kind (w.c_2, an image; not the real library). */
package w;

public class c_2 extends d_2 {
}
