/* Stand-in for an R8-renamed image source kind (w.b_2, no type; not the real library). */
package w;

public class b_2 extends d_2 {
}
