/* Stand-in for an R8-renamed image source kind (w.d_2; not the real library). */
package w;

public class d_2 {
}
